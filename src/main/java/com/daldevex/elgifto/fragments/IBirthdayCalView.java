/*
 * Contract for a screen of contact friends: it handles view clicks and the actions that select,
 * edit or delete one friend.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.ContactFriend;

public interface IBirthdayCalView extends IElgiftoView, View.OnClickListener {
	public void launchSelectFriend(ContactFriend friend);
	public void onEditContact(ContactFriend friend);
	public void onDeleteContact(ContactFriend friend);
}
