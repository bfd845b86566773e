/*
 * Handles the outcome of a SocialAuth login dialog. After a completed Twitter login, and only when
 * sharing was asked for, it posts the message given to shareData through the stored adapter. It
 * then reports the outcome on the menu screen view. shareData must run before the login completes,
 * or the adapter and message are still null. Any other provider, or sharing off, leaves the
 * completion unhandled.
 */
package com.daldevex.elgifto.listeners;

import android.os.Bundle;

import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.entities.FriendDetails;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class SocialDialogListener implements DialogListener {

	private IMenuScreenView menuScreenView;
	/**
	 * Fixed at construction; when false, a Twitter login completes without posting anything.
	 */
	private boolean isShareStatus;
	private String providerName;
	/**
	 * Stored from the constructor but not read in this class.
	 */
	private FriendDetails details;
	private SocialAuthAdapter socialAuthAdapter;
	private String shareMsg;
	
	public SocialDialogListener(IMenuScreenView menuScreenView,boolean isShareStatus,FriendDetails details)
	{
		this.menuScreenView=menuScreenView;
		this.isShareStatus=isShareStatus;
		this.details=details;
	}
	
	/**
	 * The adapter that signs in, and the status it posts once the Twitter login completes.
	 */
	public void shareData(SocialAuthAdapter socialAuthAdapter,String msg)
	{
		this.socialAuthAdapter=socialAuthAdapter;
		this.shareMsg=msg;
	}
	
	@Override
	public void onBack() {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Bundle values) {
		// The provider name comes from the "provider" entry of the dialog's result bundle and is
		// compared ignoring case.
		providerName=values.getString("provider");
		if(providerName.equalsIgnoreCase(SocialAuthAdapter.Provider.TWITTER.toString()))
		{
			if(isShareStatus)
			{
				socialAuthAdapter.updateStatus(shareMsg, new SocialAuthListener<Integer>() {
					@Override
					public void onExecute(String provider, Integer status) {
						// HTTP 200, 201 and 204 count as posted; the provider name is appended
						// directly after the text.
						menuScreenView.showMessage((status == 200 || status == 201 || status == 204 ? "Gift posted on" : "Gift not posted") + provider);
					}
					@Override
					public void onError(SocialAuthError socialAuthError) {
						// A failed post shows the same text as an unsuccessful status code.
						menuScreenView.showMessage("Gift not posted");
					}
				}, false);
			}
		}
	}

	@Override
	public void onError(SocialAuthError socialAuthError) {
		
	}
		
}
