/*
 * Stand-in for socialauth-android (not served): why a sign-in or a request failed.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
