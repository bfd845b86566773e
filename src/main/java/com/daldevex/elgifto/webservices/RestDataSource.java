/*
 * Connects the app's screens to the REST backend. Each fetch method builds a Retrofit call through
 * restAPI, enqueues it, and hands the parsed body or an error text to the view this instance was
 * built with. Each public constructor stores just one view, so the other view fields stay null.
 * Methods that serve several screens choose their target by testing which field is set. Non-2xx
 * responses read the error body and pass it through getMsg, while transport failures pass the
 * Throwable's message. Saving a friend bypasses Retrofit and posts a multipart form from an
 * AsyncTask through saveFriend.
 */
package com.daldevex.elgifto.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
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
import com.daldevex.elgifto.entities.MsgResponse;
import com.daldevex.elgifto.entities.NewRegister;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.entities.PreferenceRequest;
import com.daldevex.elgifto.entities.PreferencesResponse;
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
import com.daldevex.elgifto.fragments.ISettingsScreenView;
import com.daldevex.elgifto.fragments.ISettingsView;
import com.daldevex.elgifto.fragments.IStaffPicksView;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.daldevex.elgifto.utils.Factory;
import com.daldevex.elgifto.utils.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements IRestDataSource; an instance is meant to serve one screen, so each caller creates its
 * own with the constructor matching its view interface.
 */
public class RestDataSource implements IRestDataSource {

    private static final String TAG = RestDataSource.class.getSimpleName();
    /**
     * Set once in the private constructor and shared by every fetch method; each call it builds is
     * enqueued, so callbacks arrive asynchronously rather than inside the fetch method.
     */
    private IRestAPI restAPI;
    /**
     * Each public constructor fills only one of these view fields. A fetch method whose target
     * view was not supplied must not be called on that instance, except where the callback tests
     * the fields for null first.
     */
    private ILoginView loginView;
    private IMenuScreenView menuScreenView;
    private ISelectCriteriaView selectCriteriaView;
    private IGiftManagerView giftManagerView;
    private IMatchingGiftsView matchingGiftsView;
    private ISettingsView settingsView;
    private ISettingsScreenView settingsScreenView;
    private IMatchingCategoriesView matchingCategoriesView;
    private IStaffPicksView staffPicksView;
    private IGiftDetailsView giftDetailsView;
    private ISaveGiftView saveGiftView;
    private IManagerGiftDetailsView managerGiftDetailsView;

    /**
     * Fallback text returned by getMsg when an error body cannot be parsed into a message object.
     */
    private static final String ERROR = "Server not Responds!";

    /**
     * Every public constructor chains here through this(), so restAPI is ready before any view is
     * stored or any fetch method runs.
     */
    private RestDataSource() {
        restAPI = CustomRetrofit.initRetrofit();
    }

    public RestDataSource(ILoginView loginView) {
        this();
        this.loginView = loginView;
    }

    public RestDataSource(IGiftManagerView giftManagerView) {
        this();
        this.giftManagerView = giftManagerView;
    }

    public RestDataSource(IMenuScreenView menuScreenView) {
        this();
        this.menuScreenView = menuScreenView;
    }

    public RestDataSource(ISelectCriteriaView selectCriteriaView) {
        this();
        this.selectCriteriaView = selectCriteriaView;
    }

    public RestDataSource(IStaffPicksView staffPicksView) {
        this();
        this.staffPicksView = staffPicksView;
    }

    public RestDataSource(IMatchingGiftsView matchingGiftsView) {
        this();
        this.matchingGiftsView = matchingGiftsView;
    }

    public RestDataSource(ISettingsView settingsView) {
        this();
        this.settingsView = settingsView;
    }

    public RestDataSource(ISettingsScreenView settingsScreenView) {
        this();
        this.settingsScreenView = settingsScreenView;
    }

    public RestDataSource(IMatchingCategoriesView matchingCategoriesView) {
        this();
        this.matchingCategoriesView = matchingCategoriesView;
    }

