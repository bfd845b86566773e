package com.daldevex.elgifto.storage;

import com.daldevex.elgifto.entities.ContactFriend;

import java.util.List;

/**
 * Model for elgifto DB models
 */
public interface IElgiftoDB {

    /**
     * Separate from ElgiftoDataBase.DATABASE_VERSION, which is 2.
     */
    int DATABASE_VERSION = 1;

    List<ContactFriend> getFriends(String date);

    /**
     * Gets the all the friends
     */
    List<ContactFriend> getAllFriends();

    /**
     * Overloaded with getFriends(String). The number of arguments decides which one runs.
     */
    List<ContactFriend> getFriends(String fromDate, String toDate);


    ContactFriend getRecentFriend();

    /**
     * Will update the notification
     */
    boolean updateNotification(int id, boolean isNotify);


    /**
     * method to save the contact details
     */
    boolean addFriend(ContactFriend friend);


    /**
     * method to update the details for contacts
     */
    boolean updateFriend(ContactFriend friend);


    /**
     * method to delete the friend details
     */
    boolean deleteFriend(int friendId);


}
