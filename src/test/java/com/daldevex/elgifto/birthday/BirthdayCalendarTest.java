/*
 * Drives the birthday calendar through MenuScreenActivity's drawer and checks what reaches the
 * friends database, the scheduled alarms and the posted notifications. Each test begins with
 * ElgiftoDB's single instance reset. openCalendar builds a new activity and keeps it and its
 * controller in fields that currentScreen, rowMenu and the rotation test read. Friends are added
 * through the form or directly with store, with birth dates in the dd-MMM-yyyy form. Alarms are
 * inspected through ShadowAlarmManager, and deliver replays a fired alarm through
 * NotificationReceiver into NotificationService. Tests that change the default Locale or TimeZone
 * restore it in finally.
 */
package com.daldevex.elgifto.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.entities.ElgiftoHelper;
import com.daldevex.elgifto.fragments.BirthdayCalFragment;
import com.daldevex.elgifto.fragments.SelectFriendScreenFragment;
import com.daldevex.elgifto.receiver.NotificationReceiver;
import com.daldevex.elgifto.service.NotificationService;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.daldevex.elgifto.utils.AlarmUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BirthdayCalendarTest {

	/**
	 * Set by openCalendar and replaced after recreate, since each build gives a new activity.
	 */
	private ActivityController<MenuScreenActivity> controller;
	private MenuScreenActivity activity;

	@Before
	public void freshDatabase() throws Exception {
		// ElgiftoDB keeps the first Context it is given; each test has its own application.
		Field instance = ElgiftoDB.class.getDeclaredField("instance");
		// getDeclaredField finds the field whatever its access, and setAccessible lets the write
		// go through.
		instance.setAccessible(true);
		// The field is static, so the target object is null; the next getInstance call then makes
		// a database bound to this test's application.
		instance.set(null, null);
	}

	@Test
	public void addEditSearchAndDeleteABirthday() {
		BirthdayCalFragment calendar = openCalendar();
		// the first visit shows the help, the next ones don't
		Dialog help = ShadowDialog.getLatestDialog();
		// Opening the calendar for the first time shows a help dialog.
		assertTrue(help.isShowing());
		assertNotNull(help.findViewById(R.id.help_bday_text));
		help.dismiss();

		// add: name, a birth date from the picker, OK
		shadowOf(activity).clickMenuItem(R.id.add_menu_item);
		SelectFriendScreenFragment form = currentScreen(SelectFriendScreenFragment.class);
		setText(form, R.id.select_friend_first_name_edit, "Ada");
		setText(form, R.id.select_friend_last_name_edit, "Lovelace");
		form.getView().findViewById(R.id.select_friend_dob_edit).performClick();
		// Clicking the birth-date field opens a DatePickerDialog, taken as the latest dialog
		// shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from 0, so Calendar.MARCH is 2.
		picker.updateDate(1990, Calendar.MARCH, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Once the date is set, the OK button saves the friend and returns to the calendar.
		form.getView().findViewById(R.id.select_friend_ok_btn).performClick();
		ShadowLooper.idleMainLooper();

		// Identity check: the calendar fragment from before is back on show, not a new one.
		assertTrue(currentScreen(BirthdayCalFragment.class) == calendar);
		// Counts help dialogs over every dialog shown in this test, so a second help on returning
		// to the calendar would make the count 2.
		int helps = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			helps += shown.findViewById(R.id.help_bday_text) != null ? 1 : 0;
		}
		assertEquals(1, helps);
		List<ContactFriend> friends = ElgiftoDB.getInstance(activity).getAllFriends();
		assertEquals(1, friends.size());
		// The stored birth date uses dd-MMM-yyyy in the default locale, for example 05-Mar-1990 in
		// English.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(date(1990, Calendar.MARCH, 5)),
				friends.get(0).getDateOfBirth());
		// Adding one friend schedules two alarms; the alarm tests below tell them apart by the
		// on_day_value extra.
		assertEquals(2, alarms().getScheduledAlarms().size());

		// the year list: a March header and the friend's row, with the weekday of the day it counts to
		// (next year's birthday once March is past)
		ListView yearList = (ListView) calendar.getView().findViewById(R.id.calendar_year_list);
		// One month header row plus the friend's row.
		assertEquals(2, yearList.getAdapter().getCount());
		assertEquals("Ada Lovelace", rowName(yearList.getAdapter(), 1, yearList));
		Calendar counted = Calendar.getInstance();
		// Today plus getDaysFromToday gives the date the row counts to, and the row must show that
		// date's weekday abbreviation.
		counted.add(Calendar.DAY_OF_MONTH, ElgiftoHelper.getDaysFromToday(friends.get(0).getDateOfBirth()));
		assertEquals(new SimpleDateFormat("EEE").format(counted.getTime()),
				((android.widget.TextView) yearList.getAdapter().getView(1, null, yearList).findViewById(R.id.textviewday)).getText());

		// edit through the row's menu
		rowMenu(yearList, 1, R.id.edit_contact);
		// The edit item opens the same form fragment, filled with the friend's current name.
		form = currentScreen(SelectFriendScreenFragment.class);
		assertEquals("Ada", ((EditText) form.getView().findViewById(
				R.id.select_friend_first_name_edit)).getText().toString());
		setText(form, R.id.select_friend_first_name_edit, "Augusta");
		form.getView().findViewById(R.id.select_friend_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
		// Editing must change the one friend in place, not add a second.
		friends = ElgiftoDB.getInstance(activity).getAllFriends();
		assertEquals(1, friends.size());
		assertEquals("Augusta", friends.get(0).getFirstName());
		// The list is looked up again from the calendar now on show before the renamed row is
		// read.
		yearList = (ListView) currentScreen(BirthdayCalFragment.class).getView()
				.findViewById(R.id.calendar_year_list);
		assertEquals("Augusta Lovelace", rowName(yearList.getAdapter(), 1, yearList));

		// search by the start of a first or last name
		EditText search = (EditText) calendar.getView().findViewById(R.id.calendar_search_edit_text);
		// "lov" matches the start of Lovelace, so the header and the row stay.
		search.setText("lov");
		assertEquals(2, yearList.getAdapter().getCount());
		// No first or last name starts with "bab", so the month header goes as well.
		search.setText("bab");
		assertEquals(0, yearList.getAdapter().getCount());
		// Clearing the search brings back the full list.
		search.setText("");
		assertEquals(2, yearList.getAdapter().getCount());

		// delete after confirming; its alarms go too
		rowMenu(yearList, 1, R.id.delete_contact);
		// Delete asks for confirmation first; its positive button carries the delete out.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ElgiftoDB.getInstance(activity).getAllFriends().isEmpty());
		assertEquals(0, yearList.getAdapter().getCount());
		// Deleting the friend cancels both of its alarms.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(activity.getString(R.string.delete_friend), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browsingMonthsShowsThatMonthsBirthdaysWithTheirPhotos() throws Exception {
		// A 40 by 40 PNG in the cache directory serves as the friend's photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "grace.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		String dob = new SimpleDateFormat("dd-MMM-yyyy").format(date(1985, next.get(Calendar.MONTH), 20));
		ElgiftoDB.getInstance(RuntimeEnvironment.getApplication())
				.addFriend(new ContactFriend("Grace", "Hopper", dob, photo.getPath(), false, 0));
		BirthdayCalFragment calendar = openCalendar();
		View root = calendar.getView();
		ListView monthList = (ListView) root.findViewById(R.id.calendar_day_list);
		// The birthday falls in next month, so the current month lists no one.
		assertEquals(0, monthList.getAdapter().getCount());

		// The right arrow moves to next month, which lists the friend and names the month.
		root.findViewById(R.id.calendar_right_arrow).performClick();
		assertEquals(1, monthList.getAdapter().getCount());
		assertEquals(new SimpleDateFormat("MMMM").format(next.getTime()),
				((android.widget.TextView) root.findViewById(R.id.calendar_month_textView)).getText());
		// the 20th has a dot
		ListAdapter days = ((android.widget.GridView) root.findViewById(R.id.day_gridView)).getAdapter();
		// Every grid cell is checked: only the cell whose text is "20" may show its dot, and the
		// failure message names the index and item of a wrong cell.
		for (int i = 0; i < days.getCount(); i++) {
			View cell = days.getView(i, null, (android.view.ViewGroup) root);
			int dot = cell.findViewById(R.id.cell_dot_tv).getVisibility();
			assertEquals(i + ": " + days.getItem(i), "20".equals(days.getItem(i)), dot == View.VISIBLE);
		}
		// the row shows the friend's photo once it has loaded
		ImageView picture = (ImageView) monthList.getAdapter().getView(0, null, monthList)
				.findViewById(R.id.iv_contactImage);
		// The photo shows up later, so this polls for about five seconds until the drawable's
		// bitmap is 500 pixels wide, although the file is only 40 wide.
		for (int i = 0; i < 100 && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != 500; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(500, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// Back to the current month, which again has no rows.
		root.findViewById(R.id.calendar_left_arrow).performClick();
		assertEquals(0, monthList.getAdapter().getCount());
	}

	@Test
	public void theCalendarOutlivesARotation() {
		openCalendar();
		// recreate destroys and rebuilds the activity as a rotation does, so the activity field is
		// refreshed before currentScreen reads it.
		controller.recreate();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		View root = currentScreen(BirthdayCalFragment.class).getView();
		// The calendar restored after recreation must still have its year-list adapter.
		assertNotNull(((ListView) root.findViewById(R.id.calendar_year_list)).getAdapter());
	}

	@Test
	public void anAlarmReachingTheServicePostsTheReminderUnlessRemindersAreOff() {
		Context context = RuntimeEnvironment.getApplication();
		ElgiftoDB.getInstance(context).addFriend(new ContactFriend("Alan", "Turing",
				new SimpleDateFormat("dd-MMM-yyyy").format(date(1912, Calendar.JUNE, 23)), "", false, 0));
		// With one friend stored, this schedules that friend's two alarms.
		AlarmUtil.getInstance(context).onCreateBDayNotify(null);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		Intent onDay = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// The on-day alarm is the one whose intent carries on_day_value true; it must fire on
			// the 23rd at hour 0.
			if (intent.getBooleanExtra("on_day_value", false)) {
				onDay = intent;
				Calendar when = Calendar.getInstance();
				when.setTimeInMillis(alarm.getTriggerAtMs());
				assertEquals(23, when.get(Calendar.DAY_OF_MONTH));
				assertEquals(0, when.get(Calendar.HOUR_OF_DAY));
			}
		}
		assertNotNull(onDay);

		// reminders off: the alarm's broadcast reaches the service, which posts nothing
		UserSettingsPref pref = new UserSettingsPref(context);
		// Both kinds of reminder are switched off before the alarm is replayed.
		pref.addOnDayBirthdayNotification(false);
		pref.addWeeklyBirthdayNotification(false);
		deliver(context, onDay);
		NotificationManager manager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		pref.addOnDayBirthdayNotification(true);
		// With on-day reminders back on, the same alarm posts exactly one notification.
		deliver(context, onDay);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Alan Turing's Birthday is Today!",
				shadowOf(posted.get(0)).getContentText().toString());
		// Tapping the notification opens MenuScreenActivity with the notification extra set.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(MenuScreenActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("notification", false));
		// Posting the reminder also marks the friend as notified in the database.
		assertTrue(ElgiftoDB.getInstance(context).getAllFriends().get(0).isNotify());
	}

	@Test
	public void remindersFollowTheSettings() {
		Context context = RuntimeEnvironment.getApplication();
		// nothing stored yet: the newest friend's reminders are none
		AlarmUtil.getInstance(context).onCreateBDayNotify(null);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		ElgiftoDB.getInstance(context).addFriend(new ContactFriend("Alan", "Turing",
				new SimpleDateFormat("dd-MMM-yyyy").format(date(1912, Calendar.JUNE, 23)), "", false, 0));
		new UserSettingsPref(context).addOnDayBirthdayNotification(false);
		// init() schedules again with on-day reminders off, which leaves only the weekly alarm.
		AlarmUtil.getInstance(context).init();

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The default here is true, so this passes only if the extra is present and false.
		assertFalse(shadowOf(scheduled.get(0).operation).getSavedIntent()
				.getBooleanExtra("on_day_value", true));
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
		assertEquals(Calendar.JUNE, when.get(Calendar.MONTH));
		// 16 June is seven days before the 23 June birthday, and the trigger must still lie in the
		// future.
		assertEquals(16, when.get(Calendar.DAY_OF_MONTH));
		assertTrue(when.getTimeInMillis() > System.currentTimeMillis());
	}

	@Test
	public void aDateWrittenInAnotherLanguageOrOn29FebruaryLeavesTheCalendarWorking() {
		Locale language = Locale.getDefault();
		try {
			// stored while the phone was in English, which is then switched to German
			store("Grace", new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date(1985, Calendar.MARCH, 5)));
			// The default Locale is shared by the whole JVM, hence the restore in finally.
			Locale.setDefault(Locale.GERMANY);
			// Formatted in German, the new default.
			store("Ada", new SimpleDateFormat("dd-MMM-yyyy").format(date(1992, Calendar.FEBRUARY, 29)));
			ListView yearList = (ListView) openCalendar().getView().findViewById(R.id.calendar_year_list);

			// Ada under February in any year; Grace's date can't be read in German
			assertEquals(2, yearList.getAdapter().getCount());
			assertEquals("Ada Hopper", rowName(yearList.getAdapter(), 1, yearList));
			// The header is February's full name in the current default locale, German here.
			assertEquals(new SimpleDateFormat("MMMM").format(date(2000, Calendar.FEBRUARY, 1)),
					((android.widget.TextView) yearList.getAdapter().getView(0, null, yearList)
							.findViewById(R.id.text1)).getText());
		} finally {
			Locale.setDefault(language);
		}
	}

	@Test
	public void theMonthOnShowKeepsItsListAfterADeleteAndItsBlankCellsPlain() {
		// shown is pinned to the 1st because its weekday is used below to find where the month
		// starts in the grid.
		Calendar shown = Calendar.getInstance();
		shown.set(Calendar.DAY_OF_MONTH, 1);
		shown.add(Calendar.MONTH, 1);
		store("Ada", new SimpleDateFormat("dd-MMM-yyyy").format(date(1985, shown.get(Calendar.MONTH), 20)));
		store("Grace", new SimpleDateFormat("dd-MMM-yyyy").format(date(1985, shown.get(Calendar.MONTH), 21)));
		View root = openCalendar().getView();
		root.findViewById(R.id.calendar_right_arrow).performClick();
		ListView monthList = (ListView) root.findViewById(R.id.calendar_day_list);
		// Ada's 20th comes before Grace's 21st, so Ada is the first row.
		assertEquals("Ada Hopper", rowName(monthList.getAdapter(), 0, monthList));

		rowMenu(monthList, 0, R.id.delete_contact);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After the delete, the list still shows this month, now with Grace only, and the month
		// label is unchanged.
		assertEquals(1, monthList.getAdapter().getCount());
		assertEquals("Grace Hopper", rowName(monthList.getAdapter(), 0, monthList));
		assertEquals(new SimpleDateFormat("MMMM").format(shown.getTime()),
				((android.widget.TextView) root.findViewById(R.id.calendar_month_textView)).getText());

		// on to a month whose 1st falls earlier in the week than the next month's; the cell of its
		// 1st, picked, is blank in the next month and is drawn there without the highlight
		Calendar next = (Calendar) shown.clone();
		next.add(Calendar.MONTH, 1);
		// Moves on one month at a time until the following month's 1st falls on a later weekday
		// than the shown month's 1st.
		while (next.get(Calendar.DAY_OF_WEEK) <= shown.get(Calendar.DAY_OF_WEEK)) {
			root.findViewById(R.id.calendar_right_arrow).performClick();
			shown.add(Calendar.MONTH, 1);
			next.add(Calendar.MONTH, 1);
		}
		android.widget.GridView grid = (android.widget.GridView) root.findViewById(R.id.day_gridView);
		// DAY_OF_WEEK counts Sunday as 1, so the 1st sits at grid index DAY_OF_WEEK - 1; a Tuesday
		// 1st, for example, is at index 2.
		int first = shown.get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals("1", grid.getAdapter().getItem(first));
		// Picking the 1st gives its cell a highlight background.
		grid.performItemClick(null, first, 0);
		View cell = grid.getAdapter().getView(first, null, grid);
		assertNotNull(cell.getBackground());
		// In the next month, whose 1st comes later in the week, that index is a leading blank
		// cell: with a Friday 1st, index 2 holds "".
		root.findViewById(R.id.calendar_right_arrow).performClick();
		assertEquals("", grid.getAdapter().getItem(first));
		// The highlighted view is passed back in as convertView, so the adapter must clear its
		// background when it reuses the view for a blank cell.
		assertNull(grid.getAdapter().getView(first, cell, grid).getBackground());
	}

	@Test
	public void daysToABirthdayAreWholeDaysAcrossAClockChange() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone whose clocks go forward within the next 300 days; the birthday is the day after
			long now = System.currentTimeMillis();
			int days = 0;
			for (String id : TimeZone.getAvailableIDs()) {
				TimeZone candidate = TimeZone.getTimeZone(id);
				for (int d = 1; d < 300 && days == 0; d++) {
					// d * 86400000L is d whole days in milliseconds, and the long literal keeps
					// the product from overflowing int.
					if (candidate.getOffset(now + d * 86400000L) > candidate.getOffset(now)) {
						TimeZone.setDefault(candidate);
						days = d + 1;
					}
				}
				// The inner loop stops once days is set; this ends the outer loop too.
				if (days > 0) {
					break;
				}
			}
			Calendar birthday = Calendar.getInstance();
			birthday.add(Calendar.DAY_OF_MONTH, days);
			store("Alan", new SimpleDateFormat("dd-MMM-yyyy").format(
					date(1992, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH))));
			ListView yearList = (ListView) openCalendar().getView().findViewById(R.id.calendar_year_list);

			// Across the lost hour, the count must still be days whole days, not one fewer.
			assertEquals("In " + days + " days", ((android.widget.TextView) yearList.getAdapter()
					.getView(1, null, yearList).findViewById(R.id.textView_photocount)).getText());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Each friend stored here has the last name Hopper and an empty photo path, hence row names
	 * such as "Ada Hopper".
	 */
	private static void store(String firstName, String dob) {
		ElgiftoDB.getInstance(RuntimeEnvironment.getApplication())
				.addFriend(new ContactFriend(firstName, "Hopper", dob, "", false, 0));
	}

	private BirthdayCalFragment openCalendar() {
		// Each call builds and sets up a new activity, replacing both fields.
		controller = Robolectric.buildActivity(MenuScreenActivity.class).setup();
		activity = controller.get();
		ListView drawer = (ListView) activity.findViewById(R.id.menu_screen_drawer_list);
		String title = activity.getString(R.string.birthday_calendar_screen);
		// Clicks the drawer row titled with the birthday calendar; if no row matches, nothing is
		// clicked and currentScreen fails.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (title.equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		ShadowLooper.idleMainLooper();
		return currentScreen(BirthdayCalFragment.class);
	}

	private <T> T currentScreen(Class<T> type) {
		// Running pending transactions first lets a fragment that was just launched be found in
		// the content frame.
		activity.getFragmentManager().executePendingTransactions();
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame);
		// On a type mismatch, the failure message shows the fragment that was found, or null.
		assertTrue(String.valueOf(fragment), type.isInstance(fragment));
		return type.cast(fragment);
	}

	private static void setText(Fragment fragment, int id, String text) {
		((EditText) fragment.getView().findViewById(id)).setText(text);
	}

	private static String rowName(ListAdapter adapter, int position, ListView list) {
		// Each call builds a new row view, with no view given for reuse.
		View row = adapter.getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(R.id.textView_message)).getText().toString();
	}

	/** Opens a friend row's overflow menu and picks an item. */
	private void rowMenu(ListView list, int position, int itemId) {
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.ll_overflow).performClick();
		// The overflow click shows a popup menu; its listener is then called directly with the
		// item from the popup's own menu.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		ShadowLooper.idleMainLooper();
	}

	private static void deliver(Context context, Intent alarm) {
		// The receiver is invoked directly and must respond by starting NotificationService.
		new NotificationReceiver().onReceive(context, alarm);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so any notification is posted
		// before deliver returns.
		Robolectric.buildIntentService(NotificationService.class, start).create().handleIntent();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
	}

	private static java.util.Date date(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// clear() resets every field, so the Date is midnight of that day in the default zone; the
		// month counts from 0.
		cal.clear();
		cal.set(year, month, day);
		return cal.getTime();
	}
}
