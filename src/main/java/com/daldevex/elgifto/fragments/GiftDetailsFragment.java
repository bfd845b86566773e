/*
 * Picks one of three sources when its views are first built and fills the same layout from it. A
 * matching gift from the first newInstance has its vendors fetched through a RestDataSource that
 * is given this fragment as its view. A gift item with vendors from the second newInstance, or a
 * scanned item in the arguments, is shown at once. The shown vendor list is kept in a field, so a
 * tapped row opens that vendor's buy URL in VendorDetailsFragment. The save button leads to
 * SaveGiftFragment or, without a real login, to LoginActivity.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.adapters.VendorAdapter;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.GiftItem;
import com.daldevex.elgifto.entities.MatchingGift;
import com.daldevex.elgifto.entities.Vendor;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.utils.ImageUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.List;

/**
 * Shows one gift with the vendors that sell it: a matching gift (its vendors are fetched and it
 * can be saved for the friend), a saved gift from the gift manager, or a scanned item (vendors
 * given). Tapping a vendor opens its buy page.
 */
public class GiftDetailsFragment extends Fragment implements IGiftDetailsView,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set in onAttach; every toolbar, progress, message and navigation call goes through it.
     */
    private IMenuScreenView menuScreenView;
    /**
     * Kept across view recreation: onCreateView inflates and wires the views only the first time,
     * so coming back from a pushed fragment reuses the filled layout and does not fetch the
     * vendors again.
     */
    private View rootView;
    private ListView vendorsListView;
    private MatchingGift matchingGift;
    private GiftItem giftItem;
    /**
     * Set by the second newInstance or by showVendors; onItemClick indexes it with the tapped
     * position, so it must be the same list the adapter shows.
     */
    private List<Vendor> vendors;

    public static IGiftDetailsView newInstance(Bundle bundle, MatchingGift matchingGift) {
        GiftDetailsFragment fragment = new GiftDetailsFragment();
        fragment.setArguments(bundle);
        // The gift is held in a field, while the bundle carries the search_set_id long that
        // initViews reads for the vendor fetch.
        fragment.matchingGift = matchingGift;
        return fragment;
    }

    public static IGiftDetailsView newInstance(GiftItem giftItem, List<Vendor> vendors) {
        GiftDetailsFragment fragment = new GiftDetailsFragment();
        fragment.giftItem = giftItem;
        fragment.vendors = vendors;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast without a check, so attaching to a host that is not an IMenuScreenView throws
        // ClassCastException here.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gift_details, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items the host or earlier fragments added, so this screen shows no menu
        // items.
        menu.clear();
    }

    private void initViews() {
        setHasOptionsMenu(true);
        menuScreenView.setToolbarTitle(getString(R.string.gift_details_screen));
        vendorsListView = (ListView) rootView.findViewById(R.id.gift_details_vendor_list);
        vendorsListView.setOnItemClickListener(this);
        View saveBtn = rootView.findViewById(R.id.gift_details_save_btn);
        saveBtn.setOnClickListener(this);
        // Only a matching gift can be saved; the others are saved already or have no product id.
        saveBtn.setVisibility(matchingGift != null ? View.VISIBLE : View.GONE);

        if (matchingGift != null) {
            showGift(matchingGift.getImageUrl(), matchingGift.getBrandName(),
                    matchingGift.getProductName(), matchingGift.getPriceRange(), matchingGift.getRating());
            IAuthSharedPref prefs = new AuthSharedPref(getActivity());
            // The stored details are cast to Authenticate; the email goes to the vendor fetch
            // along with the product id and search set id.
            Authenticate auth = (Authenticate) prefs.getDetails();
            IRestDataSource dataSource = new RestDataSource(this);
            // Shown before the fetch; showVendors, showMessage and showErrorMsg each hide it.
            menuScreenView.showProgress(getString(R.string.please_wait));
            dataSource.fetchVendors(matchingGift.getProductId(),
                    getArguments().getLong("search_set_id"), auth.getEmail());
        } else if (giftItem != null) {
            showGift(giftItem.getImageUrl(), giftItem.getBrand(), giftItem.getName(),
                    "$ " + giftItem.getPrice(), String.valueOf(giftItem.getRating()));
            showVendors(vendors);
        } else if (getArguments() != null && getArguments().getBoolean("isFromScanner")) {
            UpcItemDetail item = (UpcItemDetail) getArguments().getSerializable("GiftDetails");
            // Falls back to Name when ItemName is null.
            String name = item.ItemName != null ? item.ItemName : item.Name;
            // A rating of "0" hides the rating bar for scanned items.
            showGift(item.ImageUrl, item.BrandName, name, "$ " + item.Price, "0");
            // Parses the JSON text into Vendor objects by their SerializedName keys; a missing
            // string gives a null list, for which showVendors sets no adapter.
            List<Vendor> list = new Gson().fromJson(getArguments().getString("VendorsResponse"),
                    new TypeToken<List<Vendor>>() {
                    }.getType());
            showVendors(list);
        }
    }

    private void showGift(String imageUrl, String brand, String name, String price, String rating) {
        if (imageUrl != null) {
            ImageUtil.loadGiftImage(imageUrl, (ImageView) rootView.findViewById(R.id.gift_details_product_img));
        }
        ((TextView) rootView.findViewById(R.id.gift_details_brand_name)).setText(brand);
        ((TextView) rootView.findViewById(R.id.gift_details_product_name)).setText(name);
        ((TextView) rootView.findViewById(R.id.gift_details_price)).setText(price);
        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.gift_details_rating);
        // A null rating counts as 0, and a non-numeric string makes Float.valueOf throw
        // NumberFormatException. For example, "4.5" sets 4.5 and shows the bar, while "0" hides
        // it.
        float value = rating != null ? Float.valueOf(rating) : 0;
        ratingBar.setRating(value);
        ratingBar.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVendors(List<Vendor> vendorList) {
        // Hides the progress even when the list is null, so an empty answer still clears the
        // indicator.
        menuScreenView.hideProgress();
        vendors = vendorList;
        if (vendors != null) {
            vendorsListView.setAdapter(new VendorAdapter(vendors));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position comes from the adapter built from this same vendors list.
        bundle.putString("vendor_url", vendors.get(position).getBuyUrl());
        Fragment fragment = (Fragment) VendorDetailsFragment.newInstance(bundle);
        menuScreenView.launchFragment(fragment, true);
    }

    @Override
    public void onClick(View v) {
        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        // Saved gifts belong to a user, so a skipped or missing login goes to the login screen.
        if (prefs.getUserId() == 0 || prefs.isSkip()) {
            launchLoginScreen();
        } else {
            // Reached only through the save button, which is visible only when matchingGift is
            // set, so SaveGiftFragment always gets a non-null gift.
            menuScreenView.launchFragment((Fragment) SaveGiftFragment.newInstance(matchingGift), true);
        }
    }

    @Override
    public void launchLoginScreen() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // As the gift manager does: LoginActivity logs in and comes back here.
        intent.putExtra("gift_manager", true);
        startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {
        menuScreenView.hideProgress();
        menuScreenView.showMessage(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.hideProgress();
        menuScreenView.showErrorMsg(errorMsg);
    }
}
