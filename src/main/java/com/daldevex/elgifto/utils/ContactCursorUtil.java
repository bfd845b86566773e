package com.daldevex.elgifto.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.fragments.ISelectFriendView;

/**
 * Reads the name and photo of a contact picked from the device's contacts and hands them to the
 * select-friend view.
 */
public class ContactCursorUtil {

	private Context context;
	private ISelectFriendView selectFriendView;

	public ContactCursorUtil(Context context, ISelectFriendView selectFriendView) {
		this.context = context;
		this.selectFriendView = selectFriendView;
	}

	/**
	 * The picker returns a phone row of the contact. DISPLAY_NAME_ALTERNATIVE is "Last, First";
	 * a name without a comma goes whole into the first name. Nothing is shown when the row is
	 * missing.
	 */
	public void retrieveContactData(Uri contactUri) {
		// Columns are read by position, so this order must match the indexes read below.
		final String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.Contacts.PHOTO_URI,
				ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE};

		Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null,
				null);
		// query can return null; nothing is shown then.
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			// The contact's id, not the id of the phone row the picker returned.
			int contactId = cursor.getInt(0);
			String photoUri = cursor.getString(1);
			String name = cursor.getString(2);

			String firstName = name == null ? "" : name.trim();
			String lastName = "";
			// "Smith, Anna" gives last name "Smith" and first name "Anna"; only the first comma
			// splits, so "A, B, C" gives "A" and "B, C".
			int comma = firstName.indexOf(',');
			if (comma >= 0) {
				lastName = firstName.substring(0, comma).trim();
				firstName = firstName.substring(comma + 1).trim();
			}
			selectFriendView.showDeviceContactInfo(new FriendDetails(firstName, lastName, photoUri),
					contactId);
		} finally {
			// Also runs on the early return when the row is missing.
			cursor.close();
		}
	}
}
