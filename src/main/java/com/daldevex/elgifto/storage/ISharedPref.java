package com.daldevex.elgifto.storage;

/**
 * Interface for shared preferences
 */
public interface ISharedPref {

    /**
     * Implementations store the object as JSON. getDetails returns null when nothing is stored.
     */
    void saveDetails(Object obj);

    Object getDetails();

    void clearDetails();
}
