/*
 * Lets the settings screen attach itself and mark the Facebook row logged in.
 */
package com.daldevex.elgifto.preference;

import com.daldevex.elgifto.fragments.ISettingsScreenView;

public interface IFacebookLoginPrefView {
	void setLoggedIn(String email);
	void setSettingsView(ISettingsScreenView view);
}
