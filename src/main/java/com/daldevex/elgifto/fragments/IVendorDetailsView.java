/*
 * Declares a contract that joins the shared view base with click handling.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.base.IElgiftoView;

public interface IVendorDetailsView extends IElgiftoView, View.OnClickListener {

}
