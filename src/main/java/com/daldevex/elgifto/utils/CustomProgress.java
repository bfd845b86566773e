package com.daldevex.elgifto.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.daldevex.elgifto.R;

/**
 * One progress dialog at a time for the whole app: a new one replaces the one showing.
 */
public class CustomProgress {

	private static Dialog dialog;

	public static void initProgress(Activity activity, String message) {
		// The earlier dialog is always dropped, even when no new one is shown.
		closeProgress();
		// A dialog on a finishing activity would throw or leak its window.
		if (activity.isFinishing()) {
			return;
		}
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress);
		// It goes away only through closeProgress or the next initProgress.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.custom_progress_text)).setText(message);
		dialog.show();
	}

	public static void closeProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (RuntimeException e) {
					// its window is already gone with its activity
				}
			}
			// Cleared even when dismiss failed, so the static field holds no old activity's
			// dialog.
			dialog = null;
		}
	}
}
