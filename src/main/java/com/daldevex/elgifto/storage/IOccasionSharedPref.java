package com.daldevex.elgifto.storage;

/**
 * Interface for shared pref
 */
public interface IOccasionSharedPref extends ISharedPref {

    /**
     * OccasionSharedPref stores everything under OCCASION_INFO in this file.
     */
    String PREF_NAME="ELGIFTO_RECENT", OCCASION_INFO = "OCCASION_INFO";
}
