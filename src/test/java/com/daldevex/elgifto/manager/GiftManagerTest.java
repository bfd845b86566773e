/*
 * Robolectric tests that drive the gift manager screen of MenuScreenActivity through its drawer,
 * while a local ElgiftoServer answers the app's backend calls. Before each test, seed() registers
 * an account, adds two friends and four gifts with form-encoded HTTP posts, then stores the
 * account in AuthSharedPref so the activity starts logged in. Tests open the section, act on the
 * list, the details fragment, menus and dialogs, then check the UI through rows() and current()
 * and the server data through savedGifts() and gift(). Server replies arrive off the main thread,
 * so await() polls each condition while idling the main looper.
 */
package com.daldevex.elgifto.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.daldevex.elgifto.GiftManagerAdapter;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.GiftDetailsFragment;
import com.daldevex.elgifto.fragments.GiftManagerFragment;
import com.daldevex.elgifto.fragments.ManagerGiftDetailsFragment;
import com.daldevex.elgifto.fragments.SaveGiftFragment;
import com.daldevex.elgifto.fragments.VendorDetailsFragment;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The gift manager from the drawer, against the backend stand-in: a user with two friends and
 * four saved gifts (Sport Digital Watch and Cast Iron Skillet for Bob, Plush Teddy Bear for Cy,
 * Slim Card Holder for no one).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {
	/**
	 * A new server is started for each test and stopped in stop(), so saved data never carries
	 * over between tests.
	 */
	private ElgiftoServer server;
	/**
	 * UserID from the Register reply; every later request is scoped to it.
	 */
	private String userId;
	/**
	 * Set by openSection(); openDetails() treats null as "section not opened yet".
	 */
	private MenuScreenActivity activity;

	@Before
	public void seed() throws Exception {
		// Port 0 lets the server pick a free port; the next line points the app at server.url() so
		// the app's own requests reach it.
		server = ElgiftoServer.start(0);
		Elgifto_Constants.setServerUrl(server.url());
		JsonObject account = post("UserService/Register", "FirstName=Ann&LastName=Lee&Email=ann@example.com&Password=pw");
		userId = account.get("UserID").getAsString();
		// Each SaveFriend reply carries the new FriendID, which saveGift() uses to link a gift to
		// that friend.
		String bob = post("UserService/SaveFriend", "UserID=" + userId + "&FirstName=Bob&LastName=Ray").get("FriendID").getAsString();
		String cy = post("UserService/SaveFriend", "UserID=" + userId + "&FirstName=Cy&LastName=Day").get("FriendID").getAsString();
		saveGift(1002, 50, bob);
		saveGift(1014, 20, cy);
		saveGift(1012, 30, bob);
		// FriendID "0" saves a gift for no friend, and the list shows that gift under an Other
		// header.
		saveGift(1004, 10, "0");
		// Storing the Register reply as an AuthenticateResponse is what lets the activity open the
		// section without a login prompt. loggedOutUserIsAskedToLogIn clears it to test the
		// opposite case.
		new AuthSharedPref(RuntimeEnvironment.getApplication()).saveDetails(new Gson().fromJson(account, AuthenticateResponse.class));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void listsSavedGiftsGroupedByFriend() throws Exception {
		GiftManagerFragment manager = openGiftManager();
		// Expected rows use the format built by rows(). The second friend's group comes first even
		// though its gift was saved second, so the group order comes from the app or server, not
		// from the order of the saveGift calls.
		assertEquals("[Cy Day: Plush Teddy Bear] [Bob Ray: Sport Digital Watch, Cast Iron Skillet] [Other: Slim Card Holder]", rows(manager));
	}

	@Test
	public void aRemovedFriendsGiftsShowUnderOther() throws Exception {
		GiftManagerFragment manager = openGiftManager();
		// Only the activity's in-memory friend list changes, not the server. The gifts keep a
		// FriendID that no longer matches, so they move to an Other header of their own, which
		// gives two Other groups.
		activity.getFriends().removeIf(f -> f.getFirstName().equals("Bob")); // no longer among the friends
		assertEquals("[Cy Day: Plush Teddy Bear] [Other: Sport Digital Watch, Cast Iron Skillet] [Other: Slim Card Holder]", rows(manager));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletHighlightsTheChosenGiftAndEditsIt() throws Exception {
		GiftManagerAdapter list = adapter(openGiftManager());
		ManagerGiftDetailsFragment details = openDetails(3);
		// Passing a null convertView builds a fresh row, so its text color shows the adapter's
		// current choice. Position 3 is the first friend's first gift (header 0, gift 1, header 2,
		// gift 3), the same gift that was opened.
		TextView name = (TextView) list.getView(3, null, new ListView(activity)).findViewById(R.id.name_tv);
		assertEquals(activity.getResources().getColor(R.color.tab_list_bg_color), name.getCurrentTextColor());
		details.getView().findViewById(R.id.action_edit).performClick();
		current(SaveGiftFragment.class);
	}

	@Test
	public void deletesOneGift() throws Exception {
		GiftManagerFragment manager = openGiftManager();
		// Position 1 is the only gift in the first group. Deleting it also removes that group's
		// header, as the expected string shows.
		overflowAction(manager, 1, R.id.gift_manager_delete);
		clickYes();
		awaitRows(manager, "[Bob Ray: Sport Digital Watch, Cast Iron Skillet] [Other: Slim Card Holder]");
		assertEquals("Gift deleted successfully", ShadowToast.getTextOfLatestToast());
		// Four seeded gifts minus the one deleted.
		assertEquals(3, savedGifts().size());
	}

	@Test
	public void deletesAllGifts() throws Exception {
		GiftManagerFragment manager = openGiftManager();
		shadowOf(activity).clickMenuItem(R.id.deleteall_menu_item);
		clickYes();
		await(() -> adapter(manager).getCount() == 0);
		assertEquals("All gifts deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(0, savedGifts().size());
	}

	@Test
	public void deletingTheLastGiftEmptiesTheList() throws Exception {
		// Clears the seed so the list holds only one friendless gift: its Other header at 0 and
		// the gift at 1.
		call("GiftService/DeleteAllGifts", "UserID=" + userId);
		saveGift(1004, 10, "0");
		GiftManagerFragment manager = openGiftManager();
		overflowAction(manager, 1, R.id.gift_manager_delete);
		clickYes();
		// The header goes with its last gift, so the count drops to 0 rather than 1.
		await(() -> adapter(manager).getCount() == 0);
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() throws Exception {
		new AuthSharedPref(RuntimeEnvironment.getApplication()).clearDetails();
		openSection();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt's positive button leads to LoginActivity, and the intent flags that the user
		// came from the gift manager.
		assertEquals(activity.getString(R.string.please_login_to_track_item), shadowOf(prompt).getMessage().toString());
		clickYes();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("gift_manager", false));
	}

	@Test
	public void marksAGiftBoughtAndNotBought() throws Exception {
		ManagerGiftDetailsFragment details = openDetails(3); // Bob's Sport Digital Watch
		// a configuration change that the activity takes itself: the details show a fresh layout
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		assertEquals("Bob Ray", text(details, R.id.friend_name_tv));
		details.getView().findViewById(R.id.cb_bought).performClick();
		// Each click on the checkbox toggles IsBought on the server. The toast shows that the
		// request has finished before the server is queried.
		await(() -> "Gift updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(gift("Sport Digital Watch").get("IsBought").getAsBoolean());
		assertEquals(View.VISIBLE, details.getView().findViewById(R.id.badge_img).getVisibility());
		// Without the reset the next await would pass at once on the old toast.
		ShadowToast.reset();
		details.getView().findViewById(R.id.cb_bought).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(false, gift("Sport Digital Watch").get("IsBought").getAsBoolean());
	}

	@Test
	public void boughtStaysAfterGoingToEditAndBack() throws Exception {
		ManagerGiftDetailsFragment details = openDetails(3);
		details.getView().findViewById(R.id.cb_bought).performClick();
		await(() -> "Gift updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(activity).clickMenuItem(R.id.edit_menu_item);
		current(SaveGiftFragment.class);
		ShadowToast.reset();
		activity.onBackPressed();
		// Waits until the most recent dialog has closed, so the return to the details has settled
		// before checking that no update toast appeared.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, ShadowToast.getTextOfLatestToast()); // no update is sent on coming back
		assertTrue(gift("Sport Digital Watch").get("IsBought").getAsBoolean());
	}

	@Test
	public void editsTheTargetPrice() throws Exception {
		ManagerGiftDetailsFragment details = openDetails(3);
		details.getView().findViewById(R.id.cb_bought).performClick();
		await(() -> "Gift updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.edit_menu_item);
		current(SaveGiftFragment.class);
		((android.widget.CheckBox) activity.findViewById(R.id.cbAlert)).setChecked(true);
		((EditText) activity.findViewById(R.id.edit_price)).setText("45");
		// Saving an existing gift sends an update. The checks below show it changes TargetPrice
		// while IsBought stays as it was.
		activity.findViewById(R.id.save_btn).performClick();
		await(() -> "Gift updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		// A tolerance is needed because TargetPrice comes back as a double.
		assertEquals(45, gift("Sport Digital Watch").get("TargetPrice").getAsDouble(), 0.001);
		assertTrue(gift("Sport Digital Watch").get("IsBought").getAsBoolean()); // still bought
		current(ManagerGiftDetailsFragment.class); // back on the details
	}

	@Test
	public void deletesAGiftFromItsDetails() throws Exception {
		openDetails(3);
		shadowOf(activity).clickMenuItem(R.id.delete_menu_item);
		clickYes();
		await(() -> "Gift deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
		current(GiftManagerFragment.class);
		assertEquals(3, savedGifts().size());
	}

	@Test
	public void buyOpensTheVendorPageOrTheVendorList() throws Exception {
		ManagerGiftDetailsFragment details = openDetails(3); // one vendor
		details.getView().findViewById(R.id.buy_btn).performClick();
		await(() -> current() instanceof VendorDetailsFragment);
		// With a single vendor, buying opens VendorDetailsFragment with that vendor's address in
		// its "vendor_url" argument.
		assertEquals("http://shop-a.example/1002", current().getArguments().getString("vendor_url"));

		// Since activity is already set, openDetails() first pops the back stack back to the list.
		details = openDetails(4); // Cast Iron Skillet: two vendors
		details.getView().findViewById(R.id.buy_btn).performClick();
		await(() -> current() instanceof GiftDetailsFragment);
	}

	@Test
	public void sharesByEmail() throws Exception {
		openDetails(3);
		// Passing null shares from the open details' menu. Chooser item 2 is the email option, as
		// the ACTION_SENDTO checks confirm.
		share(null, 2);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("for Bob Ray") && body.contains("Sport Digital Watch"));
	}

	@Test
	public void sharesFromTheListByEmailWithTheFriendsName() throws Exception {
		share(openGiftManager(), 2);
		String body = shadowOf(activity).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("for Cy Day") && body.contains("Plush Teddy Bear"));
	}

	@Test
	public void sharesOnTwitterThroughSocialAuth() throws Exception {
		GiftManagerFragment manager = openGiftManager();
		// Chooser item 1 goes through SocialAuthAdapter, which these tests observe only through
		// its log lines.
		share(manager, 1);
		assertTrue(signInAskedFor("twitter"));
		assertTrue(logged("status on twitter: I found this cool gift idea for Cy Day on El Gifto! Plush Teddy Bear via El Gifto App for Android"));
		// Compared exactly, including the missing space in the app's message.
		assertEquals("Gift posted ontwitter", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesOnFacebookThroughItsShareDialog() throws Exception {
		// a device grants INTERNET at install and may have no Google ad-id service to bind
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		openDetails(3);
		share(null, 0);
		assertFalse(signInAskedFor("facebook")); // the dialog alone posts it
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
		// Launching FacebookActivity with the captured intent and idling the looper lets it show
		// its WebDialog.
		Robolectric.buildActivity(FacebookActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof WebDialog && dialog.isShowing());
	}

	// ---- helpers ----

	private void openSection() {
		// setup() runs the activity through create, start and resume, so the drawer already holds
		// its items.
		activity = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
		ListView drawer = (ListView) activity.findViewById(R.id.menu_screen_drawer_list);
		// Clicks every drawer row whose name matches, with no break. If no row matches, the
		// default screen stays and the caller's current() assertion fails.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (activity.getString(R.string.gift_manager_screen).equals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName())) {
				shadowOf(drawer).performItemClick(i);
			}
		}
		// Runs the fragment transaction and other work posted by the click.
		ShadowLooper.idleMainLooper();
	}

	private GiftManagerFragment openGiftManager() throws Exception {
		openSection();
		GiftManagerFragment manager = current(GiftManagerFragment.class);
		// The list adapter stays null until the saved gifts have loaded.
		await(() -> adapter(manager) != null);
		return manager;
	}

	/** Opens the details of the gift at this list position (headers count). */
	private ManagerGiftDetailsFragment openDetails(int position) throws Exception {
		if (activity == null) {
			openGiftManager();
		} else {
			// Pops one entry at a time until the list is on screen or the back stack is empty. The
			// loop body is empty on purpose.
			while (!(current() instanceof GiftManagerFragment) && activity.getFragmentManager().popBackStackImmediate()) {
			}
		}
		ListView list = (ListView) current(GiftManagerFragment.class).getView().findViewById(R.id.gift_manager_list);
		shadowOf(list).performItemClick(position);
		ShadowLooper.idleMainLooper();
		return current(ManagerGiftDetailsFragment.class);
	}

	private void overflowAction(GiftManagerFragment manager, int position, int item) {
		ListView list = (ListView) manager.getView().findViewById(R.id.gift_manager_list);
		// A fresh row view gives access to its overflow button. The click shows a PopupMenu, whose
		// listener is then called directly with the chosen item.
		list.getAdapter().getView(position, null, list).findViewById(R.id.overflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** Share the first gift from the list's overflow, or from the open details' menu when manager is null. */
	private void share(GiftManagerFragment manager, int via) {
		if (manager != null) {
			overflowAction(manager, 1, R.id.gift_manager_share);
		} else {
			shadowOf(activity).clickMenuItem(R.id.share_menu_item);
		}
		// The share chooser is the latest AlertDialog, and `via` picks its item by index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(via);
		ShadowLooper.idleMainLooper();
	}

	private static boolean signInAskedFor(String provider) {
		return logged("sign-in asked for " + provider);
	}

	private static boolean logged(String message) {
		// Matches whole messages only, logged under the SocialAuthAdapter tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SocialAuthAdapter")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	private void clickYes() {
		// Always confirms the most recently shown AlertDialog, so call it right after the action
		// that opens the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static GiftManagerAdapter adapter(GiftManagerFragment manager) {
		return (GiftManagerAdapter) ((ListView) manager.getView().findViewById(R.id.gift_manager_list)).getAdapter();
	}

	/** The list as "[friend: gift, gift] [friend: gift]". */
	private static String rows(GiftManagerFragment manager) {
		ListView list = (ListView) manager.getView().findViewById(R.id.gift_manager_list);
		GiftManagerAdapter adapter = adapter(manager);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Headers open a group: "[" at row 0, "] [" later. A gift right after a header gets a
			// space, and each later gift gets ", ". For example, header, gift, gift gives "[F: A,
			// B]".
			if (adapter.getSectionHeader().contains(i)) {
				out.append(i == 0 ? "[" : "] [").append(((TextView) row.findViewById(R.id.friend_name_tv)).getText()).append(":");
			} else {
				out.append(adapter.getSectionHeader().contains(i - 1) ? " " : ", ").append(((TextView) row.findViewById(R.id.name_tv)).getText());
			}
		}
		return out.append("]").toString();
	}

	private void awaitRows(GiftManagerFragment manager, String expected) throws Exception {
		// Checks the adapter first because rows() would fail while it is still null.
		await(() -> adapter(manager) != null && rows(manager).equals(expected));
	}

	private <T> T current(Class<T> type) {
		Fragment fragment = current();
		assertTrue(String.valueOf(fragment), type.isInstance(fragment));
		return type.cast(fragment);
	}

	private Fragment current() {
		// Runs pending transactions so that a just-committed replace is visible to
		// findFragmentById.
		activity.getFragmentManager().executePendingTransactions();
		return activity.getFragmentManager().findFragmentById(R.id.menu_screen_content_frame);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// At most 100 polls 50 ms apart, about five seconds in all. The condition is checked once
		// more so a late success still passes.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}

	// ---- the stand-in's data ----

	private void saveGift(int productId, int target, String friendId) throws Exception {
		// Values are joined into the form body as they are, without URL encoding.
		post("GiftService/SaveGiftForFriend", "UserID=" + userId + "&ProductId=" + productId + "&TargetPrice=" + target + "&FriendID=" + friendId);
	}

	private List<JsonObject> savedGifts() throws Exception {
		List<JsonObject> gifts = new ArrayList<JsonObject>();
		// GetSavedGifts replies with a JSON array. The cast fails if the reply is anything else.
		for (JsonElement g : (JsonArray) call("GiftService/GetSavedGifts", "UserID=" + userId)) {
			gifts.add(g.getAsJsonObject());
		}
		return gifts;
	}

	private JsonObject gift(String name) throws Exception {
		for (JsonObject g : savedGifts()) {
			if (g.get("Name").getAsString().equals(name)) {
				return g;
			}
		}
		// Fails the test with the missing gift's name instead of returning null.
		throw new AssertionError(name);
	}

	private JsonObject post(String path, String form) throws Exception {
		return call(path, form).getAsJsonObject();
	}

	private JsonElement call(String path, String form) throws Exception {
		// setDoOutput(true) makes this a POST that carries the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request and waits for the reply, which is then parsed
		// as JSON.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
	}
}
