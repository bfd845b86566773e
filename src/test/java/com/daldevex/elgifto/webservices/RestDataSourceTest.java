/*
 * Runs each RestDataSource request against an ElgiftoServer started on a free port before every
 * test and stopped after it. The views are dynamic proxies that put the first argument of each
 * callback into the shared calls map, keyed by method name. await polls that map while running
 * Robolectric's main looper, so that callbacks posted there get run, and removes the entry it
 * returns. A later call to the same callback can therefore be awaited again. One test points the
 * URL at a bare HttpServer that answers 502, and another calls HttpClientGet and HttpClientPost
 * directly, checking the status each leaves in Elgifto_Constants.nRestWSStatusCode.
 */
package com.daldevex.elgifto.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldevex.elgifto.activities.ILoginView;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.entities.Attribute;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.CategoryResponse;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.GiftItem;
import com.daldevex.elgifto.entities.GiftUpdateRequest;
import com.daldevex.elgifto.entities.MatchingCategoryRequest;
import com.daldevex.elgifto.entities.MatchingCountRequest;
import com.daldevex.elgifto.entities.MatchingGiftRequest;
import com.daldevex.elgifto.entities.MatchingGiftResponse;
import com.daldevex.elgifto.entities.NewRegister;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.entities.PreferenceRequest;
import com.daldevex.elgifto.entities.SaveFriendResponse;
import com.daldevex.elgifto.entities.StaffPickResponse;
import com.daldevex.elgifto.entities.UserPreference;
import com.daldevex.elgifto.entities.Vendor;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.fragments.IGiftDetailsView;
import com.daldevex.elgifto.fragments.IGiftManagerView;
import com.daldevex.elgifto.fragments.IManagerGiftDetailsView;
import com.daldevex.elgifto.fragments.IMatchingCategoriesView;
import com.daldevex.elgifto.fragments.IMatchingGiftsView;
import com.daldevex.elgifto.fragments.ISaveGiftView;
import com.daldevex.elgifto.fragments.ISelectCriteriaView;
import com.daldevex.elgifto.fragments.ISettingsView;
import com.daldevex.elgifto.fragments.IStaffPicksView;
import com.daldevex.elgifto.server.ElgiftoServer;
import com.daldevex.elgifto.storage.UserSettingsPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each RestDataSource call against the backend stand-in: the view gets the parsed answer, or the
 * server's message on an error status. The views are recording fakes of the app's interfaces.
 */
