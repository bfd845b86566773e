/*
 * Drives the second half of Find a Gift in MenuScreenActivity against a local ElgiftoServer. It
 * covers the matching categories, a category's gifts with sorting, paging and the brand filter, a
 * gift's details and vendors, saving a gift, and the staff picks and special event galleries.
 * @Before registers a user over HTTP, stores the account in AuthSharedPref and starts the
 * activity. Tests then launch a screen directly or from the drawer, and poll with await, because
 * server replies arrive asynchronously. Saves are checked by reading the server's state back over
 * plain HTTP through get().
 */
package com.daldevex.elgifto.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.MatchingGift;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.entities.UserPreference;
import com.daldevex.elgifto.entities.Vendor;
import com.daldevex.elgifto.fragments.BrandFilterFragment;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.GiftDetailsFragment;
import com.daldevex.elgifto.fragments.MatchingCategoriesFragment;
import com.daldevex.elgifto.fragments.MatchingGiftsFragment;
import com.daldevex.elgifto.fragments.SaveGiftFragment;
import com.daldevex.elgifto.fragments.VendorDetailsFragment;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.FriendSharedPref;
import com.daldevex.elgifto.storage.OccasionSharedPref;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Find a gift, second half, as MenuScreenActivity hosts it against the backend stand-in: a Dude,
 * Adult friend's matching categories, the headphones' gifts (Noise Cancelling 229.00 and Wireless
 * Earbuds 89.00 by Sonora, Kids Safe 24.00 by Pulse), a gift's vendors and buy page, saving it, and
 * the staff picks and special event galleries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindGiftGiftsTest {
	/**
	 * One server per test, so saved friends and gifts start empty each time.
	 */
	private ElgiftoServer server;
	/**
	 * The registered user's id, used to query the server and to build the user's settings.
	 */
	private String userId;
	private ActivityController<MenuScreenActivity> controller;
	/**
	 * Reassigned after any controller.recreate(), since the old activity is destroyed.
	 */
	private MenuScreenActivity activity;

	@Before
	public void logIn() throws Exception {
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
		// Registering is a POST that returns the account JSON.
		String account = get("UserService/Register?Email=ann@example.com&Password=pw&FirstName=Ann&LastName=Lee", "POST");
		// Only UserID is read here. The same JSON is then parsed whole into AuthenticateResponse
		// for the app to store.
		userId = JsonParser.parseString(account).getAsJsonObject().get("UserID").getAsString();
		new AuthSharedPref(RuntimeEnvironment.getApplication()).saveDetails(new Gson().fromJson(account, AuthenticateResponse.class));
		// The account must be stored before setup(), so the activity starts as this user.
		controller = Robolectric.buildActivity(MenuScreenActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void categoriesAreShownAndOpenTheirGifts() throws Exception {
		final RecyclerView list = (RecyclerView) openCategories().getView().findViewById(R.id.categories_list);
		// Waits for both the adapter and at least one laid-out row, so getChildAt(2) below has
		// rows to read.
		await(() -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(7, list.getAdapter().getItemCount());
		View headphones = list.getChildAt(2);
		assertEquals("Electronics", text(headphones, R.id.list_category_name));
		assertEquals("Headphones", text(headphones, R.id.list_sub_category_name));
		// The range spans the category's cheapest and dearest gifts, 24.00 and 229.00.
		assertEquals("$24.00 - $229.00", text(headphones, R.id.list_category_price_range));

		headphones.performClick();
		// The headphones category holds three gifts.
		MatchingGiftsFragment gifts = awaitGifts(3);
		assertEquals("Headphones", text(gifts.getView(), R.id.match_gift_category_name));
		// a gift's picture comes from the image service, at the size asked for this density (100 at mdpi)
		ListView giftList = (ListView) gifts.getView().findViewById(R.id.match_gift_list);
		// A row built with no convertView starts its own picture load.
		ImageView picture = (ImageView) giftList.getAdapter().getView(0, null, giftList).findViewById(R.id.gifts_list_product_img);
		await(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void sortingChangesTheOrder() throws Exception {
		MatchingGiftsFragment gifts = openHeadphones();
		// The order the server returns: 229.00, 89.00, 24.00.
		assertEquals(Arrays.asList("Noise Cancelling Headphones", "Wireless Earbuds", "Kids Safe Headphones"), names(gifts));
		gifts.getView().findViewById(R.id.llSort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // price, low to high
		// Sorting refetches or reorders asynchronously, so the new first name is awaited.
		await(() -> names(gifts).get(0).equals("Kids Safe Headphones"));
		// Ascending by price gives 24.00, 89.00 and then 229.00.
		assertEquals(Arrays.asList("Kids Safe Headphones", "Wireless Earbuds", "Noise Cancelling Headphones"), names(gifts));
	}

	@Test
	public void reachingTheEndOfTheListFetchesTheNextPage() throws Exception {
		// the stand-in has three headphones; with pages of two, the list's end asks for page 1,
		// which is added below page 0
		MatchingGiftsFragment gifts = openHeadphonesInPagesOfTwo();
		// All three appear only once page 1 has been fetched and added.
		await(() -> names(gifts).size() == 3);
		assertEquals(Arrays.asList("Noise Cancelling Headphones", "Wireless Earbuds", "Kids Safe Headphones"), names(gifts));
		ListView list = (ListView) gifts.getView().findViewById(R.id.match_gift_list);
		assertEquals("no loading row after the last page", 0, list.getFooterViewsCount());
	}

	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void theLoadingRowOpensNoGift() throws Exception {
		// on a short screen page 0 fills the list; the loading row waits below it
		MatchingGiftsFragment gifts = openHeadphonesInPagesOfTwo();
		ListView list = (ListView) gifts.getView().findViewById(R.id.match_gift_list);
		// Exactly one loading row waits below page 0.
		assertEquals(1, list.getFooterViewsCount());
		server.stop(); // the connection is lost, so page 1 does not come and the row stays
		// Scrolls by one list height up to 10 times, until position 2 is visible. Position 2 is
		// the loading row, just after page 0's two gifts.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < 2; i++) {
			list.scrollListBy(list.getHeight()); // the user scrolls to the end
			ShadowLooper.idleMainLooper();
		}
		// With the server stopped, the page request fails and a toast reports it. The loading row
		// stays.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		View row = list.getChildAt(list.getChildCount() - 1);
		// The last child is the loading row's ProgressBar.
		assertTrue(row instanceof android.widget.ProgressBar);
		long now = SystemClock.uptimeMillis();
		// The centre of the loading row, where the tap lands.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs delayed tasks too, so the click that follows ACTION_UP is performed.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		// The tap on the loading row opened no gift, so the same fragment is still shown.
		assertTrue(current() == gifts);
	}

	@Test
	public void theBrandFilterNarrowsTheGifts() throws Exception {
		MatchingGiftsFragment gifts = openHeadphones();
		gifts.getView().findViewById(R.id.llFilter).performClick();
		ShadowLooper.idleMainLooper();
		BrandFilterFragment filter = current(BrandFilterFragment.class);
		ListView brands = (ListView) filter.getView().findViewById(R.id.brands_list);
		// Brands are listed in the order their gifts come back, Sonora first.
		assertEquals(Arrays.asList("Sonora", "Pulse"), Arrays.asList(brands.getItemAtPosition(0), brands.getItemAtPosition(1)));
		// Position 1 is Pulse, the only brand of Kids Safe Headphones.
		shadowOf(brands).performItemClick(1);
		shadowOf(activity).clickMenuItem(R.id.done_item);
		ShadowLooper.idleMainLooper();
		// Done returns to the same gifts fragment, which then reloads with the filter.
		assertTrue(current(MatchingGiftsFragment.class) == gifts);
		await(() -> names(gifts).size() == 1);
		assertEquals(Arrays.asList("Kids Safe Headphones"), names(gifts));
	}

	@Test
	public void theBrandFilterReachesTheGiftsAfterTheScreenIsRecreated() throws Exception {
		openHeadphones().getView().findViewById(R.id.llFilter).performClick();
		ShadowLooper.idleMainLooper();
		controller.recreate(); // e.g. the device is turned
		activity = controller.get();
		// The filter screen is looked up again, because the recreated activity rebuilt it.
		ListView brands = (ListView) current(BrandFilterFragment.class).getView().findViewById(R.id.brands_list);
		shadowOf(brands).performItemClick(1);
		shadowOf(activity).clickMenuItem(R.id.done_item);
		// After recreation the gifts fragment is a new instance, so each check looks up the
		// current one instead of holding a reference.
		await(() -> current() instanceof MatchingGiftsFragment && names(current(MatchingGiftsFragment.class)).size() == 1);
		assertEquals(Arrays.asList("Kids Safe Headphones"), names(current(MatchingGiftsFragment.class)));
	}

	@Test
	public void detailsShowTheVendorsAndAVendorOpensItsPage() throws Exception {
		GiftDetailsFragment details = openDetails(0); // Noise Cancelling Headphones
		final ListView vendors = (ListView) details.getView().findViewById(R.id.gift_details_vendor_list);
		await(() -> vendors.getAdapter() != null);
		// The gift has two vendors, and the second is named Shop C.
		assertEquals(2, vendors.getAdapter().getCount());
		assertEquals("Shop C", ((Vendor) vendors.getItemAtPosition(1)).getVendorName());
		shadowOf(vendors).performItemClick(1);
		ShadowLooper.idleMainLooper();
		WebView page = (WebView) current(VendorDetailsFragment.class).getView().findViewById(R.id.vendor_details_wv);
		// The vendor screen loads that vendor's link for this gift in its WebView.
		assertEquals("http://shop-c.example/1005", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aGiftIsSavedForANewFriendAtTheDiscountedTargetPrice() throws Exception {
		saveWirelessEarbudsForAda();
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp")
	public void onATabletTooTheGiftIsSavedForTheNewFriend() throws Exception {
		saveWirelessEarbudsForAda();
	}

	/** Ada Lovelace is the friend chosen; a discount of 10% gives the target price. */
	private void saveWirelessEarbudsForAda() throws Exception {
		// No friend id is given, so the friend is new to the server and is created on save.
		new FriendSharedPref(activity).saveDetails(new FriendDetails("Ada", "Lovelace", null));
		// The last argument, 0.1f, is the discount used for the target price.
		new UserSettingsPref(activity).saveDetails(new UserPreference(Integer.parseInt(userId), true, true, true, 0.1f));
		openSaveGift(1); // Wireless Earbuds, 89.00
		// 89.00 less 10% is 89 × 0.9 = 80.1, shown as the default target price.
		assertEquals("80.1", ((EditText) activity.findViewById(R.id.edit_price)).getText().toString());
		activity.findViewById(R.id.save_btn).performClick();
		// Saving goes through the server. The success toast is the signal that it finished.
		await(() -> "Gift saved successfully".equals(ShadowToast.getTextOfLatestToast()));

		JsonArray friends = JsonParser.parseString(get("UserService/GetAllFriends?UserID=" + userId, "GET")).getAsJsonArray();
		assertEquals("Ada", friends.get(0).getAsJsonObject().get("FirstName").getAsString());
		JsonArray saved = JsonParser.parseString(get("GiftService/GetSavedGifts?UserID=" + userId, "GET")).getAsJsonArray();
		assertEquals("Wireless Earbuds", saved.get(0).getAsJsonObject().get("Name").getAsString());
		assertEquals(80.1, saved.get(0).getAsJsonObject().get("TargetPrice").getAsDouble(), 0.001);
		// The gift is tied to the newly created friend by that friend's id.
		assertEquals(friends.get(0).getAsJsonObject().get("FriendID"), saved.get(0).getAsJsonObject().get("FriendId"));
		// After saving, the app returns to the gift details.
		assertTrue(current(GiftDetailsFragment.class) != null);
	}

	@Test
	public void anEmptyTargetPriceOrOneAboveThePriceIsRefused() throws Exception {
		openSaveGift(1);
		EditText price = (EditText) activity.findViewById(R.id.edit_price);
		price.setText("");
		activity.findViewById(R.id.save_btn).performClick();
		// An empty target price is refused with the valid-price toast.
		assertEquals(activity.getString(R.string.please_enter_valid_price), ShadowToast.getTextOfLatestToast());
		price.setText("89");
		activity.findViewById(R.id.save_btn).performClick();
		// 89 equals the gift's price and is refused, so the target must be strictly below the
		// price.
		assertEquals(activity.getString(R.string.please_enter_less_price), ShadowToast.getTextOfLatestToast());
		// Gives any request sent by mistake time to arrive before the server is checked.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		current(SaveGiftFragment.class);
		// Neither attempt saved anything, and the save screen is still shown.
		assertEquals("[]", get("GiftService/GetSavedGifts?UserID=" + userId, "GET"));
	}

	@Test
	public void aSkippedUserIsSentToLogInToSave() throws Exception {
		// Authenticate(true) stores the state of a user who skipped logging in.
		new AuthSharedPref(activity).saveDetails(new Authenticate(true));
		openDetails(1).getView().findViewById(R.id.gift_details_save_btn).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The extra tells the login screen it was opened to save a gift.
		assertTrue(login.getBooleanExtra("gift_manager", false));
	}

	@Test
	public void staffPicksLeadToTheirGifts() throws Exception {
		openSection(R.string.staff_picks_screen);
		final Gallery gallery = (Gallery) activity.findViewById(R.id.staff_picks_gallery);
		await(() -> gallery.getAdapter() != null);
		// The server offers four staff picks.
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals("Music on the move", text(gallery.getAdapter().getView(1, null, gallery), R.id.staff_picks_product_name));
		click(gallery, 1);
		// The second pick leads to a list of three gifts.
		awaitGifts(3);
	}

	@Test
	public void aConfigurationChangeShowsTheFreshLayouts() throws Exception {
		// a change that the activity takes itself, with no recreation, reaches the screens' handlers
		openSection(R.string.staff_picks_screen);
		await(() -> ((Gallery) activity.findViewById(R.id.staff_picks_gallery)).getAdapter() != null);
		// The adapter now shown, kept to tell a rebuilt gallery from the old one.
		Object shown = ((Gallery) activity.findViewById(R.id.staff_picks_gallery)).getAdapter();
		// Calls the handler directly with the current configuration, as a change the activity
		// handles itself would, so no recreation happens.
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		Gallery gallery = (Gallery) activity.findViewById(R.id.staff_picks_gallery);
		// The gallery is looked up again and must get a new adapter, so the layout was rebuilt.
		await(() -> gallery.getAdapter() != null && gallery.getAdapter() != shown);

		openHeadphones();
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		// The gifts screen also reloads its three gifts after the same change.
		awaitGifts(3);
	}

	@Test
	public void theSpecialEventLeadsToItsGifts() throws Exception {
		// The occasion data is loaded after the activity starts and stored in OccasionSharedPref.
		// The gallery is built from it.
		await(() -> new OccasionSharedPref(activity).getDetails() != null);
		openSection(R.string.special_event_screen);
		Gallery gallery = (Gallery) activity.findViewById(R.id.recent_occasion_gallery);
		List<Occasions> occasions = new OccasionSharedPref(activity).getDetails().getOccasionSuggestions();
		assertEquals(occasions.size(), gallery.getAdapter().getCount());
		assertTrue(occasions.size() > 0);
		click(gallery, 0);
		// A negative count waits for any gifts at all, since the number depends on the occasion.
		MatchingGiftsFragment gifts = awaitGifts(-1);
		// The gifts screen was opened for the occasion's sub-category.
		assertEquals(occasions.get(0).getSubCategoryId(), gifts.getArguments().getInt("SUB_CATEGORY_ID"));
		assertTrue(names(gifts).size() > 0);
	}

	@Test
	@Config(qualifiers = "+xxxhdpi")
	public void aboveThreeTimesDensityTheGalleriesShowTheirPictures() throws Exception {
		openSection(R.string.staff_picks_screen);
		awaitPicture(R.id.staff_picks_gallery);
		await(() -> new OccasionSharedPref(activity).getDetails() != null);
		openSection(R.string.special_event_screen);
		awaitPicture(R.id.recent_occasion_gallery);
	}

	// ---- helpers ----

	/** The gallery's first picture, asked of the image service at the size for 3.0 and above. */
	private void awaitPicture(int gallery) throws Exception {
		// Both galleries' rows use the same picture view id.
		final Gallery view = (Gallery) activity.findViewById(gallery);
		await(() -> view.getAdapter() != null);
		ImageView picture = (ImageView) view.getAdapter().getView(0, null, view).findViewById(R.id.staff_picks_product_img);
		await(() -> picture.getDrawable() instanceof BitmapDrawable);
		// At 3.0 and above the picture is asked for at width 600.
		assertEquals(600, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	/** Matching categories for a Dude, Adult friend, opened as SelectCriteriaFragment opens it. */
	private MatchingCategoriesFragment openCategories() {
		Bundle args = new Bundle();
		// type 0 and the count string are passed as they would be by the criteria screen.
		args.putInt("type", 0);
		args.putIntegerArrayList("matching_category_attributes", new ArrayList<>(Arrays.asList(433, 503)));
		args.putString("matching_category_count", "7");
		Fragment categories = (Fragment) MatchingCategoriesFragment.newInstance();
		categories.setArguments(args);
		activity.launchFragment(categories, true);
		ShadowLooper.idleMainLooper();
		return current(MatchingCategoriesFragment.class);
	}

	private MatchingGiftsFragment openHeadphones() throws Exception {
		final RecyclerView list = (RecyclerView) openCategories().getView().findViewById(R.id.categories_list);
		// Waits for three rows, so the headphones row at index 2 exists.
		await(() -> list.getChildCount() > 2);
		list.getChildAt(2).performClick();
		return awaitGifts(3);
	}

	/** The headphones' gifts in pages of two, opened as their category opens them. */
	private MatchingGiftsFragment openHeadphonesInPagesOfTwo() throws Exception {
		openCategories();
		Bundle bundle = new Bundle();
		// 21 is the headphones' sub-category on the server.
		bundle.putInt("SUB_CATEGORY_ID", 21);
		Fragment gifts = (Fragment) MatchingGiftsFragment.newInstance(bundle);
		// pageSize is a private field. It is set by reflection before the fragment is launched, so
		// the first page requested already uses two.
		java.lang.reflect.Field pageSize = MatchingGiftsFragment.class.getDeclaredField("pageSize");
		pageSize.setAccessible(true);
		pageSize.setInt(gifts, 2);
		activity.launchFragment(gifts, true);
		// Returns once page 0 shows at least one gift.
		await(() -> gifts.getView() != null && names((MatchingGiftsFragment) gifts).size() > 0);
		return (MatchingGiftsFragment) gifts;
	}

	private GiftDetailsFragment openDetails(int position) throws Exception {
		MatchingGiftsFragment gifts = openHeadphones();
		// phones show the list, tablets the grid
		click((AdapterView<?>) gifts.getView().findViewById(activity.isTablet() ? R.id.match_gift_grid : R.id.match_gift_list), position);
		return current(GiftDetailsFragment.class);
	}

	private SaveGiftFragment openSaveGift(int position) throws Exception {
		openDetails(position).getView().findViewById(R.id.gift_details_save_btn).performClick();
		ShadowLooper.idleMainLooper();
		return current(SaveGiftFragment.class);
	}

	/**
	 * Clicks every drawer row whose title matches. With no match nothing is clicked.
	 */
	private void openSection(int title) {
		ListView drawer = (ListView) activity.findViewById(R.id.menu_screen_drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (activity.getString(title).equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the gifts screen to show its gifts (count, or any when negative). */
	private MatchingGiftsFragment awaitGifts(final int count) throws Exception {
		// A negative count means any gifts at all. Zero or more means exactly that many.
		await(() -> current() instanceof MatchingGiftsFragment && (count < 0
				? names(current(MatchingGiftsFragment.class)).size() > 0 : names(current(MatchingGiftsFragment.class)).size() == count));
		return current(MatchingGiftsFragment.class);
	}

	private static List<String> names(MatchingGiftsFragment gifts) {
		ListView list = (ListView) gifts.getView().findViewById(R.id.match_gift_list);
		List<String> names = new ArrayList<>();
		// With no adapter yet, the list is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Only MatchingGift items count, so the loading row's entry is skipped.
			if (list.getItemAtPosition(i) instanceof MatchingGift) {
				names.add(((MatchingGift) list.getItemAtPosition(i)).getProductName());
			}
		}
		return names;
	}

	private static void click(AdapterView<?> view, int position) {
		// Builds a fresh row for the item and passes the position as the item id too. Then the
		// looper runs so the resulting transaction finishes.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		ShadowLooper.idleMainLooper();
	}

	private Fragment current() {
		// The fragment in the content frame, or null if none.
		return activity.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame);
	}

	private <T extends Fragment> T current(Class<T> type) {
		// The failure message names the fragment that was shown.
		assertTrue("shown: " + current(), type.isInstance(current()));
		return type.cast(current());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Up to 100 polls with 50 ms sleeps, running the main looper after each, so about 5 seconds at
	 * most.
	 */
	private static void await(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 100 && !check.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// On timeout, the latest toast is reported, which often carries the app's error.
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), check.call());
	}

	/**
	 * Sends a request with the given method and returns the whole body. The "\\A" delimiter reads
	 * the full stream as one token. An empty body makes next() throw. An error status makes
	 * getInputStream throw.
	 */
	private String get(String path, String method) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
		http.setRequestMethod(method);
		try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return all.next();
		}
	}
}
