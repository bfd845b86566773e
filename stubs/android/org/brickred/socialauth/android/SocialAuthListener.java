/*
 * Stand-in for socialauth-android (not served): the answer to one of SocialAuthAdapter's
 * asynchronous requests.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T result);

	void onError(SocialAuthError error);
}
