/*
 * Declares a click-handling contract built on IFragmentView, not the shared view base, for picking
 * a friend. The friend can come from recent contacts, device contacts, Google Plus or Twitter. The
 * contract then shows the chosen contact's details or a social contact list, and opens a friend
 * for editing.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.FriendDetails;

import java.util.List;

import org.brickred.socialauth.Contact;

public interface ISelectFriendView extends IFragmentView, View.OnClickListener {

    public void setFromGiftManager(FriendDetails currentFriend);

    public void chooseFromRecentContacts();

    public void chooseFromDeviceContacts();

    public void showContactFromList(String firstName, String lastName,
                                    String imgUrl);

    public void showDeviceContactInfo(FriendDetails currentFriend,
                                      int contactId);

    public void showSocialContacts(List<Contact> contactsList);

    public void chooseFromGooglePlus();

    public void chooseFromTwitter();

    public void editFriend(ContactFriend contactFriend);

}
