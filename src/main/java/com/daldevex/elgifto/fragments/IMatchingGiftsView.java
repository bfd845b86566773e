/*
 * Declares the contract for a matching-gifts screen: the shared view base plus click and list-item
 * listeners, taking a gift response and the selected brands.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.MatchingGiftResponse;

import java.util.ArrayList;

public interface IMatchingGiftsView extends IElgiftoView, View.OnClickListener,
        AdapterView.OnItemClickListener {
    public void showMatchingGifts(MatchingGiftResponse giftResponse);

    public void setSelectedBrands(ArrayList<String> selectedBrands);


}
