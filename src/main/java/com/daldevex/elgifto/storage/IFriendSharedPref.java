package com.daldevex.elgifto.storage;

/**
 * Model for shared pref for friends
 */
public interface IFriendSharedPref extends ISharedPref{

    /**
     * Renaming any of these keys makes existing saved values unreadable.
     */
    String PREF_NAME = "ELGIFTO_FRIEND", FRIEND_INFO = "FRIEND_INFO", SKIP = "SKIP", CONTACT_TYPE = "CONTACT_TYPE";

    void saveContactType(int contactType);

    /**
     * Will save the skip data for skip in user creation
     * @param isSkip
     */
    void saveSkip(boolean isSkip);

    boolean isSkip();


    int  getContactType();
}
