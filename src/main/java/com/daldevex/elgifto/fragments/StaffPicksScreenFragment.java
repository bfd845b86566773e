/*
 * Fetches a page of staff-pick suggestions for the stored user from the server and shows them in a
 * Gallery; tapping one opens the matching-gifts screen for its sub-category. init runs from
 * onActivityCreated and again after a configuration change; it wires the gallery and sends the
 * request using page and pageSize, which start at 0 and 15. showStaffPicks receives the response,
 * hides the progress indicator and builds a new adapter. staffPicks is assigned only there, so the
 * click handler indexes the list from the latest response.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.StaffPicksGalleryAdapter;
import com.daldevex.elgifto.entities.StaffPickResponse;
import com.daldevex.elgifto.entities.StaffPicks;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.List;

public class StaffPicksScreenFragment extends Fragment implements IStaffPicksView {

    private final String TAG = StaffPicksScreenFragment.class.getSimpleName();

    private IMenuScreenView menuScreenView;
    /**
     * Inflated once in onCreateView; after a configuration change the same view is kept and only
     * its children are replaced.
     */
    private View rootView;
    private Gallery galleryStaffPicks;
    private IRestDataSource dataSource;

    private int userId;

    private List<StaffPicks> staffPicks;

    private StaffPicksGalleryAdapter galleryAdapter;

    private TrackerUtil tracker;

    private static final int DEFAULT_PAGE = 0;
    private static final int DEFAULT_PAGE_SIZE = 15;
    private int page = DEFAULT_PAGE, pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Taken from each response.
     */
    private int totalPages;

    public static IStaffPicksView newInstance() {
        return new StaffPicksScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_staff_picks, container, false);
        }
        return rootView;
    }

    /**
     * method to initialize XML elements
     */
    private void init() {
        setHasOptionsMenu(true);
        tracker = new TrackerUtil(getString(R.string.ga_staffpicks_screen), getActivity());
        dataSource = new RestDataSource(this);
        menuScreenView.setToolbarTitle(getString(R.string.staff_picks_screen));

        galleryStaffPicks = (Gallery) rootView.findViewById(R.id.staff_picks_gallery);
        galleryStaffPicks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStaffItemClick(position);
            }
        });

        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        userId = prefs.getUserId();
        menuScreenView.showProgress(getString(R.string.please_wait));
        // The progress indicator shown here is hidden in showStaffPicks or left to the error
        // callbacks.
        dataSource.fetchStaffPicks(userId, page, pageSize);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh layout takes the place of the kept view's content, so it is the one shown, and
        // init runs again, which creates a new data source and sends another fetch.
        ((ViewGroup) rootView).removeAllViews();
        // With a non-null root, View.inflate attaches the layout to that root and returns it, so
        // rootView still refers to the same outer view.
        rootView = View.inflate(getActivity(), R.layout.fragment_staff_picks, (ViewGroup) rootView);
        init();
    }

    @Override
    public void showStaffPicks(StaffPickResponse response) {
        menuScreenView.hideProgress();
        totalPages = response.getTotalPages();
        // The list from the latest response replaces the previous one and is what onStaffItemClick
        // indexes.
        staffPicks = response.getStaffPicks();
        updateAdapter();
    }

    private void updateAdapter() {
        // A new adapter is built for every response instead of updating the old one.
        galleryAdapter = new StaffPicksGalleryAdapter(staffPicks);
        galleryStaffPicks.setAdapter(galleryAdapter);
    }

    private void onStaffItemClick(int position) {
        // The gallery position indexes staffPicks directly; REQUEST_FROM is 1 here and 2 in
        // SpecialEventScreenFragment.
        int subCategoryId = staffPicks.get(position).getSubCategoryId();
        Bundle bundle = new Bundle();
        bundle.putInt("SUB_CATEGORY_ID", subCategoryId);
        bundle.putInt("REQUEST_FROM", 1);

        IMatchingGiftsView giftsView = MatchingGiftsFragment.newInstance(bundle);
        menuScreenView.launchFragment((Fragment) giftsView, true);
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