@RunWith(RobolectricTestRunner.class)
public class RestDataSourceTest {
    /**
     * A new server for each test, so the accounts, friends and gifts of one test are not seen by
     * the next.
     */
    private ElgiftoServer server;
    /**
     * Holds at most one value per callback name. A second call to the same callback before it is
     * awaited overwrites the first, so each test awaits every result before it starts the next
     * request that reports through the same method.
     */
    private final Map<String, Object> calls = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the URL can only be read after start.
        // Handing it to Elgifto_Constants points every request of the test at this server.
        server = ElgiftoServer.start(0);
        Elgifto_Constants.setServerUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A view that records the first argument of each call. */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        // The proxy implements only the given interface, and every method of it goes to this one
        // handler.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A call without arguments is recorded as the empty string so that await still finds
            // its key. Only args[0] is kept.
            calls.put(method.getName(), args == null ? "" : args[0]);
            // Methods returning boolean get false, since null cannot be unboxed to a boolean. All
            // other methods get null.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String method) throws InterruptedException {
        // Up to 100 rounds of 50 ms, so about five seconds before the assertion below fails.
        for (int i = 0; i < 100 && !calls.containsKey(method); i++) {
            Thread.sleep(50);
            // Runs the tasks posted to the main looper; a callback that RestDataSource delivers
            // there would not run otherwise.
            ShadowLooper.idleMainLooper();
        }
        // On failure, the message lists the callbacks that did arrive.
        assertTrue("expected " + method + ", got " + calls, calls.containsKey(method));
        // Removing the entry makes the next await for the same name wait for a new call, not the
        // old value.
        return (T) calls.remove(method);
    }

    private int signUp(String email) throws InterruptedException {
        new RestDataSource(view(ILoginView.class)).fetchNewRegister(new NewRegister("Ann", "Lee", email, "pw1", "reg"));
        // The user id arrives as a string; parseInt throws if the server ever sends a non-numeric
        // id.
        return Integer.parseInt(this.<AuthenticateResponse>await("showAuthenticateResponse").getUserId());
    }

    @Test
    public void accountsAndFriends() throws Exception {
        RestDataSource login = new RestDataSource(view(ILoginView.class));
        login.fetchNewRegister(new NewRegister("Ann", "Lee", "ann@example.com", "pw1", "reg"));
        AuthenticateResponse account = await("showAuthenticateResponse");
        assertEquals("ann@example.com", account.getEmail());
        assertNotNull(account.getGuid());
        // Same email, different password: registration is refused by email alone.
        login.fetchNewRegister(new NewRegister("Ann", "Lee", "ann@example.com", "pw2", "reg"));
        assertEquals("An account with this email already exists", await("showErrorMsg"));
        login.fetchLogin("ann@example.com", "wrong", "reg");
        assertEquals("Invalid email or password", await("showErrorMsg"));
        login.fetchLogin("ann@example.com", "pw1", "reg");
        // Logging in returns the same user id that registration gave.
        assertEquals(account.getUserId(), this.<AuthenticateResponse>await("showAuthenticateResponse").getUserId());
        login.fetchForgotPassword("ann@example.com");
        assertEquals("Password reset instructions were sent to ann@example.com", await("showMessage"));
        login.fetchForgotPassword("nobody@example.com");
        assertEquals("No account with this email", await("showErrorMsg"));

        // SaveFriend is multipart, with the picture as a file part.
        File picture = File.createTempFile("friend", ".png");
        // Five known bytes, so the download below can be checked by its length.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        RestDataSource saveGift = new RestDataSource(view(ISaveGiftView.class));
        saveGift.fetchSaveFriend(RuntimeEnvironment.getApplication(), new FriendDetails("Bo", "Ray", picture.getPath()), account.getUserId());
        SaveFriendResponse saved = await("showSavedFriend");
        assertEquals("Friend saved successfully", saved.getMessage());
        // No picture and the same names: the server answers "already added" with the first
        // friend's id, so the test expects friends to be matched without the picture.
        saveGift.fetchSaveFriend(RuntimeEnvironment.getApplication(), new FriendDetails("Bo", "Ray", null), account.getUserId());
        SaveFriendResponse again = await("showSavedFriend");
        assertEquals("Friend already added", again.getMessage());
        assertEquals(saved.getId(), again.getId());

        new RestDataSource(view(IGiftManagerView.class)).fetchAllFriends(Integer.parseInt(account.getUserId()));
        List<FriendDetails> friends = await("showAllFriends");
        assertEquals(1, friends.size());
        assertEquals("Bo", friends.get(0).getFirstName());
        assertEquals(saved.getId(), friends.get(0).getId());
        // The image URL is fetched directly; HttpClientGet leaves its status in the static
        // nRestWSStatusCode, which is read right after.
        HttpClientGet image = new HttpClientGet(friends.get(0).getImageUrl());
        image.Execute(HttpClientGet.RequestMethod.GET);
        assertEquals(200, Elgifto_Constants.nRestWSStatusCode);
        // The five bytes written above come back as a five-character response.
        assertEquals(5, image.getResponse().length());
    }

    @Test
    public void savedGiftsAndPreferences() throws Exception {
        int userId = signUp("cy@example.com");
        RestDataSource saveGift = new RestDataSource(view(ISaveGiftView.class));
        // Product 1005 with a target price of 240; the listing below shows a price of 229, which
        // is under 240, so the target counts as reached.
        saveGift.fetchSaveGiftForFriend(1005, 240.0, 0, String.valueOf(userId));
        assertEquals("Gift saved successfully", await("showSavedGift"));
        saveGift.fetchSaveGiftForFriend(999, 10.0, 0, String.valueOf(userId));
        assertEquals("Unknown product 999", await("showErrorMsg"));

        RestDataSource manager = new RestDataSource(view(IGiftManagerView.class));
        manager.fetchSavedGifts(userId);
        List<GiftItem> gifts = await("showSavedGifts");
        assertEquals(1, gifts.size());
        GiftItem gift = gifts.get(0);
        assertEquals("Noise Cancelling Headphones", gift.getName());
        assertEquals(229.0f, gift.getPrice(), 0.001f);
        assertTrue(gift.isTargetPriceReached());
        assertFalse(gift.isBought());

        new RestDataSource(view(IManagerGiftDetailsView.class)).fetchUpdateGift(
                new GiftUpdateRequest(gift.getItemId(), 200f, userId, 0, null, true));
        assertEquals("Gift updated successfully", await("showUpdateGiftStatus"));
        manager.fetchSavedGifts(userId);
        gift = this.<List<GiftItem>>await("showSavedGifts").get(0);
        assertTrue(gift.isBought());
        assertFalse(gift.isTargetPriceReached());
        // With the fifth argument true, the same item is deleted; repeating it gives "Gift not
        // found".
        manager.fetchUpdateGift(new GiftUpdateRequest(gift.getItemId(), 200f, userId, 0, true, false));
        assertEquals("Gift deleted successfully", await("showItemDeleted"));
        manager.fetchUpdateGift(new GiftUpdateRequest(gift.getItemId(), 200f, userId, 0, true, false));
        assertEquals("Gift not found", await("showErrorMsg"));
        // A fresh gift, so that deleting all gifts has something to remove and the emptied list
        // proves it.
        saveGift.fetchSaveGiftForFriend(1001, 100.0, 0, String.valueOf(userId));
        await("showSavedGift");
        manager.fetchAllDeleteGifts(userId);
        assertEquals("All gifts deleted successfully", await("showDeletedGifts"));
        manager.fetchSavedGifts(userId);
        assertTrue(this.<List<GiftItem>>await("showSavedGifts").isEmpty());

        RestDataSource settings = new RestDataSource(view(ISettingsView.class));
        settings.fetchSavePreferences(new PreferenceRequest(userId, false, true, true, 0.15));
        assertEquals("Preferences saved successfully", await("showSavedPref"));
        // An id that no account has.
        settings.fetchSavePreferences(new PreferenceRequest(777, false, true, true, 0.15));
        assertEquals("Unknown user", await("showErrorMsg"));
        UserSettingsPref pref = new UserSettingsPref(RuntimeEnvironment.getApplication());
        // fetchPreferences stores its answer in UserSettingsPref rather than reporting it through
        // a callback, so the loop polls the stored details with the same timing as await.
        new RestDataSource(view(IMenuScreenView.class)).fetchPreferences(RuntimeEnvironment.getApplication(), userId);
        for (int i = 0; i < 100 && pref.getDetails() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        UserPreference stored = pref.getDetails();
        assertEquals(userId, stored.getUserId());
        assertFalse(stored.isSendNotifications());
        assertTrue(stored.isAutoTargetPrice());
        // 0.15 was sent as a double and is read back as a float, hence the tolerance.
        assertEquals(0.15f, stored.getDiscountPercentage(), 0.0001f);
    }

    @Test
    public void matchingByAttributes() throws Exception {
        RestDataSource criteria = new RestDataSource(view(ISelectCriteriaView.class));
        criteria.fetchAttributes("2009-10-16+18:12:11");
        List<Attribute> attributes = await("showAttributes");
        assertEquals(23, attributes.size());
        assertEquals("434,547", attributes.get(0).getNegativeAttributeIds());
        // Chick, adult, sports: running gear (two gifts) and yoga (one); within $25 - $100 only yoga's.
        criteria.fetchMatchingCategoriesCount(new MatchingCountRequest("g", "a@b.c", Arrays.asList(434, 503, 531)));
        assertEquals(3, (int) await("showMatchingCategoriesCount"));
        criteria.fetchMatchingCategoriesCount(new MatchingCountRequest("g", "a@b.c", Arrays.asList(434, 503, 531, 522)));
        assertEquals(1, (int) await("showMatchingCategoriesCount"));

        new RestDataSource(view(IMatchingCategoriesView.class)).fetchMatchCategories(
                new MatchingCategoryRequest("g", 0, Arrays.asList(434, 503, 531), "3", 0, 10, 0, "a@b.c"));
        CategoryResponse categories = await("showMatchingCategories");
        // Two subcategories match; the first is Running Gear, id 31, with a price range of $15.00
        // - $120.00.
        assertEquals(2, categories.getTotalCount());
        assertEquals("Running Gear", categories.getCategories().get(0).getSubCategory());
        assertEquals(31, categories.getCategories().get(0).getSubCategoryId());
        assertEquals("$15.00 - $120.00", categories.getCategories().get(0).getPriceRange());

        RestDataSource giftsSource = new RestDataSource(view(IMatchingGiftsView.class));
        // The search set id from the category answer is passed to the gift and vendor requests
        // below.
        long setId = categories.getSearchSetId();
        // Page 0 with a page size of 1: Running Gear's two gifts make two pages, with 1009 on this
        // one and 1010 on page 1.
        giftsSource.fetchMatchingGifts(new MatchingGiftRequest(31, setId, new ArrayList<String>(), 0, 1, "Price", true, "a@b.c"));
        MatchingGiftResponse gifts = await("showMatchingGifts");
        assertEquals(2, gifts.getPageCount());
        assertEquals(1009, gifts.getGifts().get(0).getProductId());
        assertEquals(Arrays.asList("Stride"), gifts.getBrands());
        giftsSource.fetchMatchingGifts(new MatchingGiftRequest(31, setId, new ArrayList<String>(), 1, 1, "Price", true, "a@b.c"));
        assertEquals(1010, this.<MatchingGiftResponse>await("showMatchingGifts").getGifts().get(0).getProductId());
        // Subcategory 21, search set 0 and the brand filter "Sonora" give two gifts, the first
        // rated "4.3". The brand list still holds "Pulse", so the test expects brands not to be
        // narrowed by the filter.
        giftsSource.fetchMatchingGifts(new MatchingGiftRequest(21, 0, new ArrayList<String>(Arrays.asList("Sonora")), 0, 25, "Rating", false, "a@b.c"));
        gifts = await("showMatchingGifts");
        assertEquals(2, gifts.getGifts().size());
        assertEquals("4.3", gifts.getGifts().get(0).getRating());
        assertEquals(Arrays.asList("Sonora", "Pulse"), gifts.getBrands());

        RestDataSource details = new RestDataSource(view(IGiftDetailsView.class));
        details.fetchVendors(1003, setId, "a@b.c");
        List<Vendor> vendors = await("showVendors");
        assertEquals("Shop B", vendors.get(0).getVendorName());
        assertFalse(vendors.get(1).isAvailable());
        // Product id 1 does not exist, so the error message names it.
        details.fetchVendors(1, setId, "a@b.c");
        assertEquals("Unknown product 1", await("showErrorMsg"));
    }

    @Test
    public void staffPicksAndOccasions() throws Exception {
        new RestDataSource(view(IStaffPicksView.class)).fetchStaffPicks(0, 1, 3);
        // With these arguments, the picks take two pages.
        StaffPickResponse picks = await("showStaffPicks");
        assertEquals(2, picks.getTotalPages());
        assertEquals("Hit the trail", picks.getStaffPicks().get(0).getGiftName());
        assertEquals("Running Gear", picks.getStaffPicks().get(0).getSubCategoryName());

        new RestDataSource(view(IMenuScreenView.class)).fetchOccasion(0, 0, 15);
        OccasionResponse occasion = await("showOccasionBasedSuggestions");
        // Occasion is a public field, read directly.
        assertFalse(occasion.Occasion.isEmpty());
        assertFalse(occasion.getOccasionSuggestions().isEmpty());
        assertNotNull(occasion.getOccasionSuggestions().get(0).getSubCategoryName());
    }

    /** An error status whose body is no JSON message (a proxy's page, or none) still shows an error. */
    @Test
    public void errorsWithoutAMessage() throws Exception {
        // Bound to loopback on any free port.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            // Paths containing "Login" get an empty body; all others get an HTML page, so both
            // kinds of non-JSON error body are covered.
            byte[] page = ex.getRequestURI().getPath().contains("Login") ? new byte[0] : "<html>Bad Gateway</html>".getBytes();
            // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
            // any length.
            ex.sendResponseHeaders(502, page.length == 0 ? -1 : page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        proxy.start();
        Elgifto_Constants.setServerUrl("http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        try {
            RestDataSource login = new RestDataSource(view(ILoginView.class));
            login.fetchForgotPassword("ann@example.com");
            // An HTML body under an error status still ends in the generic message.
            assertEquals("Server not Responds!", await("showErrorMsg"));
            login.fetchLogin("ann@example.com", "pw1", "reg");
            assertEquals("Server not Responds!", await("showErrorMsg"));
            new RestDataSource(view(ISaveGiftView.class)).fetchSaveFriend(RuntimeEnvironment.getApplication(), new FriendDetails("Bo", "Ray", null), "1");
            // Saving a friend reports the failure through showSavedFriend with null, not through
            // showErrorMsg.
            assertNull(await("showSavedFriend"));
        } finally {
            // Stopped even when an assertion fails; the ElgiftoServer is still stopped by
            // stopServer.
            proxy.stop(0);
        }
    }

    @Test
    public void plainHttpCalls() throws Exception {
        // The URL from Elgifto_Constants already points at the test server, since setServerUrl ran
        // before this test.
        HttpClientGet upc = new HttpClientGet(Elgifto_Constants.match_webservice_url + "GetProductsForUPCCode?upcCode=012345678905");
        upc.Execute(HttpClientGet.RequestMethod.GET);
        assertEquals(200, Elgifto_Constants.nRestWSStatusCode);
        assertTrue(upc.getResponse().contains("Classic Steel Watch"));
        HttpClientGet web = new HttpClientGet(Elgifto_Constants.match_webservice_url + "GetProductsForUPCCodeFromWeb?upcCode=885909950805");
        web.Execute(HttpClientGet.RequestMethod.GET);
        assertTrue(web.getResponse().contains("Resale Hub"));

        JSONObject request = new JSONObject().put("ItemId", 1001).put("SearchSetId", "").put("UserName", "a@b.c");
        String vendors = HttpClientPost.SendHttpPost(Elgifto_Constants.match_webservice_url + "GetGiftVendors", request);
        assertEquals(200, Elgifto_Constants.nRestWSStatusCode);
        assertTrue(vendors.contains("Shop B"));
        // put changes the same JSONObject and returns it; item 5 is unknown, so the status becomes
        // 404.
        HttpClientPost.SendHttpPost(Elgifto_Constants.match_webservice_url + "GetGiftVendors", request.put("ItemId", 5));
        assertEquals(404, Elgifto_Constants.nRestWSStatusCode);

        // Started and stopped at once, which gives a URL with nothing listening behind it.
        ElgiftoServer gone = ElgiftoServer.start(0);
        gone.stop();
        assertEquals(null, HttpClientPost.SendHttpPost(gone.url() + "GiftService/GetStaffPicks", request));
        // A request that gets no connection leaves -1 as the status and returns null.
        assertEquals(-1, Elgifto_Constants.nRestWSStatusCode);
    }
}
