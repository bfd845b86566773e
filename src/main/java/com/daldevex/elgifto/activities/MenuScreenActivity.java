/*
 * Builds the drawer from a list of sections, each a title string id and an icon, and opens the
 * matching fragment when a row is picked; the title id is also the key openSection switches on. At
 * start it asks RestDataSource for the friends of a signed-in user and for the coming occasions.
 * Those answers come back through showAllFriends and showOccasionBasedSuggestions. Switching
 * sections clears the fragment back stack, while screens pushed with addToBackStack can be left
 * with Back. A notification intent, at start or later through onNewIntent, goes to the
 * select-friend screen instead of the first section.
 */
package com.daldevex.elgifto.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.adapters.CustomDrawerAdapter;
import com.daldevex.elgifto.base.BaseActivity;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.FriendResult;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.fragments.BirthdayCalFragment;
import com.daldevex.elgifto.fragments.BridgeActivity;
import com.daldevex.elgifto.fragments.DataPassListener;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.GiftManagerFragment;
import com.daldevex.elgifto.fragments.MatchingCategoriesNGiftsScreenFragment;
import com.daldevex.elgifto.fragments.ScannerScreenFragment;
import com.daldevex.elgifto.fragments.SelectFriendCriteriaScreenFragment;
import com.daldevex.elgifto.fragments.SelectFriendScreenFragment;
import com.daldevex.elgifto.fragments.SettingsFragment;
import com.daldevex.elgifto.fragments.SettingsScreenDialogFragment;
import com.daldevex.elgifto.fragments.SpecialEventScreenFragment;
import com.daldevex.elgifto.fragments.StaffPicksScreenFragment;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.OccasionSharedPref;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a drawer of the app's sections and the content frame their fragments show in.
 * A start from a birthday notification (extra "notification") opens that friend.
 */
public class MenuScreenActivity extends BaseActivity implements IMenuScreenView, DataPassListener {

