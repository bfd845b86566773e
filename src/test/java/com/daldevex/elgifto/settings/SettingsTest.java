/*
 * Each test registers Ann on a fresh local ElgiftoServer, builds the main screen as a guest or
 * after logging in through LoginActivity, and opens Settings from the drawer. It then drives
 * either the phone buttons by view id or, under sw600dp, the preference rows by key. Effects are
 * checked in the app's preference stores, in the scheduled alarms and, through assertServerKept,
 * in what the server returns for the user. The menu field holds the controller of the latest main
 * screen, which pause/resume and recreate act on. waitFor polls wherever a change has to go
 * through the server.
 */
package com.daldevex.elgifto.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.SettingsScreenFragment;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.SocialAuthPref;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.daldevex.elgifto.utils.SocialMediaUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Settings as a user reaches them: the drawer's Settings opens SettingsFragment on phones and the
 * preference screen (SettingsScreenDialogFragment) on tablets, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The credentials registered in startServer and typed in logInFrom.
	 */
	private static final String EMAIL = "ann@example.com", PASSWORD = "secret";
	private static final String[] PROVIDERS = {"facebook", "twitter", "googleplus"};
	private ElgiftoServer server;
	/**
	 * Replaced by guest() or loggedIn(); assertServerKept reads the user id through it.
	 */
	private ActivityController<MenuScreenActivity> menu;

	@Before
	public void startServer() throws Exception {
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
		// Opening the stream sends the registration GET; it is closed at once since only the side
		// effect matters.
		new URL(server.url() + "UserService/Register?FirstName=Ann&LastName=Lee&Email=" + EMAIL
				+ "&Password=" + PASSWORD).openStream().close();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// ---- phones: SettingsFragment ----

	@Test
	public void phoneLogInShowsTheAccountAndLogOutEndsIt() {
		MenuScreenActivity screen = openSettings(guest());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.elgifto_login_btn).getVisibility());

		screen.findViewById(R.id.elgifto_login_btn).performClick();
		// The login button started LoginActivity, and logInFrom plays that login with the same
		// intent.
		logInFrom(shadowOf(screen).getNextStartedActivity());
		// Pausing and resuming lets the settings screen show the account that is now stored.
		menu.pause().resume();
		assertEquals(EMAIL, text(screen, R.id.elgifto_email_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.elgifto_logout_btn).getVisibility());

		screen.findViewById(R.id.elgifto_logout_btn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.elgifto_login_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.elgifto_login_details).getVisibility());
		// After logging out, the stored auth state is marked as skipped.
		assertTrue(new AuthSharedPref(screen).isSkip());
	}

	@Test
	public void phonePreferencesGoToTheServerAndAreKept() throws Exception {
		MenuScreenActivity screen = openSettings(loggedIn());
		screen.findViewById(R.id.send_notify_btn).performClick();
		// Each toggle is awaited because the new value is kept only after the server round trip.
		// The awaited values show notifications and e-mail alerts starting on and the automatic
		// target price starting off.
		waitFor(() -> !new UserSettingsPref(screen).getDetails().isSendNotifications());
		screen.findViewById(R.id.send_email_btn).performClick();
		waitFor(() -> !new UserSettingsPref(screen).getDetails().isSendEmailAlerts());
		screen.findViewById(R.id.auto_target_btn).performClick();
		waitFor(() -> new UserSettingsPref(screen).getDetails().isAutoTargetPrice());

		screen.findViewById(R.id.discount_percentage).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's EditText is found by walking its view tree.
		find(dialog.getWindow().getDecorView(), EditText.class).setText("100");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.discount_value_range), ShadowToast.getTextOfLatestToast());
		// Resetting ensures that the next check sees a new toast, not the one just shown.
		ShadowToast.reset();
		// A value too large for an int gets the same range message.
		find(dialog.getWindow().getDecorView(), EditText.class).setText("99999999999");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.discount_value_range), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.discount_percentage).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("25");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 25 typed in is kept as the fraction 0.25 and shown on the button as "25%".
		waitFor(() -> new UserSettingsPref(screen).getDetails().getDiscountPercentage() == 0.25f);
		assertEquals(screen.getString(R.string.discount_percentage) + "25%", text(screen, R.id.discount_percentage));
		assertServerKept(false, false, true, 0.25);
	}

	@Test
	public void phoneBirthdayRemindersAreKeptAndSetTheAlarms() {
		// A stored friend, Bob, gives the reminder settings alarms to set.
		MenuScreenActivity screen = openSettings(withFriend(guest()));
		screen.findViewById(R.id.on_day_btn).performClick();
		assertFalse(new UserSettingsPref(screen).isOnDayNotify());
		assertOnlyWeekBeforeAlarm(screen);
		screen.findViewById(R.id.one_week_btn).performClick();
		assertFalse(new UserSettingsPref(screen).isWeekBeforeNotify());
		// With both reminders off, no alarm remains.
		assertTrue(alarms(screen).getScheduledAlarms().isEmpty());
	}

	@Test
	public void phoneSocialAccountsConnectAndDisconnect() {
		MenuScreenActivity screen = openSettings(loggedIn());
		// Each row holds the login, logout and e-mail view ids of one provider, in PROVIDERS
		// order.
		int[][] ids = {
				{R.id.facebook_login_btn, R.id.facebook_logout_btn, R.id.facebook_email_tv},
				{R.id.twitter_login_btn, R.id.twitter_logout_btn, R.id.twitter_email_tv},
				{R.id.google_plus_login_btn, R.id.google_plus_logout_btn, R.id.google_plus_email_tv}};
		for (int i = 0; i < ids.length; i++) {
			screen.findViewById(ids[i][0]).performClick();
			assertEquals(PROVIDERS[i] + ".user@example.com", text(screen, ids[i][2]));
			// Connecting stores a token for the provider, and disconnecting removes its stored
			// profile.
			assertNotNull(new SocialAuthPref(screen).getToken(PROVIDERS[i]));
			screen.findViewById(ids[i][1]).performClick();
			assertNull(new SocialAuthPref(screen).getProfile(PROVIDERS[i]));
			assertEquals(View.VISIBLE, screen.findViewById(ids[i][0]).getVisibility());
		}
	}

	// ---- tablets: SettingsScreenFragment in SettingsScreenDialogFragment ----

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletLogInShowsTheAccountAndLogOutEndsIt() {
		MenuScreenActivity screen = openSettings(guest());
		SettingsScreenFragment settings = settings(screen);
		// row() builds the row view from the adapter, so its buttons can be clicked.
		row(settings, "elgifto_login").findViewById(R.id.login_btn).performClick();
		logInFrom(shadowOf(screen).getNextStartedActivity());
		menu.pause().resume();

		// The row is built again after the resume, so it shows the new state rather than the stale
		// one.
		View row = row(settings, "elgifto_login");
		assertEquals(EMAIL, text(row, R.id.tvEmail));
		row.findViewById(R.id.logout_btn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.login_btn).getVisibility());
		assertTrue(new AuthSharedPref(screen).isSkip());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletPreferencesGoToTheServerAndAreKept() throws Exception {
		MenuScreenActivity screen = openSettings(loggedIn());
		SettingsScreenFragment settings = settings(screen);
		click(settings, "send_notifications");
		waitFor(() -> !new UserSettingsPref(screen).getDetails().isSendNotifications());
		click(settings, "send_email_alerts");
		waitFor(() -> !new UserSettingsPref(screen).getDetails().isSendEmailAlerts());
		click(settings, "auto_target_price");
		waitFor(() -> new UserSettingsPref(screen).getDetails().isAutoTargetPrice());

		EditTextPreference discount = (EditTextPreference) settings.findPreference("discount_percentage");
		// 0 and 100 are refused with the range message, leaving the stored text at "10"; 25 is
		// then accepted. The dialog is reopened for each value.
		for (String value : new String[]{"0", "100", "25"}) {
			click(settings, "discount_percentage");
			Dialog dialog = ShadowDialog.getLatestDialog();
			discount.getEditText().setText(value);
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			if (!value.equals("25")) {
				assertEquals(screen.getString(R.string.discount_value_range), ShadowToast.getTextOfLatestToast());
				assertEquals("10", discount.getText());
			}
		}
		waitFor(() -> new UserSettingsPref(screen).getDetails().getDiscountPercentage() == 0.25f);
		assertServerKept(false, false, true, 0.25);
	}

	/** Rotated with the settings open: the restored screen shows them and still saves them. */
	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletSettingsOutliveARotation() {
		openSettings(loggedIn());
		// recreate rebuilds the activity as a rotation does, so the screen is read from the
		// controller afterwards; settings() checks that the dialog is still showing.
		menu.recreate();
		MenuScreenActivity screen = menu.get();
		click(settings(screen), "send_notifications");
		waitFor(() -> !new UserSettingsPref(screen).getDetails().isSendNotifications());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletBirthdayRemindersAreKeptAndSetTheAlarms() {
		MenuScreenActivity screen = openSettings(withFriend(guest()));
		SettingsScreenFragment settings = settings(screen);
		click(settings, "birthday_notifications_on_day");
		assertFalse(new UserSettingsPref(screen).isOnDayNotify());
		assertOnlyWeekBeforeAlarm(screen);
		click(settings, "birthday_notifications_week_before");
		assertFalse(new UserSettingsPref(screen).isWeekBeforeNotify());
		assertTrue(alarms(screen).getScheduledAlarms().isEmpty());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletSocialAccountsConnectAndDisconnect() {
		MenuScreenActivity screen = openSettings(loggedIn());
		SettingsScreenFragment settings = settings(screen);
		String[] keys = {"facebook_login", "twitter_login", "google_plus_login"};
		for (int i = 0; i < keys.length; i++) {
			View row = row(settings, keys[i]);
			row.findViewById(R.id.login_btn).performClick();
			assertEquals(PROVIDERS[i] + ".user@example.com", text(row, R.id.tvEmail));
			assertNotNull(new SocialAuthPref(screen).getToken(PROVIDERS[i]));
			row.findViewById(R.id.logout_btn).performClick();
			assertNull(new SocialAuthPref(screen).getProfile(PROVIDERS[i]));
			// After disconnecting, the provider no longer counts as available.
			assertFalse(new SocialMediaUtil(screen, settings).isProviderAvailable(PROVIDERS[i]));
			assertEquals(View.VISIBLE, row.findViewById(R.id.login_btn).getVisibility());
		}
	}

	// ---- helpers ----

	private MenuScreenActivity guest() {
		// Nothing has logged in here, so the screen opens as a guest.
		menu = Robolectric.buildActivity(MenuScreenActivity.class).setup();
		return menu.get();
	}

	/** Logs in on the launcher as a user does, then opens the main screen it starts. */
	private MenuScreenActivity loggedIn() {
		// A fresh intent carries no "settings" extra, so this is the launcher login path.
		Intent next = logInFrom(new Intent());
		menu = Robolectric.buildActivity(MenuScreenActivity.class, next).setup();
		return menu.get();
	}

	private Intent logInFrom(Intent intent) {
		// setClass keeps any extras the incoming intent already has.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_email_et)).setText(EMAIL);
		((EditText) login.findViewById(R.id.login_password_et)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		// from settings it returns only once the user's preferences are kept, so settings shows the user
		assertTrue(!intent.hasExtra("settings") || new UserSettingsPref(login).getDetails() != null);
		waitFor(() -> new UserSettingsPref(login).getDetails() != null);
		// Returns the intent LoginActivity started, which loggedIn builds the main screen from.
		return shadowOf(login).getNextStartedActivity();
	}

	private MenuScreenActivity withFriend(MenuScreenActivity screen) {
		// The friend's birthday is kept as "15-Mar-1990".
		ElgiftoDB.getInstance(screen).addFriend(new ContactFriend("Bob", "Lee", "15-Mar-1990", null, false, 0));
		return screen;
	}

	private MenuScreenActivity openSettings(MenuScreenActivity screen) {
		ListView drawer = (ListView) screen.findViewById(R.id.menu_screen_drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (screen.getString(R.string.settings_screen).equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				// A null view is passed because the click is handled by position.
				drawer.performItemClick(null, i, i);
			}
		}
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private static SettingsScreenFragment settings(MenuScreenActivity screen) {
		// On tablets the preference screen lives in a dialog, which must be showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return (SettingsScreenFragment) screen.getFragmentManager().findFragmentById(R.id.settingsFragment);
	}

	/** The row the preference list shows for this key, as its adapter binds it. */
	private static View row(SettingsScreenFragment settings, String key) {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		// getView with no recycled view returns a row freshly bound to the preference's current
		// state.
		return list.getAdapter().getView(position(list, settings.findPreference(key)), null, list);
	}

	private static void click(SettingsScreenFragment settings, String key) {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		int position = position(list, settings.findPreference(key));
		// Clicking by position goes through the list's item click, which the preference list
		// handles.
		list.performItemClick(null, position, position);
	}

	/**
	 * Matches the preference by identity and throws an AssertionError naming its key when the list
	 * does not contain it.
	 */
	private static int position(ListView list, Preference preference) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) {
				return i;
			}
		}
		throw new AssertionError(preference.getKey());
	}

	private void assertServerKept(boolean notify, boolean email, boolean autoTarget, double discount) throws Exception {
		// Reads back from the server the preferences kept for the stored user id.
		String url = server.url() + "UserService/GetPreferences?UserID=" + new AuthSharedPref(menu.get()).getUserId();
		JsonObject prefs = JsonParser.parseReader(new InputStreamReader(new URL(url).openStream())).getAsJsonObject();
		assertEquals(notify, prefs.get("SendNotifications").getAsBoolean());
		assertEquals(email, prefs.get("SendEmailAlerts").getAsBoolean());
		assertEquals(autoTarget, prefs.get("AutoTargetPrice").getAsBoolean());
		// The discount is compared as a double within a small tolerance.
		assertEquals(discount, prefs.get("DiscountPercentage").getAsDouble(), 1e-6);
	}

	private static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** Alarms are set again for the stored friends: only the week-before one each. */
	private static void assertOnlyWeekBeforeAlarm(Context context) {
		// Checking first that the list is not empty keeps the loop from passing with no alarms at
		// all.
		assertFalse(alarms(context).getScheduledAlarms().isEmpty());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
			// The default of true makes an alarm that lacks the extra fail as well.
			assertFalse(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("on_day_value", true));
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(MenuScreenActivity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * A depth-first search that returns the view itself when it matches, otherwise the first
	 * matching descendant, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Polls up to 100 times, 50 ms apart, idling the main looper each round. An interruption is
	 * rethrown as an AssertionError, so callers need no throws clause.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}
}
