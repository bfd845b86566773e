/*
 * Declares the authentication preference contract: file and key names, first-launch state, last
 * attribute fetch date, user id and skip flag, on top of ISharedPref's save, get and clear.
 */
package com.daldevex.elgifto.storage;

/**
 * Interface model for authentication preferences
 */
public interface IAuthSharedPref extends ISharedPref{

    String PREF_NAME="ELGIFTO", AUTH_KEY = "Authenticate", APP_LAUNCH_STATE="App_launch_state", ATTRIBUTE_LAST_DATE = "Attribute_Get_Date";

    void saveAppLauncher(boolean isFirstTime);

    boolean isFirstLaunch();

    void addLastFetchDate(String date);

    String getLastFetchDate();

    int getUserId();

    /**
     * Indicator for skipping the Authentication
     */
    boolean isSkip();

}
