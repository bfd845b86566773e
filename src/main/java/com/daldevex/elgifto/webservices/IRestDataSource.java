/*
 * Declares each request the app sends to its backend, one method per call, each taking plain
 * identifiers or a request entity from the entities package. All methods return void, so no result
 * comes back through the call itself, and a caller has to receive it some other way.
 */
package com.daldevex.elgifto.webservices;

import android.content.Context;

import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.GiftUpdateRequest;
import com.daldevex.elgifto.entities.MatchingCategoryRequest;
import com.daldevex.elgifto.entities.MatchingCountRequest;
import com.daldevex.elgifto.entities.MatchingGiftRequest;
import com.daldevex.elgifto.entities.NewRegister;
import com.daldevex.elgifto.entities.PreferenceRequest;

/**
 * The app's calls to its backend; each answers the view its RestDataSource was built with.
 */
public interface IRestDataSource {
    void fetchNewRegister(NewRegister register);

    void fetchForgotPassword(String strEmail);

    void fetchLogin(String email, String password, String regId);

    /**
     * currPage and pageSize page through the occasions, as page and pageSize do for staff picks.
     */
    void fetchOccasion(int userId, int currPage, int pageSize);

    void fetchAllFriends(int userId);

    void fetchMatchCategories(MatchingCategoryRequest categoryRequest);

    /**
     * The date is passed as a String, so its format is whatever the implementation and backend
     * use.
     */
    void fetchAttributes(String lastFetchDate);

    void fetchSavedGifts(int userId);

    void fetchAllDeleteGifts(int userId);

    /**
     * fetchPreferences and fetchSaveFriend are the only calls here that also take a Context.
     */
    void fetchPreferences(Context context, int userId);

    void fetchStaffPicks(int userId, int page, int pageSize);

    void fetchMatchingGifts(MatchingGiftRequest request);

    void fetchSavePreferences(PreferenceRequest prefRequest);

    void fetchMatchingCategoriesCount(MatchingCountRequest request);

    void fetchVendors(long productId, long searchId, String userName);

    /**
     * The user id is a String here, while most other calls take it as an int.
     */
    void fetchSaveFriend(Context context, FriendDetails friendDetails, String userId);

    void fetchSaveGiftForFriend(long productId, double targetPrice, int friendId, String userId);

    void fetchUpdateGift(GiftUpdateRequest giftUpdateRequest);
}
