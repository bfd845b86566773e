/*
 * View contract for a managed gift's details: it receives the gift's vendors and the message shown
 * after a gift update succeeds.
 */
package com.daldevex.elgifto.fragments;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.Vendor;

import java.util.List;

public interface IManagerGiftDetailsView extends IElgiftoView {
	public void showGiftVendors(List<Vendor> vendors);
	public void showUpdateGiftStatus(String successMsg);
}
