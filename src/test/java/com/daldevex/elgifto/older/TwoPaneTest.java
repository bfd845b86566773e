/*
 * Runs on a 1024×768 dp configuration, so the main screen uses its two-pane layouts. Before each
 * test it registers Ann with a local ElgiftoServer and saves the login reply in AuthSharedPref, so
 * that the main screen built afterwards starts signed in. open() clicks a drawer entry by name,
 * and in() reads the fragment placed in a given pane frame. await polls for panes whose content
 * comes from the server.
 */
package com.daldevex.elgifto.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.entities.MatchingGift;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.MatchingCategoriesFragment;
import com.daldevex.elgifto.fragments.SelectCriteriaFragment;
import com.daldevex.elgifto.fragments.SelectFriendScreenFragment;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.OccasionSharedPref;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** On tablets the drawer opens the two-pane screens, whose panes get the arguments they read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class TwoPaneTest {
	private ElgiftoServer server;
	private MenuScreenActivity menu;

	@Before
	public void logIn() throws Exception {
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
		// Registration is a POST whose parameters go in the query string.
		HttpURLConnection http = (HttpURLConnection) new URL(server.url()
				+ "UserService/Register?Email=ann@example.com&Password=pw&FirstName=Ann&LastName=Lee").openConnection();
		http.setRequestMethod("POST");
		// The "\A" delimiter makes the Scanner return the whole response body as one token.
		try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// The reply is saved before the main screen is built, so that screen starts signed in.
			new AuthSharedPref(RuntimeEnvironment.getApplication()).saveDetails(new Gson().fromJson(all.next(), AuthenticateResponse.class));
		}
		menu = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void open(int section) {
		ListView drawer = (ListView) menu.findViewById(R.id.menu_screen_drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (menu.getString(section).equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				drawer.performItemClick(drawer.getChildAt(i), i, i);
			}
		}
		// Idling commits the fragment transactions that the drawer click started.
		ShadowLooper.idleMainLooper();
	}

	private Fragment in(int frame) {
		// Returns null when no fragment is in that frame.
		return menu.getFragmentManager().findFragmentById(frame);
	}

	private static void await(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 100 && !check.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(check.call());
	}

	@Test
	public void findAGiftShowsTheFriendAboveTheCriteria() {
		open(R.string.select_friend_criteria_screen);
		assertTrue(in(R.id.select_friend_framelayout) instanceof SelectFriendScreenFragment);
		assertTrue(in(R.id.select_criteria_framelayout) instanceof SelectCriteriaFragment);
		// The default of −1 tells a missing argument apart from the expected 0.
		assertEquals(0, in(R.id.select_friend_framelayout).getArguments().getInt("redirect_from", -1));
	}

	@Test
	public void staffPicksShowBesideTheGiftsOfTheFirstPick() throws Exception {
		open(R.string.staff_picks_screen);
		// Waits until the gifts pane exists, has a view and lists at least one gift.
		await(() -> in(R.id.matching_gifts_framelayout) != null && in(R.id.matching_gifts_framelayout).getView() != null
				&& names(in(R.id.matching_gifts_framelayout)).size() > 0);
		assertTrue(in(R.id.matching_categories_framelayout) instanceof MatchingCategoriesFragment);
		assertEquals(1, in(R.id.matching_categories_framelayout).getArguments().getInt("type"));
		// the first staff pick is the watches (sub-category 11)
		assertEquals(Arrays.asList("Classic Steel Watch", "Sport Digital Watch"), names(in(R.id.matching_gifts_framelayout)));
	}

	@Test
	public void theStaffPicksPaneAddsItsNextPageAtItsEnd() throws Exception {
		// sixteen picks on the stand-in, one more than the pane's page of fifteen
		Field catalogue = ElgiftoServer.class.getDeclaredField("catalogue");
		catalogue.setAccessible(true);
		JsonArray picks = ((JsonObject) catalogue.get(server)).getAsJsonArray("staffPicks");
		while (picks.size() < 16) {
			// deepCopy makes each added pick a separate JSON element.
			picks.add(picks.get(0).deepCopy());
		}
		open(R.string.staff_picks_screen);
		await(() -> in(R.id.matching_categories_framelayout) != null && in(R.id.matching_categories_framelayout).getView() != null);
		RecyclerView list = (RecyclerView) in(R.id.matching_categories_framelayout).getView().findViewById(R.id.categories_list);
		// The first page must hold exactly fifteen picks.
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
		// Scrolls by one list height up to twenty times, sleeping and idling each time so that the
		// next-page request and its callback complete. It stops as soon as the count changes.
		for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 15; i++) {
			list.scrollBy(0, list.getHeight()); // the user scrolls to the end
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(16, list.getAdapter().getItemCount());
	}

	@Test
	public void theSpecialEventIsTitledWithTheComingOccasion() throws Exception {
		// the main screen fetches the occasion suggestions at its start
		await(() -> new OccasionSharedPref(menu).getDetails() != null);
		open(R.string.special_event_screen);
		// The action bar title must equal the Occasion field of the stored suggestion.
		assertEquals(new OccasionSharedPref(menu).getDetails().Occasion,
				((TextView) menu.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
	}

	/**
	 * Collects product names only from rows that are MatchingGift items, skipping rows of any
	 * other type, and returns an empty list while the list has no adapter.
	 */
	private static List<String> names(Fragment gifts) {
		ListView list = (ListView) gifts.getView().findViewById(R.id.match_gift_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof MatchingGift) {
				names.add(((MatchingGift) list.getItemAtPosition(i)).getProductName());
			}
		}
		return names;
	}
}
