package org.brickred.socialauth.android;

import android.content.Context;
import android.util.Log;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;

import java.util.List;

/**
 * Stand-in for socialauth-android's SocialAuthAdapter (the library is not served). Signing in
 * needs the providers' own web pages (Facebook, Twitter, Google+), which can't be reached here, so
 * authorize answers the DialogListener with an error and no provider is ever connected: the
 * requests that need a connected provider answer their listener with an error too.
 */
public class SocialAuthAdapter {
	private static final String TAG = "SocialAuthAdapter";

	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter"), GOOGLEPLUS("googleplus");

		private final String id;

		Provider(String id) {
			this.id = id;
		}

		/** The provider's id, e.g. "twitter". */
		@Override
		public String toString() {
			return id;
		}
	}

	private final DialogListener dialogListener;
	private AuthProvider currentProvider;

	public SocialAuthAdapter(DialogListener listener) {
		this.dialogListener = listener;
	}

	public void authorize(Context context, Provider provider) {
		Log.i(TAG, "sign-in asked for " + provider);
		dialogListener.onError(new SocialAuthError("Signing in with " + provider
				+ " is not available in this build", null));
	}

	public AuthProvider getCurrentProvider() {
		return currentProvider;
	}

	public boolean signOut(Context context, String providerName) {
		if (currentProvider != null && currentProvider.getProviderId().equals(providerName)) {
			currentProvider = null;
			return true;
		}
		return false;
	}

	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
		listener.onError(notConnected());
	}

	public void getContactListAsync(SocialAuthListener<List<Contact>> listener) {
		listener.onError(notConnected());
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		listener.onError(notConnected());
	}

	private SocialAuthError notConnected() {
		return new SocialAuthError("No social network is signed in", null);
	}
}
