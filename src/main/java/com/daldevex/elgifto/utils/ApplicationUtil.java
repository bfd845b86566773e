/*
 * Static helpers for the soft keyboard and for checking connectivity. Each call fetches its system
 * service again, and does nothing or returns false when that service is missing.
 */
package com.daldevex.elgifto.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard and network helpers shared by the screens.
 */
public class ApplicationUtil {

	public static void hideSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Window tokens come from an Activity's views, so any other context, such as the
		// application context, is ignored.
		if (imm == null || !(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// With no focused view, the decor view's token still points at the activity's window,
			// so the keyboard can still be hidden.
			focus = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// This toggles the keyboard, so if it is already shown the call may hide it.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns false when there is no active network, and also while a network is still
		// connecting.
		return info != null && info.isConnected();
	}
}
