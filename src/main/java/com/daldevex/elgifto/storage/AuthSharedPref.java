/*
 * Stores authentication details, the last fetch date and a first-launch flag in one private
 * SharedPreferences file. Details are kept as a Gson JSON string under one key, and getUserId and
 * isSkip decode that string on every call.
 */
package com.daldevex.elgifto.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daldevex.elgifto.entities.Authenticate;

public class AuthSharedPref implements IAuthSharedPref {

	private SharedPreferences sharedPref;

	public AuthSharedPref(Context context) {
		this.sharedPref = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void saveDetails(Object obj) {
		SharedPreferences.Editor editor = sharedPref.edit();
		Gson gson = new Gson();

		String details = gson.toJson(obj);
		editor.putString(AUTH_KEY, details);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}

	@Override
	public void addLastFetchDate(String lastFetchDate) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(ATTRIBUTE_LAST_DATE, lastFetchDate);
		editor.commit();
	}
	@Override
	public void saveAppLauncher(boolean isFirstLauncher){
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(APP_LAUNCH_STATE, isFirstLauncher);
		editor.commit();
	}

	@Override
	public Authenticate getDetails() {
		String details = sharedPref.getString(AUTH_KEY, null);
		if (details != null) {
			Gson gson = new Gson();
			return gson.fromJson(details, Authenticate.class);
		}
		return null;
	}

	@Override
	public void clearDetails() {
		SharedPreferences.Editor editor = sharedPref.edit();
		// Removes every key in this file, including the last fetch date and the first-launch flag,
		// not just the details.
		editor.clear();
		editor.commit();
	}

	@Override
	public String getLastFetchDate() {
		return sharedPref.getString(ATTRIBUTE_LAST_DATE,
				"2009-10-16+18:12:11");
	}

	@Override
	public int getUserId() {
		// Returns 0 when no details or no user id are stored; a non-numeric id makes parseInt
		// throw NumberFormatException.
		int userid = 0;
		Authenticate auth = getDetails();
		if (auth != null) {
			String userIdString = auth.getUserId();
			if (userIdString != null) {
				userid = Integer.parseInt(userIdString);
			}
		}
		return userid;
	}

	@Override
	public boolean isSkip() {
		Authenticate auth = getDetails();
		// Without stored details the user counts as not skipped.
		if (auth == null) {
			return false;
		}
		return auth.isSkip();
	}

	@Override
	public boolean isFirstLaunch() {
		// True until saveAppLauncher has stored a value.
		return sharedPref.getBoolean(APP_LAUNCH_STATE, true);
	}

}
