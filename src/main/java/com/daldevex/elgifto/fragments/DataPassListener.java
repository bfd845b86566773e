/*
 * Declares the values that screens get and set through their host activity: brands, categories,
 * staff picks, occasions, user details, friend and contact data, and list positions. Every method
 * has a default body, so an implementer compiles with none overridden. A getter left alone returns
 * null, 0 or false, and a setter left alone discards its argument. A value set on a host that does
 * not override the pair is therefore lost, and the next get returns the default.
 */
package com.daldevex.elgifto.fragments;

import com.daldevex.elgifto.ContactInfo;
import com.daldevex.elgifto.entities.CategoryListModel;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.FriendResult;
import com.daldevex.elgifto.entities.OccasionList;
import com.daldevex.elgifto.entities.TopGiftIdea;
import com.daldevex.elgifto.entities.UserPreference;

import java.util.List;

import org.brickred.socialauth.Contact;

/**
 * What the older screens (calendar, scanner, two-pane screens) pass through their host activity.
 * Each member does nothing by default, as BridgeActivity's own; a host overrides what it keeps.
 */
public interface DataPassListener {
	/**
	 * Reference-typed getters fall back to null, so a caller reaching a host that does not keep
	 * the value gets null.
	 */
	default List<String> getSelectedBrands() { return null; }
	default void setSelectedBrands(List<String> selectedBrands) {}
	default void restBrands() {}
	default List<CategoryListModel> getCategories() { return null; }
	default void setCategories(List<CategoryListModel> categories) {}
	default List<TopGiftIdea> getStaffPicks() { return null; }
	default void setStaffPicks(List<TopGiftIdea> staffPicks) {}
	default List<OccasionList> getOccasions() { return null; }
	default void setOccasions(List<OccasionList> occasions) {}
	default String getSpecialEvent() { return null; }
	default void setSpecialEvent(String specialEvent) {}
	default UserPreference getPreferences() { return null; }
	default void setPreferences(UserPreference prefObj) {}
	default int getUserId() { return 0; }
	default void setUserId(int userId) {}
	/**
	 * The setter is named setGUID but the getter is getUserGuid, so a host that keeps the guid has
	 * to override both names.
	 */
	default void setGUID(String guid) {}
	default String getUserGuid() { return null; }
	default String getUserEmail() { return null; }
	default void setUserEmail(String email) {}
	default FriendDetails getFriendDetails() { return null; }
	default void setFriendDetails(FriendDetails friendDetails) {}
	default Contact getContact() { return null; }
	default void setContact(Contact contact) {}
	default ContactInfo getContactInfo() { return null; }
	default void setContactInfo(ContactInfo contactInfo) {}
	default List<FriendResult> getAllFriends() { return null; }
	default void setAllFriends(List<FriendResult> allFriends) {}
	default FriendResult getRecentFriend() { return null; }
	default void setRecentFriend(FriendResult recentFriend) {}
	default boolean isSkip() { return false; }
	default void setSkip(boolean isSkip) {}
	default String getGiftsSortResponse() { return null; }
	default void setGiftsSortResponse(String giftsSortResponse) {}
	default int getGiftManagerFilterPos() { return 0; }
	default void setGiftManagerFilterPos(int filterPos) {}
	default boolean isTablet() { return false; }
	default void setTablet(boolean isTablet) {}
	default int getCategoriesPosition() { return 0; }
	default void setCategoriesPosition(int categoriesPos) {}
	default int getGiftManagerPosition() { return 0; }
	default void setGiftManagerPosition(int gmPos) {}
	/**
	 * The only member that passes no value; by default it does nothing, so a host without a
	 * progress indicator can leave it alone.
	 */
	default void stopProgress() {}
}
