package org.brickred.socialauth.android;

/**
 * Stand-in for socialauth-android (not served): the answer to one of SocialAuthAdapter's
 * asynchronous requests.
 */
public interface SocialAuthListener<T> {
	void onExecute(String provider, T result);

	void onError(SocialAuthError error);
}
