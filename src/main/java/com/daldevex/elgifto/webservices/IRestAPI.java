/*
 * Declares the backend endpoints for Retrofit, which generates their implementation from these
 * annotations; each method returns a Call that the caller runs with enqueue or execute.
 * FormUrlEncoded methods send their @Field values as a form body, @Body methods send the request
 * object as JSON through the Gson converter the client is built with, and @GET methods put @Query
 * values into the URL. Methods typed Call<Object> leave the JSON untyped, so Gson yields maps and
 * lists that callers must convert themselves.
 */
package com.daldevex.elgifto.webservices;

import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.CategoryResponse;
import com.daldevex.elgifto.entities.GiftUpdateRequest;
import com.daldevex.elgifto.entities.MatchingCategoryRequest;
import com.daldevex.elgifto.entities.MatchingCountRequest;
import com.daldevex.elgifto.entities.MatchingGiftRequest;
import com.daldevex.elgifto.entities.MatchingGiftResponse;
import com.daldevex.elgifto.entities.MsgResponse;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.entities.PreferenceRequest;
import com.daldevex.elgifto.entities.PreferencesResponse;
import com.daldevex.elgifto.entities.StaffPickResponse;
import com.daldevex.elgifto.entities.UserPreference;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's Retrofit calls, relative to Elgifto_Constants.server_url.
 */
public interface IRestAPI {
    /**
     * RegId is sent with both registration and login, and both answer with an
     * AuthenticateResponse.
     */
    @FormUrlEncoded
    @POST("UserService/Register")
    Call<AuthenticateResponse> newRegister(@Field("FirstName") String firstName, @Field("LastName") String lastName,
                                           @Field("Email") String email, @Field("Password") String password,
                                           @Field("RegId") String regId);

    @FormUrlEncoded
    @POST("UserService/ForgotPassword")
    Call<MsgResponse> forgotPassword(@Field("Email") String email);

    @FormUrlEncoded
    @POST("UserService/Login")
    Call<AuthenticateResponse> login(@Field("Email") String email, @Field("Password") String password,
                                     @Field("RegId") String regId);

    /**
     * Page and PageSize select one slice of the results; staffPicks takes the same pair of paging
     * fields.
     */
    @FormUrlEncoded
    @POST("GiftService/GetOccasionBasedSuggestions")
    Call<OccasionResponse> occasionBasedSuggestions(@Field("UserID") int userId, @Field("Page") int page,
                                                    @Field("PageSize") int pageSize);

    /**
     * UserID travels as a query parameter, for example UserService/GetAllFriends?UserID=5, and the
     * reply arrives as untyped JSON.
     */
    @GET("UserService/GetAllFriends")
    Call<Object> allFriends(@Query("UserID") int userId);

    @POST("MatchService/GetMatchingCategories")
    Call<CategoryResponse> matchingCategories(@Body MatchingCategoryRequest request);

    /**
     * LastFetchDate is passed as given; Retrofit leaves a null query value out of the URL.
     */
    @GET("MatchService/GetAttributes")
    Call<Object> attributes(@Query("LastFetchDate") String lastFetchDate);

    @GET("GiftService/GetSavedGifts")
    Call<Object> allSavedGifts(@Query("UserID") int userId);

    @FormUrlEncoded
    @POST("GiftService/DeleteAllGifts")
    Call<MsgResponse> deleteAllGifts(@Field("UserID") int userId);

    @GET("UserService/GetPreferences")
    Call<UserPreference> userPreferences(@Query("UserID") int userId);

    @FormUrlEncoded
    @POST("GiftService/GetStaffPicks")
    Call<StaffPickResponse> staffPicks(@Field("UserID") int userId, @Field("Page") int page,
                                       @Field("PageSize") int pageSize);

    @POST("MatchService/GetMatchingGifts")
    Call<MatchingGiftResponse> matchingGifts(@Body MatchingGiftRequest request);

    @POST("UserService/SavePreferences")
    Call<PreferencesResponse> savePreferences(@Body PreferenceRequest request);

    /**
     * Returns untyped JSON, unlike matchingCategories, which maps its reply to CategoryResponse.
     */
    @POST("MatchService/GetMatchingCategoriesCount")
    Call<Object> matchingCategoriesCount(@Body MatchingCountRequest request);

    /**
     * ItemId and SearchSetId are longs, while user ids elsewhere in this interface are ints.
     */
    @FormUrlEncoded
    @POST("MatchService/GetGiftVendors")
    Call<Object> giftVendors(@Field("ItemId") long itemId, @Field("SearchSetId") long searchSetId,
                             @Field("UserName") String userName);

    /**
     * UserID is a String here although other endpoints send it as an int; both end up as plain
     * text in the form body.
     */
    @FormUrlEncoded
    @POST("GiftService/SaveGiftForFriend")
    Call<MsgResponse> saveGiftForFriend(@Field("ProductId") long productId, @Field("TargetPrice") double targetPrice,
                                        @Field("FriendID") int friendId, @Field("UserID") String userId);

    /**
     * Editing sends a JSON GiftUpdateRequest body, unlike saveGiftForFriend, which sends form
     * fields.
     */
    @POST("GiftService/EditGiftForFriend")
    Call<MsgResponse> editGiftForFriend(@Body GiftUpdateRequest request);
}
