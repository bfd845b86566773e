/*
 * Connects one screen to a social network through a SocialAuthAdapter and routes the outcome back
 * to that screen. onAuthorize opens the provider dialog. On success, ResponseListener fetches the
 * profile asynchronously and ProfileDataListener passes it to saveSocialMedia. That method stores
 * the profile with its access token and then, depending on the view the instance was built with,
 * reports the login, requests contacts, or posts the message set earlier by shareData.
 * isProviderAvailable checks a stored token synchronously with its own SocialAuthManager.
 */
package com.daldevex.elgifto.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.daldevex.elgifto.entities.SocialAuthProfile;
import com.daldevex.elgifto.fragments.IManagerGiftDetailsView;
import com.daldevex.elgifto.fragments.ISelectFriendView;
import com.daldevex.elgifto.fragments.ISettingsScreenView;
import com.daldevex.elgifto.fragments.ISettingsView;
import com.daldevex.elgifto.storage.ISocialAuthPref;
import com.daldevex.elgifto.storage.SocialAuthPref;

import java.io.InputStream;
import java.util.List;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.SocialAuthConfig;
import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.brickred.socialauth.util.AccessGrant;

/**
 * Handles social auth related utilities
 *
 */
public class SocialMediaUtil {
	private static final String TAG = SocialMediaUtil.class.getSimpleName();

	/**
	 * Each public constructor sets exactly one of these four views, so at most one branch in
	 * saveSocialMedia fires for an instance.
	 */
	private ISettingsView settingsView;
	private ISettingsScreenView settingsScreenView;
	private ISelectFriendView selectFriendView;
	private IManagerGiftDetailsView managerGiftDetailsView;
	private Context context;
	/**
	 * Created per instance, so the adapter's dialog callbacks reach this object's ResponseListener
	 * and, through it, this object's views.
	 */
	private SocialAuthAdapter socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
	/**
	 * Read when saveSocialMedia posts a status, so shareData has to be called before authorization
	 * finishes for the post to carry this text.
	 */
	private String shareMsg;
	
	private SocialMediaUtil() {}
	
	public SocialMediaUtil(Context ctx, ISettingsView iSettingsView) {
		this();
		this.context = ctx;	
		this.settingsView = iSettingsView;
	}
	public SocialMediaUtil(Context ctx, ISettingsScreenView settingsScreenView) {
		this();
		this.context = ctx;
		this.settingsScreenView = settingsScreenView;
	}
	public SocialMediaUtil(Context ctx, ISelectFriendView selectFriendView) {
		this();
		this.context = ctx;
		this.selectFriendView = selectFriendView;
	}
	public SocialMediaUtil(Context context, IManagerGiftDetailsView managerGiftDetailsView) {
		this();
		this.context = context;
		this.managerGiftDetailsView = managerGiftDetailsView;
	}
	public void shareData (String msg)
	{	
		this.shareMsg = msg;
	}
	
	/**
	 * Codes other than 2, 3 and 4 yield null, which onAuthorize passes straight to the adapter.
	 */
	private Provider getProvider (int socialType) {
		Provider provider = null;
		switch (socialType) {
		case 2: // Twitter
			provider = Provider.TWITTER;
			break;
		case 3: // Google Plus
			provider = Provider.GOOGLEPLUS;
			break;
		case 4: // Facebook
			provider = Provider.FACEBOOK;
			break;
		default:
			provider = null;
			break;
		}
		return provider;
	}
	
	public void onAuthorize (int authType) {
		socialAuthAdapter.authorize(context, getProvider(authType));
	}
	
	public void logoutFromSocialAuth (int authType) {
		// The provider's toString form serves both as the key of the stored profile and as the
		// value compared with the adapter's current provider id.
		String authProvider = getProvider(authType).toString();
		ISocialAuthPref iSocialAuthPref = new SocialAuthPref(context);
		iSocialAuthPref.clearProfile(authProvider);
		// Signs the adapter out only when it is currently connected to the provider being logged
		// out; otherwise only the stored profile is cleared.
		if(socialAuthAdapter.getCurrentProvider ()!=null)	{
			String currProvider = socialAuthAdapter.getCurrentProvider().getProviderId();
			if (currProvider.equals(authProvider)) {
				socialAuthAdapter.signOut(context, authProvider);
			}
		}
	}
	
