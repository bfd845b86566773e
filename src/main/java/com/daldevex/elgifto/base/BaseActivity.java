/*
 * Abstract activity base that gives subclasses a short toast and a progress indicator. The
 * progress calls go through CustomProgress's static methods, so showProgress and hideProgress are
 * meant to be called in pairs.
 */
package com.daldevex.elgifto.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.utils.CustomProgress;

public abstract class BaseActivity extends FragmentActivity {

	public void showToast(String message) {
		// The match is case-sensitive, so "SSL" is shown unchanged. A null message throws here
		// before any toast is shown.
		if (message.contains("ssl")) {
			message = getString(R.string.slow_connection);
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showProgress(String message) {
		CustomProgress.initProgress(this, message);
	}

	public void hideProgress() {
		CustomProgress.closeProgress();
	}
}
