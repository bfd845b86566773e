/*
 * Shows the host activity's recent friends in a dialog list and sends the tapped friend's names
 * and image to the target fragment. The host must implement IMenuScreenView, and the target
 * fragment must implement ISelectFriendView, because both are cast without checks. The dialog
 * closes itself after one pick.
 */
package com.daldevex.elgifto.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.ContactFriendAdapter;
import com.daldevex.elgifto.entities.FriendDetails;

import java.util.List;

/**
 * Tablets pick a recent friend in this dialog. The friends come from the host screen; the pick
 * goes to the select-friend view set as the target fragment, and the dialog closes.
 */
public class ContactListDialogFragment extends DialogFragment implements IContactFriendView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setTitle(R.string.recent_contacts);
        View rootView = inflater.inflate(R.layout.activity_social_contact, container, false);

        // Final so the click listener can index the same list the adapter shows; list-view
        // positions map straight to it.
        final List<FriendDetails> friends = ((IMenuScreenView) getActivity()).getFriends();
        ListView listView = (ListView) rootView.findViewById(R.id.contactList);
        // Passes no social contacts and sets recent mode to true, as SocialContactsActivity does
        // for its recent list.
        listView.setAdapter(new ContactFriendAdapter(this, friends, null, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                FriendDetails friend = friends.get(pos);
                ((ISelectFriendView) getTargetFragment()).showContactFromList(
                        friend.getFirstName(), friend.getLastName(), friend.getImageUrl());
                dismiss();
            }
        });
        return rootView;
    }
}
