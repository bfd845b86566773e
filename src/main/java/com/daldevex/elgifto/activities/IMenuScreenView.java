/*
 * The main screen's contract for its fragments: titles, fragment switching, progress, the friend
 * list and occasion results.
 */
package com.daldevex.elgifto.activities;

import android.app.Fragment;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.OccasionResponse;

import java.util.List;

/**
 * The main screen that hosts the app's fragments.
 */
public interface IMenuScreenView extends IElgiftoView {
	void setToolbarTitle(String title);

	boolean isTablet();

	/**
	 * With addToBackStack set, the replaced fragment comes back on Back.
	 */
	void launchFragment(Fragment fragment, boolean addToBackStack);

	List<FriendDetails> getFriends();

	void showAllFriends(List<FriendDetails> friends);

	void showProgress(String message);

	void hideProgress();

	void launchSelectFriendScreen(int redirectFrom, boolean addToBackStack);

	void showOccasionBasedSuggestions(OccasionResponse response);
}
