/*
 * Drives the first half of Find a Gift in MenuScreenActivity against a local ElgiftoServer:
 * choosing the friend, then picking the criteria. Each test registers a user over HTTP, optionally
 * with saved friends, and stores the account in AuthSharedPref before the activity starts. The
 * test then opens the section from the drawer and acts on the views. Replies arrive
 * asynchronously, so tests poll with await, which also runs the main looper. Several tests
 * recreate the activity mid-flow, and each then re-reads the shown fragment through current(),
 * because views held from before belong to the old activity. The reminder test and the edit test
 * use a fresh ElgiftoDB instead of the server's friends.
 */
package com.daldevex.elgifto.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.Attribute;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.fragments.ContactFriendFragment;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.ISelectFriendView;
import com.daldevex.elgifto.fragments.MatchingCategoriesFragment;
import com.daldevex.elgifto.fragments.SelectCriteriaFragment;
import com.daldevex.elgifto.fragments.SelectFriendScreenFragment;
import com.daldevex.elgifto.receiver.NotificationReceiver;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.service.NotificationService;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.FriendSharedPref;
import com.daldevex.elgifto.storage.IElgiftoDB;
import com.daldevex.elgifto.utils.AlarmUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

import org.brickred.socialauth.Contact;

/** Find a gift, first half: who the gift is for, then the criteria, as MenuScreenActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindGiftFriendTest {
	private ElgiftoServer server;
	/**
	 * Kept so recreate() can rebuild the same activity as a rotation would.
	 */
	private ActivityController<MenuScreenActivity> controller;
	/**
	 * Replaced on each recreate(). Helpers read this field, so they always reach the live activity
	 * and not the destroyed one.
	 */
	private MenuScreenActivity activity;

	@Before
	public void startServer() throws Exception {
		// The server's url() is handed to Elgifto_Constants before any activity starts, so every
		// request the app builds goes to this server.
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aNamedFriendGoesOnToTheCriteria() throws Exception {
		SelectFriendScreenFragment form = openFindGift();
		// Only the last name is filled, so the first click must be refused with the first-name
		// toast and must not leave the form.
		setText(form, R.id.select_friend_last_name_edit, "Lovelace");
		form.getView().findViewById(R.id.select_friend_next_btn).performClick();
		assertEquals(activity.getString(R.string.please_enter_friend_first_name), ShadowToast.getTextOfLatestToast());

		setText(form, R.id.select_friend_first_name_edit, "Ada");
		form.getView().findViewById(R.id.select_friend_next_btn).performClick();
		// Lets the fragment transaction to the criteria screen finish before current() checks it.
		ShadowLooper.idleMainLooper();
		current(SelectCriteriaFragment.class);
		// The chosen name is kept in FriendSharedPref, where later screens read it.
		assertEquals("Ada", new FriendSharedPref(activity).getDetails().getFirstName());
		assertEquals("Lovelace", new FriendSharedPref(activity).getDetails().getLastName());
	}

	@Test
	public void aRecentFriendIsChosen() throws Exception {
		// The varargs are first/last pairs, so this saves one friend, Bo Ray.
		SelectFriendScreenFragment form = openFindGift("Bo", "Ray");
		// Index 0 of the chooser dialog is the recent-friends list. On a phone it replaces the
		// form in the content frame.
		chooseFrom(form, 0);
		ContactFriendFragment recent = current(ContactFriendFragment.class);
		shadowOf((ListView) recent.getView().findViewById(R.id.contactList)).performItemClick(0);
		ShadowLooper.idleMainLooper();

		// The same form instance comes back from the back stack, with the chosen names written
		// into it.
		assertTrue(current(SelectFriendScreenFragment.class) == form);
		assertEquals("Bo", text(form, R.id.select_friend_first_name_edit));
		assertEquals("Ray", text(form, R.id.select_friend_last_name_edit));
	}

	@Test
	@Config(qualifiers = "sw600dp-w800dp-h1280dp")
	public void aTabletPicksTheRecentFriendInADialog() throws Exception {
		SelectFriendScreenFragment form = openFindGift("Bo", "Ray");
		chooseFrom(form, 0);
		// On a sw600dp screen the recent friends open in a dialog fragment under this tag, not in
		// the content frame.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ContactListDialogFragment");
		shadowOf((ListView) dialog.getDialog().findViewById(R.id.contactList)).performItemClick(0);
		ShadowLooper.idleMainLooper();

		assertEquals("Bo", text(form, R.id.select_friend_first_name_edit));
		assertEquals("Ray", text(form, R.id.select_friend_last_name_edit));
		// Once a friend is picked, the dialog is dismissed and its tag is no longer found.
		assertNull(activity.getFragmentManager().findFragmentByTag("ContactListDialogFragment"));
	}

	/** The device's contacts: one phone row whose alternative name is "Last, First". */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are exactly those asked for, so the app finds its columns by
			// the names it asked for.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Worked example: the alternative name "Hopper, Grace" must reach the form as
				// first name "Grace" and last name "Hopper", so the part before the comma is the
				// last name.
				row[i] = projection[i].equals(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE) ? "Hopper, Grace"
						: projection[i].equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? 7 : null;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aDeviceContactIsPicked() throws Exception {
		// Registers the provider under the contacts authority, so the app's contact query reaches
		// it instead of a real contacts database.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SelectFriendScreenFragment form = openFindGift();
		// Index 1 of the chooser is the device's contacts, which start an ACTION_PICK for a
		// result.
		chooseFrom(form, 1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned URI's row number does not matter, because the provider returns the same row
		// for any query.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
		ShadowLooper.idleMainLooper();

		assertEquals("Grace", text(form, R.id.select_friend_first_name_edit));
		assertEquals("Hopper", text(form, R.id.select_friend_last_name_edit));
	}

	@Test
	public void theRecentFriendsSearchWidensAgain() throws Exception {
		// Two friends: Bo Ray and Cy Dee.
		SelectFriendScreenFragment form = openFindGift("Bo", "Ray", "Cy", "Dee");
		chooseFrom(form, 0);
		ListView list = (ListView) current(ContactFriendFragment.class).getView().findViewById(R.id.contactList);
		SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// "cy" still matches "Cy", so the search ignores case.
		search.setQuery("cy", false);
		assertEquals(1, list.getAdapter().getCount());
		// "r" keeps only Bo, so the match looks at both first and last name ("Ray"), and "Cy Dee"
		// has no r.
		search.setQuery("r", false);
		assertEquals("Bo", ((FriendDetails) list.getAdapter().getItem(0)).getFirstName());
		// Clearing the query brings both friends back. The activity's own list stays at 2, so
		// filtering works on a copy shown by the adapter and does not shrink the activity's
		// friends.
		search.setQuery("", false);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, activity.getFriends().size());
	}

	@Test
	public void aRecycledRecentRowDropsThePreviousPicture() throws Exception {
		File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "bo.png"));
		// the stand-in keeps the image a friend is saved with
		SelectFriendScreenFragment form = openFindGift("Bo&Image=" + URLEncoder.encode(photo.getPath(), "UTF-8"), "Ray", "Cy", "Dee");
		chooseFrom(form, 0);
		ListView list = (ListView) current(ContactFriendFragment.class).getView().findViewById(R.id.contactList);
		// Row 0 is Bo, the only friend with a picture. Building it with no convertView makes a
		// fresh row.
		View row = list.getAdapter().getView(0, null, list);
		final ImageView picture = (ImageView) row.findViewById(R.id.contact_image);
		// Waits for Bo's picture to load at width 500 before the row is reused.
		await(new Check() { public boolean done() { return pictureWidth(picture) == 500; } });
		// The same row view is reused for Cy, who has no picture, as a scrolling list would reuse
		// it.
		list.getAdapter().getView(1, row, list);
		// Bo's picture must not stay in the reused row.
		assertTrue(pictureWidth(picture) != 500);
	}

	@Test
	public void aRecentFriendIsChosenAfterRecreation() throws Exception {
		SelectFriendScreenFragment form = openFindGift("Bo", "Ray", "Cy", "Dee");
		chooseFrom(form, 0);
		// Recreates while the recent list is shown, so the list and its click handling must come
		// back from saved state.
		recreate();
		// Position 1 is Cy. The recreated form then gets "Cy" as its first name.
		shadowOf((ListView) current(ContactFriendFragment.class).getView().findViewById(R.id.contactList)).performItemClick(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Cy", text(current(SelectFriendScreenFragment.class), R.id.select_friend_first_name_edit));
	}

	@Test
	public void aSocialContactIsPickedAfterRecreation() throws Exception {
		SelectFriendScreenFragment form = openFindGift();
		Contact contact = new Contact();
		contact.setFirstName("Tim");
		contact.setLastName("Berners");
		// the stand-in's Twitter account follows nobody, so the contacts are handed over as its sign-in does
		form.showSocialContacts(new ArrayList<>(Arrays.asList(contact)));
		// The social contacts screen is started for a result. Its intent is kept so the result can
		// be sent after the activity is rebuilt.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		recreate();
		// The result carries only a position into the contact list given above, so the list itself
		// must survive recreation for "Tim" to reach the form.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("position", 0));
		ShadowLooper.idleMainLooper();
		assertEquals("Tim", text(current(SelectFriendScreenFragment.class), R.id.select_friend_first_name_edit));
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
		SelectFriendScreenFragment form = openFindGift();
		// The camera feature is reported present before the camera item is chosen.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		form.onContextItemSelected(new RoboMenuItem(R.id.camera));
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		recreate();
		// the camera app writes the photo, then answers
		String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		png(new File(path));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		nameAndNext(current(SelectFriendScreenFragment.class));
		// The saved friend's image is exactly the path given to the camera before recreation, so
		// that path was kept across it.
		assertEquals(path, new FriendSharedPref(activity).getDetails().getImageUrl());
	}

	@Test
	public void aGalleryImageThatCannotBeFoundLeavesTheForm() throws Exception {
		SelectFriendScreenFragment form = openFindGift();
		form.onContextItemSelected(new RoboMenuItem(R.id.gallery));
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// no media provider holds this image here, so its query gives no row
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		// The unresolved image must not block the form: naming the friend still leads on to the
		// criteria.
		nameAndNext(form);
		current(SelectCriteriaFragment.class);
		// With no row found for the URI, no image path is saved.
		assertNull(new FriendSharedPref(activity).getDetails().getImageUrl());
	}

	@Test
	public void aRemindedFriendWithoutAPictureIsNotRemindedAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh database with one friend and no picture.
		IElgiftoDB db = databaseWithAFriend();
		// reminded once already
		db.updateNotification(db.getRecentFriend().getId(), true);
		// the reminders are set again, as a settings change does, and one reaches the service
		AlarmUtil.getInstance(context).init();
		// The first alarm scheduled by init() is taken. get(0) throws if init() scheduled none.
		// Its PendingIntent's saved intent is what the system would deliver.
		Intent alarm = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().get(0).operation).getSavedIntent();
		// The receiver only starts the service. The next started service intent is then run by
		// hand through handleIntent.
		new NotificationReceiver().onReceive(context, alarm);
		Robolectric.buildIntentService(NotificationService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
		// The friend was already marked as notified, so handling the alarm must post no
		// notification.
		assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void aFriendEditedAcrossRecreationIsUpdated() throws Exception {
		IElgiftoDB db = databaseWithAFriend();
		// Opening Find a Gift first gives the activity a content frame and back stack to launch
		// the edit form into.
		openFindGift();
		// the form as the birthday calendar's edit opens it, with the friend passed in
		ISelectFriendView edit = SelectFriendScreenFragment.newInstance();
		// The friend is passed in before the form is attached, so it must be kept in the
		// fragment's saved state to outlive recreate().
		edit.editFriend(db.getRecentFriend());
		Bundle args = new Bundle();
		// Sets redirect_from to 2 in the form's arguments, which decides where the form goes after
		// saving.
		args.putInt("redirect_from", 2);
		((Fragment) edit).setArguments(args);
		activity.launchFragment((Fragment) edit, true);
		ShadowLooper.idleMainLooper();
		recreate();
		SelectFriendScreenFragment form = current(SelectFriendScreenFragment.class);
		setText(form, R.id.select_friend_last_name_edit, "Lovelace");
		// The edit form saves with the OK button, not the Next button.
		form.getView().findViewById(R.id.select_friend_ok_btn).performClick();
		ShadowLooper.idleMainLooper();

		// Still one friend: the edit updated the existing row and added no second one.
		assertEquals(1, db.getAllFriends().size());
		assertEquals("Lovelace", db.getRecentFriend().getLastName());
	}

	@Test
	public void criteriaCountGenderAgeAndOnToMatchingCategories() throws Exception {
		final ExpandableListView list = openCriteria();
		SelectCriteriaFragment criteria = current(SelectCriteriaFragment.class);
		// the stand-in's attributes: 7 groups, gender shown first with its 3 choices
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		// Group 1's first child is "Kid", so groups and children come back in the server's order.
		assertEquals("Kid", ((Attribute) list.getExpandableListAdapter().getChild(1, 0)).getAttributeValue());

		View showGifts = criteria.getView().findViewById(R.id.show_gifts_btn);
		showGifts.performClick();
		// Pressing Show Gifts with nothing picked is refused with the gender toast.
		assertEquals(activity.getString(R.string.select_gender), ShadowToast.getTextOfLatestToast());
		// a chick needs an age
		pick(list, "Chick");
		showGifts.performClick();
		assertEquals(activity.getString(R.string.select_age), ShadowToast.getTextOfLatestToast());

		// each later pick asks the stand-in for the matching count
		TextView count = (TextView) criteria.getView().findViewById(R.id.select_criteria_gift_count);
		pick(list, "Adult");
		awaitCount(count);
		// pick() only searches rows laid out now, so a group is expanded before any of its choices
		// is tapped.
		list.expandGroup(4);
		pick(list, "Sports");
		assertEquals("3", awaitCount(count));
		// interests take two picks at most; a third is refused with the alert, then Music is dropped
		pick(list, "Music");
		awaitCount(count);
		list.expandGroup(4);
		pick(list, "Tech");
		assertEquals(activity.getString(R.string.alert_dialog_no_more_select),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Tapping Music again unchecks it, leaving Sports as the only interest.
		pick(list, "Music");
		list.expandGroup(2);
		pick(list, "$25 - $100");
		// The count after all four picks is "1".
		assertEquals("1", awaitCount(count));

		showGifts.performClick();
		ShadowLooper.idleMainLooper();
		Fragment next = current(MatchingCategoriesFragment.class);
		// Four ids, one for each choice still picked (Chick, Adult, Sports, the price range), are
		// passed to the next screen with the last count.
		assertEquals(new ArrayList<>(Arrays.asList(434, 503, 531, 522)),
				next.getArguments().getIntegerArrayList("matching_category_attributes"));
		assertEquals("1", next.getArguments().getString("matching_category_count"));
	}

	// ---- helpers ----

	interface Check {
		/**
		 * Polled by await until it returns true.
		 */
		boolean done();
	}

	/**
	 * Polls up to 100 times with 50 ms sleeps, about 5 seconds in all. After each sleep it runs
	 * the main looper so replies posted back from background work are handled. The final check
	 * fails the test if the condition never held.
	 */
	private static void await(Check check) throws InterruptedException {
		for (int i = 0; i < 100 && !check.done(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(check.done());
	}

	/**
	 * Waits until the count text is non-empty, then returns it. A count that was already shown
	 * counts as ready at once.
	 */
	private static String awaitCount(final TextView count) throws InterruptedException {
		await(new Check() { public boolean done() { return count.getText().length() > 0; } });
		return count.getText().toString();
	}

	/** Registers a user with these friends (first, last, ...) on the stand-in and keeps the account as LoginActivity does. */
	private void logIn(String... friends) throws Exception {
		// Registers a fresh user. The JSON reply is read as the same AuthenticateResponse the app
		// stores.
		AuthenticateResponse account = new Gson().fromJson(
				post("UserService/Register?Email=ann@example.com&Password=pw&FirstName=Ann&LastName=Lee"),
				AuthenticateResponse.class);
		// Pairs are read two at a time. An odd count throws at friends[i + 1].
		for (int i = 0; i < friends.length; i += 2) {
			post("UserService/SaveFriend?UserID=" + account.getUserId() + "&FirstName=" + friends[i]
					+ "&LastName=" + URLEncoder.encode(friends[i + 1], "UTF-8"));
		}
		// With the account saved, MenuScreenActivity starts as a logged-in user and loads these
		// friends.
		new AuthSharedPref(RuntimeEnvironment.getApplication()).saveDetails(account);
	}

	/**
	 * Sends a POST with the query string as parameters and returns the whole reply body.
	 */
	private String post(String path) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
		http.setRequestMethod("POST");
		// The "\\A" delimiter makes the first token the whole stream. An empty body makes next()
		// throw NoSuchElementException. An error status makes getInputStream throw.
		try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return all.next();
		}
	}

	/** Logs in, starts the main screen, waits for the recent friends and opens Find a Gift from the drawer. */
	private SelectFriendScreenFragment openFindGift(String... friends) throws Exception {
		// The user must exist and be stored before the activity starts, because the activity loads
		// the friends as it comes up.
		logIn(friends);
		controller = Robolectric.buildActivity(MenuScreenActivity.class).setup();
		activity = controller.get();
		// Waits until the activity holds one friend per name pair. With no friends, 0 == 0 holds
		// at once.
		await(new Check() { public boolean done() { return activity.getFriends().size() * 2 == friends.length; } });
		openSection(R.string.select_friend_criteria_screen);
		// tablets show it as the upper pane of the two-pane screen
		Fragment pane = activity.getFragmentManager().findFragmentByTag("SelectFriendScreenFragmentPane");
		// On a phone the form is the fragment in the content frame.
		return pane != null ? (SelectFriendScreenFragment) pane : current(SelectFriendScreenFragment.class);
	}

	/**
	 * Clicks every drawer row whose name matches the title string. If no row matches, nothing is
	 * clicked.
	 */
	private void openSection(int titleId) {
		ListView drawer = (ListView) activity.findViewById(R.id.menu_screen_drawer_list);
		String title = activity.getString(titleId);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (title.equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Recreates the main screen as a rotation does, its screens restored from their saved state. */
	private void recreate() {
		// Runs the full destroy and create sequence with saved state. The old activity and its
		// views are gone afterwards.
		controller.recreate();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Fills both names and presses Next. On success the next screen is the criteria.
	 */
	private void nameAndNext(SelectFriendScreenFragment form) {
		setText(form, R.id.select_friend_first_name_edit, "Ada");
		setText(form, R.id.select_friend_last_name_edit, "Lovelace");
		form.getView().findViewById(R.id.select_friend_next_btn).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A fresh database holding Ada Byron, saved as the add-friend form saves a friend without a picture. */
	private static IElgiftoDB databaseWithAFriend() throws Exception {
		// ElgiftoDB keeps the first Context it is given; each test has its own application.
		java.lang.reflect.Field instance = ElgiftoDB.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears it, so getInstance below builds the database on this test's application.
		instance.set(null, null);
		IElgiftoDB db = ElgiftoDB.getInstance(RuntimeEnvironment.getApplication());
		// The birthday is the epoch formatted in the default zone and locale, e.g. "01-Jan-1970"
		// in UTC, or "31-Dec-1969" west of it. The null and false arguments give no picture and no
		// notification yet.
		db.addFriend(new ContactFriend("Ada", "Byron", new SimpleDateFormat("dd-MMM-yyyy").format(new Date(0)), null, false, 0));
		return db;
	}

	/**
	 * Writes a 40x40 PNG to the file, creating missing parent folders, and returns the same file.
	 */
	private static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static int pictureWidth(ImageView picture) {
		// Fails with a ClassCastException if the drawable is not a BitmapDrawable.
		return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * The choose button opens an alert with the friend sources. The item at this index is tapped
	 * in the latest dialog.
	 */
	private void chooseFrom(SelectFriendScreenFragment form, int source) {
		form.getView().findViewById(R.id.select_friend_choose_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the criteria choice with this text among the list's shown rows. */
	private static void pick(ExpandableListView list, String value) throws InterruptedException {
		// Idles first, so a pending relayout from the previous pick or expand is done before rows
		// are read.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.criteria_attribute_list_item);
			// The row's CheckBox carries its Attribute as tag, and that tag is matched by value
			// text.
			if (box != null && value.equals(((Attribute) box.getTag()).getAttributeValue())) {
				box.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails if the choice is in a collapsed group or not laid out.
		throw new AssertionError(value + " is not shown");
	}

	private <T extends Fragment> T current(Class<T> type) {
		// Whatever fragment fills the content frame now, possibly null.
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame);
		// The failure message names the fragment that was shown.
		assertTrue("shown: " + shown, type.isInstance(shown));
		return type.cast(shown);
	}

	private static void setText(Fragment screen, int id, String text) {
		((EditText) screen.getView().findViewById(id)).setText(text);
	}

	private static String text(Fragment screen, int id) {
		return ((EditText) screen.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void droppingAnInterestAsksForTheCountAgain() throws Exception {
		ExpandableListView list = openCriteria();
		// The count label of the criteria screen.
		TextView count = (TextView) current(SelectCriteriaFragment.class).getView().findViewById(R.id.select_criteria_gift_count);
		pick(list, "Chick");
		pick(list, "Adult");
		// The count for Chick and Adult alone, kept to compare with once Sports is dropped.
		String chickAdult = awaitCount(count);
		list.expandGroup(4);
		pick(list, "Sports");
		assertEquals("3", awaitCount(count));
		// Tapping Sports again unchecks it. The count must be fetched anew and match the earlier
		// one.
		pick(list, "Sports");
		assertEquals(chickAdult, awaitCount(count));
	}

	@Test
	public void aLongerNegativeIdLeavesTheChoiceItsDigitsHoldOpen() throws Exception {
		// on the stand-in a chick also rules out 1503, whose digits hold Adult's 503
		Field catalogue = ElgiftoServer.class.getDeclaredField("catalogue");
		// Edits the server's in-memory catalogue before the criteria are loaded, so the app
		// receives the changed list.
		catalogue.setAccessible(true);
		for (JsonElement attribute : ((JsonObject) catalogue.get(server)).getAsJsonArray("attributes")) {
			if (attribute.getAsJsonObject().get("m_search_attribute_value_id").getAsInt() == 434) {
				// Replaces the negative list of the attribute with value id 434 with one that ends
				// in 1503.
				attribute.getAsJsonObject().addProperty("negativeAttributes", "433,547,1503");
			}
		}
		ExpandableListView list = openCriteria();
		pick(list, "Chick");
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.criteria_attribute_list_item);
			// Adult must stay enabled. An id is only ruled out by a whole entry of the list, not
			// by its digits inside a longer entry.
			if (box != null && "Adult".equals(((Attribute) box.getTag()).getAttributeValue())) {
				assertTrue(box.isEnabled());
				return;
			}
		}
		throw new AssertionError("Adult is not shown");
	}

	/** Names Ada Lovelace as the friend and waits for the criteria from the stand-in. */
	private ExpandableListView openCriteria() throws Exception {
		SelectFriendScreenFragment form = openFindGift();
		setText(form, R.id.select_friend_first_name_edit, "Ada");
		setText(form, R.id.select_friend_last_name_edit, "Lovelace");
		form.getView().findViewById(R.id.select_friend_next_btn).performClick();
		ShadowLooper.idleMainLooper();
		final ExpandableListView list = (ExpandableListView) current(SelectCriteriaFragment.class).getView().findViewById(R.id.select_criteria_expandable_list);
		// The adapter is set only once the attributes arrive from the server.
		await(new Check() { public boolean done() { return list.getExpandableListAdapter() != null; } });
		return list;
	}
}
