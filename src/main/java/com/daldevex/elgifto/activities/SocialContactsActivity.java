/*
 * Shows a list of contacts and reports which one was tapped. In recent mode the rows are built
 * from the shared Elgifto_Constants.allFriendsObj list, and the pick is pushed straight into
 * AddContactBirthdayActivity.instance. Otherwise the rows come from a serialized socialauth
 * Contact list in the intent, and the tapped position goes back to the caller as the activity
 * result. Either way the activity finishes after one tap.
 */
package com.daldevex.elgifto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.adapters.ContactFriendAdapter;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.FriendResult;
import com.daldevex.elgifto.fragments.AddContactBirthdayActivity;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.IContactFriendView;

import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.Contact;

/**
 * Lists Twitter or Google+ contacts (extras contact_type and social_contacts) and returns the
 * picked one's position as the int extra "position". Started with IsRecentContacts, it lists the
 * recent friends and hands the picked one to AddContactBirthdayActivity.
 */
public class SocialContactsActivity extends Activity implements IContactFriendView {

	/**
	 * Read once in onCreate and reused by the click listener, so the adapter and the pick agree on
	 * which list the row positions index.
	 */
	private boolean isRecent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_contact);

		isRecent = getIntent().getBooleanExtra("IsRecentContacts", false);
		List<FriendDetails> friends = new ArrayList<>();
		List<Contact> contacts = null;
		if (isRecent) {
			setTitle(R.string.recent_contacts);
			for (FriendResult friend : Elgifto_Constants.allFriendsObj) {
				friends.add(new FriendDetails(friend.FirstName, friend.LastName, friend.ImageUrl));
			}
		} else {
			// Any contact_type other than 3 gets the Twitter title, including a missing extra,
			// which defaults to 2.
			setTitle(getIntent().getIntExtra("contact_type", 2) == 3
					? R.string.google_plus_contacts : R.string.twitter_contacts);
			contacts = (List<Contact>) getIntent().getSerializableExtra("social_contacts");
		}

		ListView listView = (ListView) findViewById(R.id.contactList);
		listView.setAdapter(new ContactFriendAdapter(this, friends, contacts, isRecent));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// The position indexes allFriendsObj directly, so that list must keep the order
				// used to build the rows; AddContactBirthdayActivity.instance has to be set before
				// a tap reaches this line.
				if (isRecent) {
					AddContactBirthdayActivity.instance
							.setRecentFriend(Elgifto_Constants.allFriendsObj.get(pos));
				} else {
					// Only the row index is returned, so the caller has to resolve it against its
					// own contact list.
					setResult(RESULT_OK, new Intent().putExtra("position", pos));
				}
				finish();
			}
		});
	}
}
