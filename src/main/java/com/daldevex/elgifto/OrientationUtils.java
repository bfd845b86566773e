/*
 * Static helpers that set an Activity's requested orientation: landscape in either direction by
 * sensor, fixed portrait, or unspecified so the system chooses again.
 */
package com.daldevex.elgifto;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {

    /**
     * The private constructor stops instantiation of this static-only class.
     */
    private OrientationUtils() {
    }

    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
