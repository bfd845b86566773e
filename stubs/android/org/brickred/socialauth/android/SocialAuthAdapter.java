/*
 * Stand-in for socialauth-android's SocialAuthAdapter (the library is not served). Signing in
 * needs the providers' own web pages (Facebook, Twitter, Google+), which can't be reached here, so
 * authorize signs in at once as a local account of that provider (a fresh access token; the
 * profile "<provider> user", email <provider>.user@example.com) and answers the DialogListener's
 * onComplete with the provider's id under "provider". That local account follows nobody, so its
 * contact list is empty, and a status update goes only to the log, answered with HTTP 200.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.AccessGrant;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

	public void authorize(Context context, final Provider provider) {
		Log.i(TAG, "sign-in asked for " + provider);
		final AccessGrant grant = new AccessGrant(UUID.randomUUID().toString(), null);
		grant.setProviderId(provider.toString());
		// a connected provider that answers its id and access grant
		currentProvider = (AuthProvider) Proxy.newProxyInstance(AuthProvider.class.getClassLoader(),
				new Class<?>[]{AuthProvider.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getProviderId")) {
							return provider.toString();
						} else if (method.getName().equals("getAccessGrant")) {
							return grant;
						}
						throw new UnsupportedOperationException(method.getName());
					}
				});
		Bundle values = new Bundle();
		values.putString("provider", provider.toString());
		dialogListener.onComplete(values);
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
		if (currentProvider == null) {
			listener.onError(notConnected());
			return;
		}
		String id = currentProvider.getProviderId();
		Profile profile = new Profile();
		profile.setProviderId(id);
		profile.setValidatedId(currentProvider.getAccessGrant().getKey());
		profile.setFirstName(id);
		profile.setLastName("user");
		profile.setEmail(id + ".user@example.com");
		listener.onExecute(id, profile);
	}

	public void getContactListAsync(SocialAuthListener<List<Contact>> listener) {
		if (currentProvider == null) {
			listener.onError(notConnected());
			return;
		}
		listener.onExecute(currentProvider.getProviderId(), new ArrayList<Contact>());
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		if (currentProvider == null) {
			listener.onError(notConnected());
			return;
		}
		Log.i(TAG, "status on " + currentProvider.getProviderId() + ": " + message);
		listener.onExecute(currentProvider.getProviderId(), 200);
	}

	private SocialAuthError notConnected() {
		return new SocialAuthError("No social network is signed in", null);
	}
}
