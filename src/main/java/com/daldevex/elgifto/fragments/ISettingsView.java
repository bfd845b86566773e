/*
 * Declares a click-handling settings contract. It shows a discount image and percent, the social
 * login state and saved preferences, and logs in or out per int provider.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.base.IElgiftoView;

public interface ISettingsView extends IElgiftoView, View.OnClickListener {

    public void showUpdateDiscount(String imageUrl, int discountPercent);

    public void showSocialAuthLoggedIn(String facebookEmail, String twitterScreenName);

    public void loginFromSocialAuth(int provider);

    public void logoutSocialAuth(int provider);

    public void showSavedPref(String savedPref);

}