    public RestDataSource(IGiftDetailsView giftDetailsView) {
        this();
        this.giftDetailsView = giftDetailsView;
    }

    public RestDataSource(ISaveGiftView saveGiftView) {
        this();
        this.saveGiftView = saveGiftView;
    }

    public RestDataSource(IManagerGiftDetailsView managerGiftDetailsView) {
        this();
        this.managerGiftDetailsView = managerGiftDetailsView;
    }

    @Override
    public void fetchNewRegister(NewRegister register) {
        // The registration fields go to the API as separate arguments in this order (first name,
        // last name, email, password, regId), not as one object.
        Call<AuthenticateResponse> call = restAPI.newRegister(register.getFirstName(),
                register.getLastName(), register.getEmail(), register.getPassword(), register.getRegId());
        call.enqueue(new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(Call<AuthenticateResponse> call, Response<AuthenticateResponse> response) {
                if (response.isSuccessful()) {
                    // On success the whole AuthenticateResponse goes to the login view; deciding
                    // what to do with it is left to the view.
                    loginView.showAuthenticateResponse(response.body());
                } else {
                    // This default is kept if reading the error body throws. getMsg then turns it
                    // into ERROR unless the text parses as a message object.
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    loginView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                // onFailure covers cases where no HTTP response was produced or conversion failed;
                // the raw exception message is shown without going through getMsg.
                loginView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchForgotPassword(String strEmail) {
        Call<MsgResponse> call = restAPI.forgotPassword(strEmail);
        call.enqueue(new Callback<MsgResponse>() {
            @Override
            public void onResponse(Call<MsgResponse> call, Response<MsgResponse> response) {
                if (response.isSuccessful()) {
                    // A successful reset request shows the server's message through showMessage,
                    // unlike the error paths, which use showErrorMsg.
                    loginView.showMessage(response.body().getMessage());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();

                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());

                    }
                    loginView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<MsgResponse> call, Throwable t) {
                loginView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchLogin(String email, String password, String regId) {
        // Login sends the credentials together with regId, the same value that registration passes
        // from the NewRegister.
        Call<AuthenticateResponse> call = restAPI.login(email, password, regId);
        call.enqueue(new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(Call<AuthenticateResponse> call, Response<AuthenticateResponse> response) {
                if (response.isSuccessful()) {
                    loginView.showAuthenticateResponse(response.body());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    loginView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                loginView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchOccasion(int userId, int currPage, int pageSize) {
        // The paging arguments are forwarded unchanged; choosing the page and page size is left to
        // the caller.
        Call<OccasionResponse> call = restAPI.occasionBasedSuggestions(userId, currPage, pageSize);
        call.enqueue(new Callback<OccasionResponse>() {
            @Override
            public void onResponse(Call<OccasionResponse> call, Response<OccasionResponse> response) {
                if (response.isSuccessful()) {
                    menuScreenView.showOccasionBasedSuggestions(response.body());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();

                    } catch (IOException e) {
                        // Here the HTTP status message is logged instead of the exception text;
                        // the default error string still reaches getMsg.
                        Log.e(TAG, response.message());
                    }
                    menuScreenView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<OccasionResponse> call, Throwable t) {
                menuScreenView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchAllFriends(int userId) {
        // The body is typed as Object so Gson decodes it generically. A JSON array becomes a list
        // of LinkedTreeMap, which Factory then maps to FriendDetails.
        Call<Object> call = restAPI.allFriends(userId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // The cast assumes the body is a JSON array; a JSON object would arrive as a
                    // LinkedTreeMap and make this cast fail.
                    List<FriendDetails> items = new Factory<FriendDetails>().deserialize((List<LinkedTreeMap>)response.body(), FriendDetails.class);
                    // The menu screen takes precedence over the gift manager. If neither view was
                    // supplied, the list is dropped without notice, and the error paths below
                    // follow the same rule.
                    if (menuScreenView != null) {
                        menuScreenView.showAllFriends(items);
                    } else if (giftManagerView != null) {
                        giftManagerView.showAllFriends(items);
                    }
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();

                    } catch (IOException e) {
                        Log.e(TAG, response.message());
                    }
                    if (menuScreenView != null) {
                        menuScreenView.showErrorMsg(getMsg(error));
                    } else if (giftManagerView != null) {
                        giftManagerView.showErrorMsg(getMsg(error));
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (menuScreenView != null) {
                    menuScreenView.showErrorMsg(t.getMessage());
                } else if (giftManagerView != null) {
                    giftManagerView.showErrorMsg(t.getMessage());
                }
            }
        });
    }

    @Override
    public void fetchMatchCategories(MatchingCategoryRequest categoryRequest) {
        // The whole request object is handed to the API; only matchingCategoriesView receives the
        // result or the error.
        Call<CategoryResponse> call = restAPI.matchingCategories(categoryRequest);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.isSuccessful()) {
                    matchingCategoriesView.showMatchingCategories(response.body());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, response.message());
                    }
                    matchingCategoriesView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                matchingCategoriesView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchAttributes(String lastFetchDate) {
        // lastFetchDate is passed straight through, so its format must match what the server
        // expects.
        Call<Object> call = restAPI.attributes(lastFetchDate);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // Decoded the same way as friends: each map in the generic list becomes an
                    // Attribute.
                    List<Attribute> items = new Factory<Attribute>().deserialize((List<LinkedTreeMap>)response.body(), Attribute.class);
                    selectCriteriaView.showAttributes(items);
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, response.message());
                    }
                    selectCriteriaView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                selectCriteriaView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchSavedGifts(int userId) {
        Call<Object> call = restAPI.allSavedGifts(userId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // The list is created before decoding so the view always receives a list, even
                    // when decoding fails part way.
                    List<GiftItem> giftItems = new ArrayList<>();
                    try {
                        // Any exception in this block, such as a body that is not a list, ends the
                        // loop early. For example, if the third entry fails, the first two gifts
                        // are still shown.
                        ArrayList<LinkedTreeMap> data = (ArrayList) response.body();
                        for (LinkedTreeMap item : data) {
                            // Each generic map is turned back into a JSON tree and then parsed
                            // into GiftItem, because the Object-typed body has no typed fields.
                            JsonObject jsonObject = new Gson().toJsonTree(item).getAsJsonObject();
                            giftItems.add(new Gson().fromJson(jsonObject.toString(), GiftItem.class));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    // Called after the try block whether or not decoding succeeded, so the view
                    // may receive an empty or partial list.
                    giftManagerView.showSavedGifts(giftItems);


                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    giftManagerView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                giftManagerView.showErrorMsg(t.getMessage());

            }
        });
    }

    @Override
    public void fetchAllDeleteGifts(int userId) {
        // Asks the server to delete every saved gift of userId and shows the server's confirmation
        // message in the gift manager.
        Call<MsgResponse> call = restAPI.deleteAllGifts(userId);
        call.enqueue(new Callback<MsgResponse>() {
            @Override
            public void onResponse(Call<MsgResponse> call, Response<MsgResponse> response) {
                if (response.isSuccessful()) {
                    giftManagerView.showDeletedGifts(response.body().getMessage());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    giftManagerView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<MsgResponse> call, Throwable t) {
                giftManagerView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchPreferences(final Context context, int userId) {
        // No view is involved here. On success the preferences are written to local storage, and
        // error responses and failures reach no screen.
        Call<UserPreference> call = restAPI.userPreferences(userId);
        call.enqueue(new Callback<UserPreference>() {
            @Override
            public void onResponse(Call<UserPreference> call, Response<UserPreference> response) {
                if (response.isSuccessful()) {
                    // The Context given by the caller is captured by the callback and used only to
                    // open the preference store when the response arrives.
                    IUserSettingsPref userSettingsPref = new UserSettingsPref(context);
                    userSettingsPref.saveDetails(response.body());
                } else {
                    try {
                        // The error body is read only so that an IOException can be logged; its
                        // text is discarded.
                        response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserPreference> call, Throwable t) {

            }
        });
    }

    @Override
    public void fetchStaffPicks(int userId, int page, int pageSize) {
        // Paging is forwarded as given; the response goes to whichever view the comment below
        // selects.
        Call<StaffPickResponse> call = restAPI.staffPicks(userId, page, pageSize);
        call.enqueue(new Callback<StaffPickResponse>() {
            @Override
            public void onResponse(Call<StaffPickResponse> call, Response<StaffPickResponse> response) {
                if (response.isSuccessful()) {
                    // Staff picks are delivered to the staff-picks view, or else to
                    // matchingCategoriesView, the same view that shows matching categories.
                    if (staffPicksView != null) {
                        staffPicksView.showStaffPicks(response.body());
                    } else {
                        matchingCategoriesView.showStaffPicks(response.body());
                    }
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    (staffPicksView != null ? staffPicksView : matchingCategoriesView).showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<StaffPickResponse> call, Throwable t) {
                (staffPicksView != null ? staffPicksView : matchingCategoriesView).showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchMatchingGifts(MatchingGiftRequest request) {
        // The request object is sent as is; only matchingGiftsView receives the outcome.
        Call<MatchingGiftResponse> call = restAPI.matchingGifts(request);
        call.enqueue(new Callback<MatchingGiftResponse>() {
            @Override
            public void onResponse(Call<MatchingGiftResponse> call, Response<MatchingGiftResponse> response) {
                if (response.isSuccessful()) {
                    matchingGiftsView.showMatchingGifts(response.body());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    matchingGiftsView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<MatchingGiftResponse> call, Throwable t) {
                matchingGiftsView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchSavePreferences(PreferenceRequest prefRequest) {
        // The same call serves two settings screens. settingsScreenView wins when both are set,
        // and the error and failure paths use the same precedence.
        Call<PreferencesResponse> call = restAPI.savePreferences(prefRequest);
        call.enqueue(new Callback<PreferencesResponse>() {
            @Override
            public void onResponse(Call<PreferencesResponse> call, Response<PreferencesResponse> response) {
                if (response.isSuccessful()) {
                    if (settingsScreenView != null) {
                        settingsScreenView.showSavedPref(response.body().getMessage());
                    } else {
                        settingsView.showSavedPref(response.body().getMessage());
                    }

                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (settingsScreenView != null) {
                        settingsScreenView.showErrorMsg(getMsg(error));
                    } else {
                        settingsView.showErrorMsg(getMsg(error));
                    }
                }
            }

            @Override
            public void onFailure(Call<PreferencesResponse> call, Throwable t) {

                if (settingsScreenView != null) {
                    settingsScreenView.showErrorMsg(t.getMessage());
                } else {
                    settingsView.showErrorMsg(t.getMessage());
                }
            }
        });

    }

    @Override
    public void fetchMatchingCategoriesCount(MatchingCountRequest request) {
        // The count is returned as a generic JSON object instead of a typed class and is read by
        // key below.
        Call<Object> call = restAPI.matchingCategoriesCount(request);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {

                    // With an Object target, Gson decodes a JSON object as a LinkedTreeMap and
                    // every JSON number as a Double.
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) response.body();
                    // The body must carry a numeric Count key. For example, a Count of 12 arrives
                    // as 12.0 and is passed on as 12 through intValue, which truncates any
                    // fraction.
                    Double count = (Double) linkedTreeMap.get("Count");
                    selectCriteriaView.showMatchingCategoriesCount(count.intValue());

                } else {
                    try {
                        // As with preferences, error responses and failures are not reported to
                        // selectCriteriaView; only a read error of the body is logged.
                        response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    @Override
    public void fetchVendors(long productId, long searchId, String userName) {
        // productId and searchId are longs and userName is a plain string, all passed to the
        // vendor lookup unchanged.
        Call<Object> call = restAPI.giftVendors(productId, searchId, userName);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    List<Vendor> items = new Factory<Vendor>().deserialize((List<LinkedTreeMap>)response.body(), Vendor.class);
                    // giftDetailsView takes precedence over managerGiftDetailsView, and the two
                    // views use different method names for the same vendor list.
                    if (giftDetailsView != null) {
                        giftDetailsView.showVendors(items);
                    } else if (managerGiftDetailsView != null) {
                        managerGiftDetailsView.showGiftVendors(items);
                    }
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();

                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (giftDetailsView != null) {
                        giftDetailsView.showErrorMsg(getMsg(error));
                    } else if (managerGiftDetailsView != null) {
                        managerGiftDetailsView.showErrorMsg(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (giftDetailsView != null) {
                    giftDetailsView.showErrorMsg(t.getMessage());
                } else if (managerGiftDetailsView != null) {
                    managerGiftDetailsView.showErrorMsg(t.getMessage());
                }
            }
        });
    }

    @Override
    public void fetchSaveFriend(Context context, FriendDetails friendDetails, final String userId) {
        // saveFriend blocks on network I/O, so it runs in doInBackground, while onPostExecute
        // parses the result and calls the view on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a background thread; the Context and FriendDetails are captured from the
                // enclosing call.
                return saveFriend(context, friendDetails, userId);
            }

            @Override
            protected void onPostExecute(String result) {
                // The result is an empty string when the upload failed or returned no lines, and
                // the view is called with whatever Gson makes of it, or null when it is no JSON.
                SaveFriendResponse saveFriendResponse = null;
                try {
                    saveFriendResponse = new Gson().fromJson(result, SaveFriendResponse.class);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, e.getMessage());
                }
                // saveGiftView is called even when parsing failed, so it must accept a null
                // response.
                saveGiftView.showSavedFriend(saveFriendResponse);
            }

        }.execute();
    }

    @Override
    public void fetchSaveGiftForFriend(long productId, double targetPrice, int friendId, String userId) {
        // The gift is attached to the friend with the target price supplied by the caller; success
        // shows the server's message in saveGiftView.
        Call<MsgResponse> call = restAPI.saveGiftForFriend(productId, targetPrice, friendId, userId);
        call.enqueue(new Callback<MsgResponse>() {
            @Override
            public void onResponse(Call<MsgResponse> call, Response<MsgResponse> response) {
                if (response.isSuccessful()) {
                    saveGiftView.showSavedGift(response.body().getMessage());
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    saveGiftView.showErrorMsg(getMsg(error));
                }
            }

            @Override
            public void onFailure(Call<MsgResponse> call, Throwable t) {
                saveGiftView.showErrorMsg(t.getMessage());
            }
        });
    }

    @Override
    public void fetchUpdateGift(GiftUpdateRequest giftUpdateRequest) {
        // One update call serves three screens. The first non-null view in the order
        // managerGiftDetailsView, giftManagerView, saveGiftView receives the result, and the error
        // and failure paths keep that order.
        Call<MsgResponse> call = restAPI.editGiftForFriend(giftUpdateRequest);
        call.enqueue(new Callback<MsgResponse>() {
            @Override
            public void onResponse(Call<MsgResponse> call, Response<MsgResponse> response) {
                if (response.isSuccessful()) {
                    if(managerGiftDetailsView != null) {
                        managerGiftDetailsView.showUpdateGiftStatus(response.body().getMessage());
                    }else if(giftManagerView != null) {
                        // In the gift manager an update is reported through showItemDeleted, so
                        // that screen treats the server's message as confirming a removal.
                        giftManagerView.showItemDeleted(response.body().getMessage());
                    }else if(saveGiftView != null){
                        saveGiftView.showSavedGift(response.body().getMessage());
                    }
                } else {
                    String error = "Un available response!";
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if(managerGiftDetailsView != null) {
                        managerGiftDetailsView.showErrorMsg(getMsg(error));
                    }else if (giftManagerView != null) {
                        giftManagerView.showErrorMsg(getMsg(error));
                    }else if(saveGiftView != null){
                        saveGiftView.showErrorMsg(getMsg(error));
                    }
                }
            }

            @Override
            public void onFailure(Call<MsgResponse> call, Throwable t) {
                if(managerGiftDetailsView != null) {
                    managerGiftDetailsView.showErrorMsg(t.getMessage());
                }else if (giftManagerView != null){
                    giftManagerView.showErrorMsg(t.getMessage());
                }else if(saveGiftView != null){
                    saveGiftView.showErrorMsg(t.getMessage());
                }
            }
        });
    }

    /**
     * This expects a JSON body with the shape of MsgResponse and returns its message field. An
     * empty body or one that is no JSON message (e.g. a proxy's error page) gives ERROR instead.
     */
    private String getMsg(String json) {
        try {
            MsgResponse msg = new Gson().fromJson(json, MsgResponse.class);
            return msg != null ? msg.getMessage() : ERROR;
        } catch (JsonSyntaxException e) {
            return ERROR;
        }
    }

    private RequestBody uploadBody(String path) {
        File filePath;
        if (path != null) {
            filePath = new File(path);
        } else {
            filePath = new File("");
        }
        return RequestBody.create(MediaType.parse("image/*"), filePath);
    }

    /**
     * Posts the friend synchronously as a multipart form and returns the first line of the
     * server's reply. It returns an empty string if no line came back or an IOException occurred,
     * and must run off the main thread.
     */
    private String saveFriend(Context context, FriendDetails friendDetails, String userId) {
        // The endpoint is the users web service base address from Elgifto_Constants with the
        // action name appended.
        String requestURL = Elgifto_Constants.users_webservice_url + "SaveFriend";
        String charset = "UTF-8";
        String uploadFile = friendDetails.getImageUrl();

        String response = "";
        try {
            MultipartUtility multipart = new MultipartUtility(context, requestURL, charset);
            // SocialID is sent only when it is non-null and non-empty; the name fields and UserID
            // are always added.
            if (friendDetails.getSocialId() != null && friendDetails.getSocialId().length() > 0) {
                multipart.addFormField("SocialID", friendDetails.getSocialId());
            }
            multipart.addFormField("FirstName", friendDetails.getFirstName());
            multipart.addFormField("UserID", userId);
            multipart.addFormField("LastName", friendDetails.getLastName());
            if (uploadFile != null && (uploadFile.contains("http://") || uploadFile.contains("https://"))) {
                // contains matches the scheme anywhere in the string, not only at its start.
                multipart.addFormField("Image", uploadFile);
            } else if (uploadFile != null && uploadFile.contains("content://")) {
                // Both upload cases name the part placeholderIcon.png, whatever the real file is
                // called.
                multipart.addDeviceContactFilePart("placeholderIcon.png", uploadFile);
            } else if (uploadFile != null && uploadFile.length() > 0) {
                if (Elgifto_Constants.DEBUG) {
                    Log.i(TAG, uploadFile);
                }
                multipart.addFilePart("placeholderIcon.png", new File(uploadFile));
            }
            // finish completes the request and returns the response lines; only the first line is
            // kept as the JSON result.
            List<String> res = multipart.finish();
            if (res != null && res.size() > 0) {
                response = res.get(0);
            }
        } catch (IOException ex) {
            // An IOException is logged with its stack trace, and response stays empty, which
            // onPostExecute then passes to Gson.
            Log.e(TAG, ex.getMessage(), ex);
        }
        return response;
    }
}
