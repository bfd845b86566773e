/*
 * Exercises LoginActivity through its widgets against a fresh local ElgiftoServer for each test,
 * whose address is written into Elgifto_Constants before the test and which is stopped afterwards.
 * The register helper creates an account through the app's own dialog, and most tests build on it;
 * forget then clears the kept user. Replies arrive while the test thread waits, so await polls a
 * condition while draining the main looper. Started activities and toasts are read back from
 * Robolectric shadows.
 */
package com.daldevex.elgifto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.UserSettingsPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The start of the app: LoginActivity against the backend stand-in, on to MenuScreenActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ElgiftoServer server;

	@Before
	public void startServer() throws Exception {
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Checks up to 100 times with 50 ms sleeps, about five seconds, and runs the main looper
	 * between checks so that replies posted back to it get handled. The final call fails the test
	 * with "timed out" if the condition still does not hold.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}

	private static LoginActivity start(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * screen must be a Dialog or a LoginActivity; anything else fails the cast.
	 */
	private static void type(Object screen, int id, String text) {
		EditText field = screen instanceof Dialog ? (EditText) ((Dialog) screen).findViewById(id)
				: (EditText) ((LoginActivity) screen).findViewById(id);
		field.setText(text);
	}

	/** Registers through the app's register dialog and waits for the main screen to be opened. */
	private Intent register(String email, String password) throws Exception {
		final LoginActivity login = start(null);
		// The register button opens a dialog, which is read back as the latest dialog Robolectric
		// saw.
		login.findViewById(R.id.register_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.first_name_et, "Ann");
		type(dialog, R.id.last_name_et, "Lee");
		type(dialog, R.id.login_email_et, email);
		type(dialog, R.id.login_password_et, password);
		dialog.findViewById(R.id.register_btn).performClick();
		// Peeking leaves the started intent in place, so getNextStartedActivity below can still
		// take it.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A successful registration must close the dialog as well as start the next screen.
		assertFalse(dialog.isShowing());
		return shadowOf(login).getNextStartedActivity();
	}

	/** Drops the kept user, as a fresh install has none. */
	private static void forget() {
		new AuthSharedPref(RuntimeEnvironment.getApplication()).clearDetails();
	}

	private LoginActivity logIn(Intent intent, String email, String password) {
		LoginActivity login = start(intent);
		type(login, R.id.login_email_et, email);
		type(login, R.id.login_password_et, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void registeringKeepsTheNewUserAndOpensTheMainScreen() throws Exception {
		Intent next = register("ann@example.com", "secret1");

		assertEquals(MenuScreenActivity.class.getName(), next.getComponent().getClassName());
		// The preferences are read through a MenuScreenActivity context, the screen that comes
		// next.
		AuthSharedPref prefs = new AuthSharedPref(Robolectric.setupActivity(MenuScreenActivity.class));
		assertEquals("ann@example.com", prefs.getDetails().getEmail());
		// Registration must store a positive user id and must not leave the guest flag set.
		assertTrue(prefs.getUserId() > 0);
		assertFalse(prefs.isSkip());
	}

	@Test
	public void logInWithARegisteredAccountReachesTheMainScreen() throws Exception {
		register("bob@example.com", "secret2");
		// Without clearing, the account kept by register would still be stored when the next
		// LoginActivity starts.
		forget();

		final LoginActivity login = logIn(null, "bob@example.com", "secret2");
		await(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MenuScreenActivity.class.getName(), next.getComponent().getClassName());
		// The login screen finishes itself rather than staying under the main screen.
		assertTrue(login.isFinishing());
		assertEquals("bob@example.com", new AuthSharedPref(login).getDetails().getEmail());
		// the user's preferences are asked for and kept
		await(() -> new UserSettingsPref(login).getDetails() != null);

		// Building the main screen from the intent LoginActivity sent checks that it starts with
		// more than one drawer row.
		MenuScreenActivity menu = Robolectric.buildActivity(MenuScreenActivity.class, next).setup().get();
		assertTrue(((ListView) menu.findViewById(R.id.menu_screen_drawer_list)).getCount() > 1);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		register("cat@example.com", "secret3");
		forget();

		final LoginActivity login = logIn(null, "cat@example.com", "wrong");
		// The expected text is the server's reply, shown as a toast.
		await(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));

		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void startedFromSettingsALogInReturnsThere() throws Exception {
		register("dan@example.com", "secret4");
		// With the settings extra, a successful login finishes the screen without starting another
		// activity.
		final LoginActivity login = logIn(new Intent().putExtra("settings", true), "dan@example.com", "secret4");

		await(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordReachesTheServer() throws Exception {
		register("eve@example.com", "secret5");
		// Started with the gift_manager extra; the forgot-password dialog must still reach the
		// server.
		LoginActivity login = start(new Intent().putExtra("gift_manager", true));
		login.findViewById(R.id.forgot_password_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.login_email_et, "eve@example.com");
		dialog.findViewById(R.id.send_btn).performClick();

		await(() -> "Password reset instructions were sent to eve@example.com".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void skipReachesTheMainScreenAsAGuestAndIsKept() {
		LoginActivity login = start(null);
		// Skipping needs no server reply, so the started intent is there at once, without await.
		login.findViewById(R.id.skip_btn).performClick();

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MenuScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(new AuthSharedPref(login).isSkip());
		// A guest is kept with user id 0.
		assertEquals(0, new AuthSharedPref(login).getUserId());
		assertNotNull(Robolectric.buildActivity(MenuScreenActivity.class, next).setup().get());

		// the next start goes straight on
		LoginActivity again = start(null);
		assertEquals(MenuScreenActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMalformedEmailIsRefusedWithoutAsking() {
		LoginActivity login = logIn(null, "not-an-email", "secret");
		// One idle is enough, because the email is refused locally and no request is waited on.
		ShadowLooper.idleMainLooper();

		assertEquals(login.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