	private final class ResponseListener implements DialogListener
	{
        @Override
        public void onComplete(Bundle values) 
        {
        	// The profile result arrives in ProfileDataListener, which continues the flow in
        	// saveSocialMedia.
        	socialAuthAdapter.getUserProfileAsync(new ProfileDataListener());
        }

        @Override
        public void onBack() { }
        @Override
        public void onCancel() { }
        @Override
		public void onError(SocialAuthError socialAuthError) {
        	Log.e(TAG, socialAuthError.getMessage());
		}
    }
		
	private final class ProfileDataListener implements SocialAuthListener<Profile>
	{
		@Override
		public void onError(SocialAuthError socialAuthError) { }
		@Override
		public void onExecute(String provider, Profile userProfile) {
			saveSocialMedia(userProfile);
		}	
	}
	
	private final class ContactDataListener implements SocialAuthListener<List<Contact>> 
	{
		@Override
		public void onError(SocialAuthError socialAuthError) { }
		@Override
		public void onExecute(final String provider, final List<Contact> contactsList) {
			// Reached only through saveSocialMedia's friend-selection branch, which runs only when
			// selectFriendView is set.
			selectFriendView.showSocialContacts(contactsList);
		}
	}
	
	private final class MessageListener implements SocialAuthListener<Integer>
	{
		@Override
		/** Called when Message send is completed */ 
		public void onExecute(String provider, Integer status) 
		{
			// Statuses 200, 201 and 204 count as posted; any other status is reported as not
			// posted, with the provider name appended.
			if(status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204)
			{
				managerGiftDetailsView.showMessage("Gift posted on" + provider);
			}
			else
			{
				managerGiftDetailsView.showMessage("Gift not posted" + provider);
			}
		}
		@Override
		public void onError(SocialAuthError socialAuthError) {
			managerGiftDetailsView.showMessage("Gift not posted");
		}
	}
		
	private void saveSocialMedia (Profile userProfile) {
		// Relies on the current provider set by the completed authorization, so this runs only
		// from the profile callback.
		String accessToken = socialAuthAdapter.getCurrentProvider().getAccessGrant().getKey();
		ISocialAuthPref iSocialAuthPref = new SocialAuthPref(context);
		SocialAuthProfile socialAuthProfile = new SocialAuthProfile(userProfile.getProviderId(), accessToken, userProfile.getProfileImageURL(), userProfile.getFirstName(), userProfile.getLastName(), userProfile.getGender(), userProfile.getEmail());
		// The profile is saved before any view is notified or any follow-up request starts.
		iSocialAuthPref.saveProfile(socialAuthProfile);
		if (settingsView !=null) {
			settingsView.showSocialAuthLoggedIn(socialAuthProfile.getId(), socialAuthProfile.getEmail());
		}
		if (settingsScreenView != null) {
			settingsScreenView.showSocialAuthLoggedIn(socialAuthProfile.getId(), socialAuthProfile.getEmail());
		}
		if (selectFriendView != null) {
			socialAuthAdapter.getContactListAsync(new ContactDataListener());
		}
		if (managerGiftDetailsView != null) {
			socialAuthAdapter.updateStatus(shareMsg, new MessageListener(), false);
		}
	}
	
	/**
	 * Attempts to reconnect with the stored token and fetch the profile. It returns false when the
	 * connect or the profile fetch fails, e.g. for a missing or expired token.
	 */
	public boolean isProviderAvailable (String providerId) {
		ISocialAuthPref iSocialAuthPref = new SocialAuthPref(context);
		String authenticationKey = iSocialAuthPref.getToken(providerId);
		SocialAuthConfig socialAuthConfig = SocialAuthConfig.getDefault();
		SocialAuthManager socialAuthManager = new SocialAuthManager();
        //specifying property file
        try (InputStream properties = context.getAssets().open("oauth_consumer.properties")) {
			socialAuthConfig.load(properties);
			socialAuthManager.setSocialAuthConfig(socialAuthConfig);		
		       
	 		AccessGrant accessGrant = new AccessGrant();
	 		accessGrant.setKey(authenticationKey);
	 		accessGrant.setProviderId(providerId);
	 		//connecting to provider
	        AuthProvider authProvider = socialAuthManager.connect(accessGrant);
	 		authProvider.getUserProfile();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return false;
		}
		return true;
	}
}
