/*
 * Stores birthdays straight into ElgiftoDataBase, then reaches the calendar as a user does: it
 * opens MenuScreenActivity, clicks the birthday drawer entry, starts BridgeActivity from the
 * intent that click recorded, dismisses the first dialog and works on
 * BirthdayCalendarFragment.instance. Add and edit forms are built from the next intent the bridge
 * started. Results are read back through stored() as "FirstName DateOfBirth" strings. openCalendar
 * sets the menu and bridge fields, so every test calls it before openForm or any use of those
 * fields.
 */
package com.daldevex.elgifto.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.activities.SocialContactsActivity;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.fragments.AddContactBirthdayActivity;
import com.daldevex.elgifto.fragments.BirthdayCalendarFragment;
import com.daldevex.elgifto.fragments.BridgeActivity;
import com.daldevex.elgifto.fragments.TodayBirthdayAlarmReciever;
import com.daldevex.elgifto.friend.FindGiftFriendTest;
import com.daldevex.elgifto.storage.ElgiftoDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The older birthday calendar (BridgeActivity) and its add/edit screen, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class OlderCalendarTest {

	/**
	 * The application context that the database helper and the shared preferences are opened with.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by openCalendar; null until a test calls it.
	 */
	private BridgeActivity bridge;
	private MenuScreenActivity menu;

	/** "yyyy-MM-dd" in the current month, on day 15. */
	private static String thisMonth(int year) {
		// Calendar.MONTH is zero-based, hence the +1: in March this gives "1990-03-15". Day 15
		// exists in every month.
		return String.format("%d-%02d-15", year, Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	private void store(String first, String dob) {
		// The editor of the "Elgifto_Database" preferences is passed along with the stored
		// "PrimaryKey" value, which starts at 1 when none is stored.
		android.content.SharedPreferences keys = context.getSharedPreferences("Elgifto_Database", Context.MODE_PRIVATE);
		// The last name is always "Doe", which the notification text in the alarm test relies on.
		new ElgiftoDataBase(context).InsertContactIntoDB(keys.edit(), keys.getInt("PrimaryKey", 1), first, "Doe", dob, "", false, 0);
	}

	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		Cursor c = new ElgiftoDataBase(context).getContactsFromDB();
		while (c.moveToNext()) {
			// Each row becomes "FirstName DateOfBirth", so a list prints as, for example, "[Cid
			// 1992-01-20]" in the assertions.
			rows.add(c.getString(c.getColumnIndex("FirstName")) + " " + c.getString(c.getColumnIndex("DateOfBirth")));
		}
		c.close();
		return rows;
	}

	private BirthdayCalendarFragment openCalendar() {
		menu = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
		ListView drawer = (ListView) menu.findViewById(R.id.menu_screen_drawer_list);
		// Every drawer entry is checked by its displayed name, and the one matching the birthday
		// list string is clicked.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (menu.getString(R.string.birthday_list_screen).equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				drawer.performItemClick(drawer.getChildAt(i), i, i);
			}
		}
		// In Robolectric the drawer click only records the intent, so the bridge is built here
		// from it.
		Intent started = shadowOf(menu).getNextStartedActivity();
		bridge = Robolectric.buildActivity(BridgeActivity.class, started).setup().get();
		// Runs main-looper work the bridge posted with a delay of up to 200 ms, so that the latest
		// dialog exists before it is dismissed.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ShadowDialog.getLatestDialog().dismiss(); // the first-visit help
		// The fragment is read from its static instance field, which the bridge's setup is
		// expected to have filled.
		return BirthdayCalendarFragment.instance;
	}

	private AddContactBirthdayActivity openForm() {
		// Uses the bridge's next started intent, so a menu click or context item that starts the
		// form must come first.
		return Robolectric.buildActivity(AddContactBirthdayActivity.class,
				shadowOf(bridge).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theMonthShowsItsBirthdaysWithDotsAndSearchFindsThem() {
		// Ann falls on day 15 of this month. Bob is three months ahead, so he is missing from this
		// month's grid and panel but must still be found by the search.
		store("Ann", thisMonth(1990));
		Calendar other = Calendar.getInstance();
		// Calendar.add rolls over the year: November plus three months gives February, stored as
		// "1985-02-02".
		other.add(Calendar.MONTH, 3);
		store("Bob", String.format("1985-%02d-02", other.get(Calendar.MONTH) + 1));
		BirthdayCalendarFragment calendar = openCalendar();

		GridView month = (GridView) ((android.support.v4.view.ViewPager) calendar.getView()
				.findViewById(R.id.months_infinite_pager)).getChildAt(0);
		int dots = 0;
		for (int i = 0; i < month.getChildCount(); i++) {
			View cell = month.getChildAt(i);
			// Each cell with a visible dot must show day 15, and only one such cell may exist.
			if (cell.findViewById(R.id.dotView).getVisibility() == View.VISIBLE) {
				dots++;
				assertEquals("15", ((TextView) cell.findViewById(R.id.tv1)).getText().toString());
			}
		}
		assertEquals(1, dots);
		// listing a birthday sets its alarms
		assertFalse(shadowOf((AlarmManager) bridge.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().isEmpty());
		ListView panel = (ListView) calendar.getView().findViewById(R.id.listview_bday);
		// The panel lists only this month's birthdays, so Bob is not in it.
		assertEquals(1, panel.getAdapter().getCount());
		assertTrue(panel.getAdapter().getItem(0).toString().contains("Ann"));

		((EditText) calendar.getView().findViewById(R.id.editText_search)).setText("bo");
		ListView found = (ListView) calendar.getView().findViewById(R.id.yearBdayList);
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(found.getAdapter().getItem(0).toString().contains("Bob"));
	}

	@Test
	public void addingABirthdayWithAPhotoStoresIt() throws Exception {
		openCalendar();
		// The add item in the bridge's menu starts the add form, which openForm then builds.
		shadowOf(bridge).clickMenuItem(R.id.add_menu_item);
		AddContactBirthdayActivity form = openForm();
		((EditText) form.findViewById(R.id.firstname_et)).setText("Cid");
		((EditText) form.findViewById(R.id.lastname_et)).setText("Roe");
		form.findViewById(R.id.bday_et).performClick();
		// Clicking the birthday field opens a date picker as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so JANUARY with day 20 is stored as "1992-01-20".
		picker.updateDate(1992, Calendar.JANUARY, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the OK click run before the test goes on.
		ShadowLooper.idleMainLooper();
		// a photo from the camera, which writes it where the form asks
		form.onContextItemSelected(new RoboMenuItem(R.id.camera));
		// The form asks for the camera through startActivityForResult, naming in EXTRA_OUTPUT the
		// file it wants written.
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The test acts as the camera and writes an 8×8 PNG to that path.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo.getPath())) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK is sent with no data intent, so the form has to use the path it chose itself.
		shadowOf(form).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		form.findViewById(R.id.ok_btn).performClick();

		assertEquals("[Cid 1992-01-20]", stored().toString());
		Cursor row = new ElgiftoDataBase(context).getContactsFromDB();
		row.moveToFirst();
		// The BitmapURI column holds the plain file path of the photo.
		assertEquals(photo.getPath(), row.getString(row.getColumnIndex("BitmapURI")));
		row.close();
		// Saving closes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void aBirthdayIsEditedAndDeletedFromItsRowMenu() {
		store("Dee", thisMonth(1980));
		BirthdayCalendarFragment calendar = openCalendar();
		ListView panel = (ListView) calendar.getView().findViewById(R.id.listview_bday);

		// Calls the long-click listener directly on the first row, which selects that row for the
		// context menu items below.
		panel.getOnItemLongClickListener().onItemLongClick(panel, panel.getChildAt(0), 0, 0);
		// The title is set as well as the id because the fragment receives both.
		calendar.onContextItemSelected(new RoboMenuItem(R.id.edit_contact).setTitle("Edit"));
		AddContactBirthdayActivity form = openForm();
		EditText first = (EditText) form.findViewById(R.id.firstname_et);
		assertEquals("Dee", first.getText().toString());
		first.setText("Dana");
		form.findViewById(R.id.ok_btn).performClick();
		// Only the first name changed; the date of birth is kept.
		assertEquals("[Dana " + thisMonth(1980) + "]", stored().toString());

		panel.getOnItemLongClickListener().onItemLongClick(panel, panel.getChildAt(0), 0, 0);
		calendar.onContextItemSelected(new RoboMenuItem(R.id.delete_contact).setTitle("Delete"));
		// Deleting asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted work, so the deletion and the panel refresh finish before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(stored().isEmpty());
		assertEquals(0, panel.getAdapter().getCount());
	}

	@Test
	public void aRecentFriendFillsTheForm() {
		openCalendar();
		// Gives the main screen one friend, Eve Poe, whom the friends screen is expected to list
		// first.
		menu.showAllFriends(java.util.Arrays.asList(new FriendDetails("Eve", "Poe", null)));
		shadowOf(bridge).clickMenuItem(R.id.add_menu_item);
		ActivityController<AddContactBirthdayActivity> form = Robolectric.buildActivity(AddContactBirthdayActivity.class,
				shadowOf(bridge).getNextStartedActivity()).setup();
		// The choose-friend button shows a choice dialog; item 0 opens SocialContactsActivity.
		form.get().findViewById(R.id.chooseFriendBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		SocialContactsActivity recent = Robolectric.buildActivity(SocialContactsActivity.class,
				shadowOf(form.get()).getNextStartedActivity()).setup().get();
		shadowOf((ListView) recent.findViewById(R.id.contactList)).performItemClick(0);
		// Pausing and resuming the form makes it pick up the friend chosen on the other screen.
		form.pause().resume();

		assertEquals("Eve", ((EditText) form.get().findViewById(R.id.firstname_et)).getText().toString());
		assertEquals("Poe", ((EditText) form.get().findViewById(R.id.lastname_et)).getText().toString());
	}

	@Test
	public void aDeviceContactFillsTheFormFirstNameFirst() {
		// Registers the contacts provider from FindGiftFriendTest under the real contacts
		// authority, so the form's lookup reaches it.
		Robolectric.setupContentProvider(FindGiftFriendTest.Contacts.class, android.provider.ContactsContract.AUTHORITY);
		openCalendar();
		shadowOf(bridge).clickMenuItem(R.id.add_menu_item);
		AddContactBirthdayActivity form = openForm();
		form.findViewById(R.id.chooseFriendBtn).performClick();
		// Item 1 of the choice starts a contact picker for a result, answered here with the Phone
		// URI ending in "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.withAppendedPath(
				android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));

		// the contact's alternative name is "Hopper, Grace"
		assertEquals("Grace", ((EditText) form.findViewById(R.id.firstname_et)).getText().toString());
		// The last name is the part before the comma of the alternative name.
		assertEquals("Hopper", ((EditText) form.findViewById(R.id.lastname_et)).getText().toString());
	}

	@Test
	public void aBirthdayAlarmComingMinutesAfterMidnightStillNotifies() {
		// The default zone is process-wide, so it is saved here and restored in finally to keep it
		// from leaking into other tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone where it is now ten past midnight
			long day = 86400000L;
			// The result is (10 minutes − ms since UTC midnight) mod one day, kept in [0, day). At
			// 14:00 UTC: 600000 − 50400000 = −49800000, then +day gives 36600000, which is +10:10,
			// so local time is 00:10.
			long offset = ((600000L - System.currentTimeMillis() % day) % day + day) % day;
			// Offsets above 12 h are turned negative. At 02:00 UTC the raw offset is 79800000
			// (22:10); minus one day gives −1:50, and 02:00 − 1:50 is 00:10.
			TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "00:10"));
			Calendar today = Calendar.getInstance();
			// Ann's birthday is today's month and day in the new zone.
			store("Ann", String.format("1992-%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
			openCalendar();
			// The shadow alarm manager only records alarms, so each one aimed at
			// TodayBirthdayAlarmReciever is delivered by calling onReceive with its saved intent.
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) bridge.getSystemService(
					Context.ALARM_SERVICE)).getScheduledAlarms()) {
				Intent intent = shadowOf(alarm.operation).getSavedIntent();
				if (TodayBirthdayAlarmReciever.class.getName().equals(intent.getComponent().getClassName())) {
					new TodayBirthdayAlarmReciever().onReceive(context, intent);
				}
			}

			List<android.app.Notification> posted = shadowOf((android.app.NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			// Exactly one notification is expected, so the alarms must not post duplicates.
			assertEquals(1, posted.size());
			assertEquals("Ann Doe's Birthday is Today!", shadowOf(posted.get(0)).getContentText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void anEmptyFirstNameIsRefused() {
		openCalendar();
		shadowOf(bridge).clickMenuItem(R.id.add_menu_item);
		AddContactBirthdayActivity form = openForm();
		((EditText) form.findViewById(R.id.lastname_et)).setText("Roe");
		// OK is pressed with only the last name filled in.
		form.findViewById(R.id.ok_btn).performClick();

		assertEquals("Please enter your friend's first name!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refusal leaves nothing stored, keeps the form open and starts no screen.
		assertTrue(stored().isEmpty());
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
