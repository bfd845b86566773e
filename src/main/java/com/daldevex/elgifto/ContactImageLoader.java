package com.daldevex.elgifto;

import android.content.Context;

/**
 * The ImageLoader for friends' pictures: the default friend image shows until one is loaded.
 */
public class ContactImageLoader extends ImageLoader {

	public ContactImageLoader(Context context) {
		super(context);
	}

	@Override
	protected int getPlaceholder() {
		// Shown while loading and whenever a picture can't be fetched.
		return R.drawable.default_friend_image;
	}
}
