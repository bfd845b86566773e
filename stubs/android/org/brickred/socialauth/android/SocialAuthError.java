package org.brickred.socialauth.android;

/**
 * Stand-in for socialauth-android (not served): why a sign-in or a request failed.
 */
public class SocialAuthError extends Exception {

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
