/*
 * Receives the result of a SocialAuth profile request; both the success and the error callback do
 * nothing.
 */
package com.daldevex.elgifto.listeners;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ProfileDataListener implements SocialAuthListener<Profile>{

	@Override
	public void onError(SocialAuthError error) {
	}

	@Override
	public void onExecute(String provider, Profile profile) {
	}
	
}
