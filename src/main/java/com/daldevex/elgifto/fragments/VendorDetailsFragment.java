/*
 * Displays a vendor page in a WebView that is built once per fragment instance and reused whenever
 * the fragment's view is created again, so the page is not reloaded. The hosting activity must
 * implement IMenuScreenView, because onAttach casts it and the message methods forward to it. The
 * close button calls the activity's onBackPressed, and the options menu is emptied while this
 * screen shows.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;

/**
 * Shows a vendor's buy page (argument "vendor_url") in a WebView; Close goes back.
 */
public class VendorDetailsFragment extends Fragment implements IVendorDetailsView {

    private IMenuScreenView menuScreenView;
    private View rootView;

    public static IVendorDetailsView newInstance(Bundle bundle) {
        VendorDetailsFragment fragment = new VendorDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the fragment is attached if the activity does not
        // implement IMenuScreenView; showMessage and showErrorMsg rely on this field being set.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the loaded page when the view is created again, for example on
        // returning from the back stack, so the listener, settings and loadUrl below run only once
        // per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vendor_details, container, false);
            setHasOptionsMenu(true);
            // Passing this compiles only because IVendorDetailsView makes the fragment a
            // View.OnClickListener; its onClick is below.
            rootView.findViewById(R.id.vendor_details_close_btn).setOnClickListener(this);
            WebView webView = (WebView) rootView.findViewById(R.id.vendor_details_wv);
            webView.getSettings().setJavaScriptEnabled(true);
            // Links followed on the vendor's page stay in this WebView.
            webView.setWebViewClient(new WebViewClient());
            // getArguments() must hold the bundle given to newInstance; without it this line
            // throws NullPointerException.
            webView.loadUrl(getArguments().getString("vendor_url"));
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call hides every menu item the activity added while this screen
        // shows.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void showMessage(String msg) {
        menuScreenView.showMessage(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.showErrorMsg(errorMsg);
    }
}
