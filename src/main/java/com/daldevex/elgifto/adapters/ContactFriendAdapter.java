/*
 * Shows either recent friends or address book contacts in one list, chosen by isRecent at
 * construction. getCount and getItem read from the chosen list, and getView casts the item back to
 * FriendDetails or Contact by the same flag to get a display name and a picture URL.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.fragments.IContactFriendView;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.List;

import org.brickred.socialauth.Contact;

public class ContactFriendAdapter extends BaseAdapter {

	private List<FriendDetails> friends;
	private List<Contact> contacts;
	/**
	 * True selects friends and false selects contacts; the other list is never read.
	 */
	private boolean isRecent;
	private IContactFriendView contactFriendView;

	public ContactFriendAdapter(IContactFriendView contactFriendView,
			List<FriendDetails> friends, List<Contact> contacts, boolean isRecent) {
		this.contactFriendView = contactFriendView;
		this.friends = friends;
		this.contacts = contacts;
		this.isRecent = isRecent;
	}

	@Override
	public int getCount() {
		return isRecent ? friends.size() : contacts.size();
	}

	@Override
	public Object getItem(int pos) {
		return isRecent ? friends.get(pos) : contacts.get(pos);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contact_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.cName);
			// The font is set once when the row is inflated, and reused rows keep it.
			holder.tv.setTypeface(FontManager.setFont(context, FontManager.FontType.ROMAN));
			holder.iv = (ImageView) convertView.findViewById(R.id.contact_image);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String url;
		String name;
		if (isRecent) {
			FriendDetails friend = (FriendDetails) getItem(position);
			url = friend.getImageUrl();
			// A missing first or last name is joined as the text null by string concatenation.
			name = friend.getFirstName() + " " + friend.getLastName();
		} else {
			Contact contact = (Contact) getItem(position);
			url = contact.getProfileImageURL();
			name = contact.getDisplayName();
		}
		holder.tv.setText(name);

		// A recycled row first drops the previous contact's picture; the load is skipped when there
		// is no URL.
		holder.iv.setImageResource(R.drawable.default_friend_image);
		if (url != null)
			ImageUtil.loadImage((CircularImageView) holder.iv, url);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;
	}

}
