/*
 * View contract implemented by GiftManagerFragment: it receives saved gifts, friends and deletion
 * results, and handles overflow clicks on a list row by position.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.GiftItem;

import java.util.List;

public interface IGiftManagerView extends IElgiftoView {
	public void showSavedGifts(List<GiftItem> giftItems);
	public void showDeletedGifts(String message);
	public void onOverflowItemClick(View view, int position);
	public void showItemDeleted(String message);
	public void showAllFriends(List<FriendDetails> friends);
}
