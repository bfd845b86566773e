/*
 * Lets the settings screen attach itself and mark the Elgifto row logged in.
 */
package com.daldevex.elgifto.preference;

import com.daldevex.elgifto.fragments.ISettingsScreenView;

public interface IElgiftoLoginPrefView {
	void setLoggedIn(String email);
	void setSettingsView(ISettingsScreenView view);
}