	/** Pages count from 0, as the other screens ask them. */
	private static final int OCCASION_PAGE = 0, OCCASION_PAGE_SIZE = 10;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private CustomDrawerAdapter drawerAdapter;
	/**
	 * Holds one row per section, in the same order as sections, followed by a logo row; a drawer
	 * position indexes both lists.
	 */
	private final List<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
	/** The title (string id) of each section, in drawer order. */
	private final List<Integer> sections = new ArrayList<Integer>();
	/**
	 * Replaced, not copied into, by showAllFriends.
	 */
	private List<FriendDetails> friends = new ArrayList<FriendDetails>();
	private RestDataSource dataSource;
	/** The coming occasion's name, the title of the two-pane Special Event screen. */
	private String specialEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_screen);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.menu_screen_drawer_list);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		addSections();
		// Added after addSections so the section rows keep positions 0 to sections.size() - 1.
		drawerItems.add(new DrawerItem(true));
		drawerAdapter = new CustomDrawerAdapter(this, R.layout.drawer_list_item, drawerItems);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectSection(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		dataSource = new RestDataSource(this);
		IAuthSharedPref prefs = new AuthSharedPref(this);
		int userId = prefs.getUserId();
		// Friends are fetched only for a stored user id that is not a skipped log-in. Occasions
		// are fetched in every case with whatever id is stored, 0 included.
		if (userId != 0 && !prefs.isSkip()) {
			dataSource.fetchAllFriends(userId);
		}
		dataSource.fetchOccasion(userId, OCCASION_PAGE, OCCASION_PAGE_SIZE);

		// On a recreated activity the fragment manager restores the shown fragments. So the first
		// section opens only on a fresh start with no notification to show.
		if (savedInstanceState == null && !showNotification(getIntent()) && !sections.isEmpty()) {
			selectSection(0);
		}
	}

	/**
	 * The drawer's sections, in order: one addSection line each, and a case for it in
	 * openSection.
	 */
	private void addSections() {
		addSection(R.string.select_friend_criteria_screen, R.drawable.searchicon);
		addSection(R.string.staff_picks_screen, R.drawable.drawer_staff_picks);
		addSection(R.string.special_event_screen, R.drawable.drawer_special_event);
		addSection(R.string.birthday_calendar_screen, R.drawable.cal);
		addSection(R.string.birthday_list_screen, R.drawable.blist);
		addSection(R.string.gift_manager_screen, R.drawable.drawer_gift_manager);
		addSection(R.string.scanner_screen, R.drawable.drawer_scanner);
		addSection(R.string.settings_screen, R.drawable.drawer_settings);
	}

	/**
	 * Adding to both lists together keeps drawer rows and section titles aligned.
	 */
	private void addSection(int title, int icon) {
		sections.add(title);
		drawerItems.add(new DrawerItem(getString(title), icon));
	}

	/**
	 * Opens the section with this title as the screen's only fragment.
	 */
	private void openSection(int title) {
		// Fragment stays null for the birthday list, which starts its own activity, and for
		// settings on tablets, which are shown as a dialog. In both cases the current fragment and
		// back stack are left alone.
		Fragment fragment = null;
		switch (title) {
			case R.string.select_friend_criteria_screen:
				// tablets show the friend and the criteria side by side
				fragment = isTablet() ? new SelectFriendCriteriaScreenFragment() : (Fragment) SelectFriendScreenFragment.newInstance();
				break;
			case R.string.staff_picks_screen:
				fragment = isTablet() ? twoPane("StaffPicks") : (Fragment) StaffPicksScreenFragment.newInstance();
				break;
			case R.string.special_event_screen:
				fragment = isTablet() ? twoPane("Occasion") : (Fragment) SpecialEventScreenFragment.newInstance(getString(R.string.special_event_screen));
				break;
			case R.string.scanner_screen:
				fragment = new ScannerScreenFragment();
				break;
			case R.string.birthday_calendar_screen:
				fragment = (Fragment) BirthdayCalFragment.newInstance();
				break;
			case R.string.birthday_list_screen:
				startActivity(new Intent(this, BridgeActivity.class));
				break;
			case R.string.gift_manager_screen:
				fragment = (Fragment) GiftManagerFragment.newInstance();
				break;
			case R.string.settings_screen:
				// tablets show the preference screen as a dialog over the current section
				if (isTablet()) {
					new SettingsScreenDialogFragment().show(getFragmentManager(), SettingsScreenDialogFragment.TAG);
				} else {
					fragment = (Fragment) SettingsFragment.newInstance();
				}
				break;
			default:
				break;
		}
		if (fragment != null) {
			// With a null name and POP_BACK_STACK_INCLUSIVE every back stack entry is popped, so
			// screens pushed inside the previous section are dropped.
			getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// Not added to the back stack, so Back from a section's first screen leaves the
			// activity.
			launchFragment(fragment, false);
		}
	}

	/** The categories beside their gifts (tablets), of type "StaffPicks" or "Occasion". */
	private Fragment twoPane(String type) {
		Fragment fragment = new MatchingCategoriesNGiftsScreenFragment();
		Bundle arguments = new Bundle();
		arguments.putString("Type", type);
		fragment.setArguments(arguments);
		return fragment;
	}

	/** The signed-in user, for the older screens (scanner, two-pane screens). */
	@Override
	public int getUserId() {
		return new AuthSharedPref(this).getUserId();
	}

	@Override
	public String getUserEmail() {
		Authenticate user = new AuthSharedPref(this).getDetails();
		// Null when no user record is stored.
		return user == null ? null : user.getEmail();
	}

	@Override
	public String getSpecialEvent() {
		return specialEvent;
	}

	@Override
	public void setSpecialEvent(String specialEvent) {
		this.specialEvent = specialEvent;
	}

	private void selectSection(int position) {
		drawerLayout.closeDrawer(drawerList);
		// the last row is the logo
		if (position < sections.size()) {
			drawerAdapter.setSelectedItem(position);
			setToolbarTitle(getString(sections.get(position)));
			openSection(sections.get(position));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this notification rather than the intent the
		// activity started with.
		setIntent(intent);
		showNotification(intent);
	}

	/**
	 * A birthday notification opens its friend (extra "contact_details") on the select-friend
	 * screen. False when the intent is no notification.
	 */
	private boolean showNotification(Intent intent) {
		if (!intent.getBooleanExtra("notification", false)) {
			return false;
		}
		Bundle bundle = new Bundle();
		// The notification path passes redirect_from 0; other callers pass their own value through
		// launchSelectFriendScreen(int, boolean).
		bundle.putInt("redirect_from", 0);
		bundle.putString("contact_details", intent.getStringExtra("contact_details"));
		launchSelectFriendScreen(bundle, false);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after restore so the drawer indicator matches whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes the home button to open or close the drawer; other items go to the
		// superclass.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the first Back press.
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawer(drawerList);
		} else if (!getFragmentManager().popBackStackImmediate()) {
			// FragmentActivity only pops its support fragments, not these (android.app) ones
			super.onBackPressed();
		}
	}

	@Override
	public void setToolbarTitle(String title) {
		getActionBar().setTitle(title);
	}

	@Override
	public void showMessage(String message) {
		hideProgress();
		showToast(message);
	}

	@Override
	public void showErrorMsg(String message) {
		hideProgress();
		showToast(message);
	}

	@Override
	public boolean isTablet() {
		return getResources().getBoolean(R.bool.isTablet);
	}

	@Override
	public void launchFragment(Fragment fragment, boolean addToBackStack) {
		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.menu_screen_content_frame, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		// Allowing state loss lets a switch run after the state has been saved, as a notification
		// through onNewIntent can arrive then, instead of throwing. Such a switch may be lost on
		// restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public List<FriendDetails> getFriends() {
		return friends;
	}

	@Override
	public void showAllFriends(List<FriendDetails> friends) {
		// getFriends hands out this same list object.
		this.friends = friends;
		// the older add-birthday screen lists these as its recent friends
		Elgifto_Constants.allFriendsObj = new ArrayList<FriendResult>(friends);
	}

	@Override
	public void launchSelectFriendScreen(int redirectFrom, boolean addToBackStack) {
		Bundle bundle = new Bundle();
		bundle.putInt("redirect_from", redirectFrom);
		launchSelectFriendScreen(bundle, addToBackStack);
	}

	/**
	 * Opens SelectFriendScreenFragment with these arguments.
	 */
	private void launchSelectFriendScreen(Bundle arguments, boolean addToBackStack) {
		// Arguments are set before the transaction, as a fragment's arguments must be set before
		// it is added.
		Fragment fragment = (Fragment) SelectFriendScreenFragment.newInstance();
		fragment.setArguments(arguments);
		launchFragment(fragment, addToBackStack);
	}

	@Override
	public void showOccasionBasedSuggestions(OccasionResponse response) {
		// Stored first; then its Occasion field becomes what getSpecialEvent returns.
		new OccasionSharedPref(this).saveDetails(response);
		setSpecialEvent(response.Occasion);
	}
}
