/*
 * Lets the settings screen attach itself and mark the Google+ row logged in.
 */
package com.daldevex.elgifto.preference;

import com.daldevex.elgifto.fragments.ISettingsScreenView;

public interface IGooglePlusLoginPrefView {
	void setLoggedIn(String email);
	void setSettingsView(ISettingsScreenView view);
}
