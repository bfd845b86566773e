package com.daldevex.elgifto;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.daldevex.elgifto.fragments.TodayBirthdayAlarmReciever;
import com.daldevex.elgifto.fragments.WeeklyBirthdayAlarmReciever;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday and image helpers for the birthday calendar.
 */
public class Utils {
	private static final String TAG = Utils.class.getSimpleName();

	public Utils() {
	}

	/**
	 * Decodes a friend's picture: a content:// address for a device contact (isDeviceContact 1),
	 * else a file path. Null when there is no path or it can't be read.
	 */
	public static Bitmap getBitmapFromPath(String path, Context context, int isDeviceContact) {
		if (path == null || path.trim().isEmpty()) {
			return null;
		}
		try {
			if (isDeviceContact == 1 || path.startsWith("content://")) {
				InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
				if (in == null) {
					return null;
				}
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			// Only here is the path trimmed; the resolver is given it as passed in.
			return BitmapFactory.decodeFile(path.trim());
		} catch (Exception e) {
			Log.e(TAG, "no picture at " + path + ": " + e);
			return null;
		}
	}

	/**
	 * Days from today to the next birthday of dob ("yyyy-MM-dd"; 0 when it is today), and sets the
	 * friend's alarms for it: on the day (request code id) and a week before (id * 1000), both at
	 * midnight. -1 when dob can't be read.
	 */
	public int getDaysFromToday(String dob, String firstName, String lastName, int id,
			String path, Context context, AlarmManager alarmManager) {
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dob));
		} catch (ParseException | NullPointerException e) {
			Log.e(TAG, "unreadable birth date " + dob);
			return -1;
		}
		Calendar today = Calendar.getInstance();
		// Today is cut to midnight so the difference is in whole days, and an alarm set to `next`
		// fires at its midnight.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar next = (Calendar) today.clone();
		next.set(Calendar.MONTH, birth.get(Calendar.MONTH));
		next.set(Calendar.DAY_OF_MONTH, Math.min(birth.get(Calendar.DAY_OF_MONTH),
				next.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// A birthday already past this year moves to next year; one falling today stays at 0 days.
		// For example, on 10 March a 15 March birthday gives 5, and a 5 March birthday gives the
		// days to next 5 March.
		if (next.before(today)) {
			next.add(Calendar.YEAR, 1);
		}
		// Rounded because a day across a daylight-saving change lasts 23 or 25 hours.
		int days = (int) Math.round((next.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);

		if (alarmManager != null) {
			setAlarm(context, alarmManager, TodayBirthdayAlarmReciever.class, id,
					next.getTimeInMillis(), firstName, lastName, path);
			Calendar weekBefore = (Calendar) next.clone();
			weekBefore.add(Calendar.DAY_OF_MONTH, -7);
			// The week-before alarm is set only when the birthday is at least 7 days away.
			if (!weekBefore.before(today)) {
				setAlarm(context, alarmManager, WeeklyBirthdayAlarmReciever.class, id * 1000,
						weekBefore.getTimeInMillis(), firstName, lastName, path);
			}
		}
		return days;
	}

	private void setAlarm(Context context, AlarmManager alarmManager, Class<?> receiver,
			int requestCode, long when, String firstName, String lastName, String path) {
		Intent intent = new Intent(context, receiver);
		intent.putExtra("fName", firstName);
		intent.putExtra("lName", lastName);
		intent.putExtra("path", path);
		intent.putExtra("requestCode", requestCode);
		// Receiver and request code pick the PendingIntent, so setting a friend again replaces the
		// earlier alarm and its extras instead of adding one. A mutability flag is required by
		// newer Android versions.
		PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC_WAKEUP fires at wall-clock time even if the device is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pending);
	}

	public static int getDeviceWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// In pixels.
		return metrics.widthPixels;
	}
}
