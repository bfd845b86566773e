package com.daldevex.elgifto.listeners;

import android.os.Bundle;

import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.entities.FriendDetails;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Handles the SocialAuth login dialog; only onComplete does any work.
 */
public class SocialDialogListener implements DialogListener {

	private IMenuScreenView menuScreenView;
	private boolean isShareStatus;
	private String providerName;
	private FriendDetails details;
	
	/**
	 * isShareStatus decides whether a completed Twitter login is followed by sharing; details
	 * holds the friend involved.
	 */
	public SocialDialogListener(IMenuScreenView menuScreenView,boolean isShareStatus,FriendDetails details)
	{
		this.menuScreenView=menuScreenView;
		this.isShareStatus=isShareStatus;
		this.details=details;
	}
	
	@Override
	public void onBack() {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Bundle values) {
		// A Bundle without a "provider" entry makes providerName null and the next line throws.
		providerName=values.getString("provider");
		// Matched case-insensitively against the Twitter enum name.
		if(providerName.equalsIgnoreCase(SocialAuthAdapter.Provider.TWITTER.toString()))
		{
			if(isShareStatus)
			{
			}
		}
	}

	@Override
	public void onError(SocialAuthError socialAuthError) {
		
	}
		
}
