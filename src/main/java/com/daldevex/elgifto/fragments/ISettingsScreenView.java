/*
 * Declares a settings contract that also listens for preference changes. It logs in and out per
 * int provider, shows the logged-in accounts and saved preferences, and logs the user out.
 */
package com.daldevex.elgifto.fragments;

import android.preference.Preference;

import com.daldevex.elgifto.base.IElgiftoView;

public interface ISettingsScreenView extends IElgiftoView,
        Preference.OnPreferenceChangeListener {

    public void showSocialAuthLoggedIn(String facebookEmail, String twitterScreenName);

    public void loginFromSocialAuth(int provider);

    public void logoutSocialAuth(int provider);

    public void showSavedPref(String msg);

    public void elgiftoLogout();

}
