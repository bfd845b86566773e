/*
 * Stand-in for socialauth-android (not served): the answer to SocialAuthAdapter.authorize.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
