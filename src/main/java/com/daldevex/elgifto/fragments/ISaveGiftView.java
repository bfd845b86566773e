/*
 * Declares a click-handling view contract that is given the saved gift as a string and a
 * saved-friend response.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.SaveFriendResponse;

public interface ISaveGiftView extends IElgiftoView, View.OnClickListener {

    public void showSavedGift(String saveGift);

    public void showSavedFriend(SaveFriendResponse friendResponse);

}
