/*
 * View contract that receives a gift's vendor list and can be told to open the login screen.
 */
package com.daldevex.elgifto.fragments;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.Vendor;

import java.util.List;

public interface IGiftDetailsView extends IElgiftoView {
	public void showVendors(List<Vendor> vendorList);
	public void launchLoginScreen();
}
