/*
 * Hosts a screen that pairs a friend picker with the criteria picker. On view creation it sets a
 * custom action bar title and inflates a layout with two frame containers. Once the activity is
 * created, it resets the friend state held by the host through DataPassListener and places a
 * SelectFriendScreenFragment and a SelectCriteriaFragment in those containers.
 */
package com.daldevex.elgifto.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.TrackerUtil;

/**
 * Contains SelectFriendScreenFragment in the upper pane and
 * SelectCriteriaFragment in the lower pane.
 */

public class SelectFriendCriteriaScreenFragment extends Fragment {

	DataPassListener dataPassListener;
	private TrackerUtil tracker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface
		try {
			// Rethrown with a message if the host lacks DataPassListener; onActivityCreated needs
			// this reference.
			dataPassListener = (DataPassListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Parent activity must implement interface FragmentListener.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Set actionbar
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
						| ActionBar.DISPLAY_SHOW_HOME);

		// Inflated without a parent; its size comes from the MATCH_PARENT layout params given to
		// setCustomView.
		View actionView = getActivity().getLayoutInflater().inflate(
				R.layout.actionbar_custom_title, null);
		TextView tvTitle = (TextView) actionView
				.findViewById(R.id.actionbar_title);
		tvTitle.setTypeface(FontManager.setFont(getActivity(),
				FontManager.FontType.ROMAN));
		tvTitle.setText(getResources().getString(
				R.string.select_friend_criteria_screen));
		getActivity().getActionBar().setCustomView(
				actionView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT));
		View view = inflater.inflate(R.layout.fragment_select_friend_criteria, container,
				false);
		init();
		return view;
	}

	private void init() {
		tracker = new TrackerUtil(getString(R.string.ga_selectfriend_screen), getActivity());

	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		// Clears any earlier friend choice: empty details, no contact, no recent friend, and skip
		// off.
		FriendDetails friendDetails = new FriendDetails("", "", "");
		dataPassListener.setFriendDetails(friendDetails);
		dataPassListener.setContact(null);
		dataPassListener.setRecentFriend(null);
		dataPassListener.setSkip(false);
		Fragment fragmentSelectFriend = new SelectFriendScreenFragment();
		Bundle bundle = new Bundle();
		// The friend pane receives redirect_from 0.
		bundle.putInt("redirect_from", 0);
		fragmentSelectFriend.setArguments(bundle);

		// replace swaps out any existing pane in the container. commitAllowingStateLoss lets the
		// commit go ahead after state is saved, at the cost of the change possibly being lost on
		// restore.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.select_friend_framelayout,
						fragmentSelectFriend, "SelectFriendScreenFragmentPane")
				.commitAllowingStateLoss();
		// A fresh criteria pane with no tag or arguments is created each time.
		Fragment fragmentSelectCriteria = new SelectCriteriaFragment();
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.select_criteria_framelayout,
						fragmentSelectCriteria).commitAllowingStateLoss();
	}
}
