/*
 * Checks MenuScreenActivity against a fresh ElgiftoServer for each test: what it fetches and
 * stores on start-up, how a notification intent or a drawer click chooses the fragment in its
 * content frame, and how launchFragment uses the back stack. Some data is put on the server
 * directly over HTTP with post before the activity starts. await then polls, running the main
 * looper between checks, until the activity's fetched results show up.
 */
package com.daldevex.elgifto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.SelectFriendScreenFragment;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.OccasionSharedPref;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The main screen: what it fetches when it starts, its drawer and its content frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenActivityTest {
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
	 * Up to 100 checks 50 ms apart, about five seconds; the last check fails with "timed out".
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}

	/** A request straight to the backend, as another device of the user would make it. */
	private String post(String pathAndQuery) throws Exception {
		// pathAndQuery is appended to server.url() as it stands, so callers pass it without a
		// leading slash; parameters travel in the query string and the POST has no body.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		// getInputStream throws an IOException for an HTTP error status, which fails the test.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void aLoggedInUsersFriendsAreFetched() throws Exception {
		// The register reply is parsed with Gson to get the new user's id for the friend request.
		AuthenticateResponse user = new Gson().fromJson(
				post("UserService/Register?FirstName=Zoe&Email=zoe@example.com&Password=pw12"), AuthenticateResponse.class);
		post("UserService/SaveFriend?UserID=" + user.getUserId() + "&FirstName=Max&LastName=Moe&SocialID=");
		// The user is stored before the activity is built, so its start-up fetch asks for this
		// user's friends.
		new AuthSharedPref(RuntimeEnvironment.getApplication()).saveDetails(user);

		final MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		await(() -> !menu.getFriends().isEmpty());
		assertEquals("Max", menu.getFriends().get(0).getFirstName());
	}

	@Test
	public void theComingOccasionsSuggestionsAreKept() throws Exception {
		// No user is stored here, yet the occasion suggestions must still be fetched and kept.
		final MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		await(() -> new OccasionSharedPref(menu).getDetails() != null);

		OccasionResponse kept = new OccasionSharedPref(menu).getDetails();
		assertNotNull(kept.Occasion);
		assertFalse(kept.getOccasionSuggestions().isEmpty());
	}

	@Test
	public void aBirthdayNotificationOpensItsFriend() {
		// The notification flag and the friend as JSON decide the first screen.
		Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MenuScreenActivity.class)
				.putExtra("notification", true)
				.putExtra("contact_details", new ContactFriend(7, "Max", "Moe", "1990-05-04", null, false, 0, true).toJson());
		MenuScreenActivity menu = Robolectric.buildActivity(MenuScreenActivity.class, tapped).setup().get();
		ShadowLooper.idleMainLooper();

		Fragment shown = menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame);
		assertTrue(shown instanceof SelectFriendScreenFragment);
		// The form is given redirect_from 0, and its first-name field is filled from the friend's
		// JSON.
		assertEquals(0, shown.getArguments().getInt("redirect_from"));
		assertEquals("Max", ((EditText) shown.getView().findViewById(R.id.select_friend_first_name_edit)).getText().toString());
	}

	@Test
	public void aDrawerRowOpensItsSection() {
		MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		ListView drawer = (ListView) menu.findViewById(R.id.menu_screen_drawer_list);
		String title = menu.getString(R.string.birthday_calendar_screen);
		int row = 0;
		// Walks the rows until the birthday calendar title matches; the test relies on that row
		// existing.
		while (!title.equals(((com.daldevex.elgifto.entities.DrawerItem) drawer.getItemAtPosition(row)).getItemName())) {
			row++;
		}
		// The row number is passed as the id as well.
		drawer.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();

		assertEquals(title, menu.getActionBar().getTitle());
		assertNotNull(menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame));
		// the last row is the logo and opens nothing
		Fragment shown = menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame);
		// Clicking the last row must leave the very same fragment instance in the frame.
		drawer.performItemClick(null, drawer.getCount() - 1, 0);
		ShadowLooper.idleMainLooper();
		assertSame(shown, menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame));
	}

	@Test
	public void aFragmentLaunchedOnTheBackStackReturnsOnBack() {
		MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		Fragment first = new Fragment(), second = new Fragment();
		// Only the second launch is added to the back stack, so back returns to the first.
		menu.launchFragment(first, false);
		menu.launchFragment(second, true);
		// Fragment transactions are committed later; running them now lets findFragmentById see
		// second.
		menu.getFragmentManager().executePendingTransactions();
		assertSame(second, menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame));

		menu.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertSame(first, menu.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame));
	}
}
