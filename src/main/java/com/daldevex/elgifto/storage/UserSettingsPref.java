/*
 * Persists user preferences and two birthday-reminder flags in one private SharedPreferences file
 * whose name and keys come from IUserSettingsPref. Preferences are written as Gson JSON by
 * saveDetails and read back as UserPreference by getDetails, so whatever is saved must serialize
 * into that shape. Each write uses commit, which blocks until the write finishes.
 */
package com.daldevex.elgifto.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldevex.elgifto.entities.UserPreference;
import com.google.gson.Gson;

/**
 * Stores the user's preferences as Gson JSON and the birthday reminder switches in the
 * "ELGIFTO_SETTINGS" preferences file.
 */
public class UserSettingsPref implements IUserSettingsPref {

    private SharedPreferences sharedPref;

    public UserSettingsPref(Context context) {
        sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveDetails(Object obj) {
        // Any object is accepted, but getDetails parses the JSON as UserPreference, so Gson drops
        // fields that UserPreference lacks.
        sharedPref.edit().putString(USER_PREFERENCE, new Gson().toJson(obj)).commit();
    }

    @Override
    public UserPreference getDetails() {
        String pref = sharedPref.getString(USER_PREFERENCE, null);
        // Returns null when nothing was saved or after clearDetails.
        return pref == null ? null : new Gson().fromJson(pref, UserPreference.class);
    }

    @Override
    public void clearDetails() {
        // Clears the whole file, including both reminder flags, which then read as true again
        // through their defaults.
        sharedPref.edit().clear().commit();
    }

    @Override
    public void addOnDayBirthdayNotification(boolean isNotify) {
        sharedPref.edit().putBoolean(ON_DAY_BIRTHDAY_NOTIFICATION, isNotify).commit();
    }

    @Override
    public void addWeeklyBirthdayNotification(boolean isNotify) {
        sharedPref.edit().putBoolean(WEEK_BEFORE_BIRTHDAY_NOTIFICATION, isNotify).commit();
    }

    /**
     * Birthday reminders are on until the user turns them off.
     */
    @Override
    public boolean isOnDayNotify() {
        return sharedPref.getBoolean(ON_DAY_BIRTHDAY_NOTIFICATION, true);
    }

    @Override
    public boolean isWeekBeforeNotify() {
        return sharedPref.getBoolean(WEEK_BEFORE_BIRTHDAY_NOTIFICATION, true);
    }
}
