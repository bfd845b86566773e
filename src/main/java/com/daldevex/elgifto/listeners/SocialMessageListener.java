/*
 * Callback for a SocialAuth post returning an Integer status; both callbacks are empty.
 */
package com.daldevex.elgifto.listeners;

import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class SocialMessageListener implements SocialAuthListener<Integer>{

	@Override
	public void onError(SocialAuthError error) {
	
	
	}

	@Override
	public void onExecute(String provider, Integer status) {
		
	}
	
}
