/*
 * Declares user settings storage: two birthday notification switches, one for the day itself and
 * one for a week before, plus ISharedPref's generic save, get and clear.
 */
package com.daldevex.elgifto.storage;

/**
 * Interface model for User settings
 */
public interface IUserSettingsPref extends ISharedPref{

    String PREF_NAME = "ELGIFTO_SETTINGS", USER_PREFERENCE = "USER_PREFERENCE", ON_DAY_BIRTHDAY_NOTIFICATION = "ON_DAY_BIRTHDAY_NOTIFICATION", WEEK_BEFORE_BIRTHDAY_NOTIFICATION = "WEEK_BEFORE_BIRTHDAY_NOTIFICATION";


    void addOnDayBirthdayNotification(boolean isNotify);

    void addWeeklyBirthdayNotification(boolean isNotify);

    boolean isOnDayNotify();

    boolean isWeekBeforeNotify();

}
