/*
 * Shows occasion suggestions from the locally stored OccasionResponse in a Gallery, and opens the
 * matching-gifts screen for the one the user taps. onAttach stores the host activity as
 * IMenuScreenView, and onActivityCreated then runs initViews, which sets the title passed to
 * newInstance, wires the click listener and fills the gallery. The list kept by
 * showRecentOccasions is the same one the click handler indexes by position.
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
import android.widget.AdapterView;
import android.widget.Gallery;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.SpecialEventGalleryAdapter;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.storage.IOccasionSharedPref;
import com.daldevex.elgifto.storage.OccasionSharedPref;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.util.List;

public class SpecialEventScreenFragment extends Fragment implements ISpecialEventView {

    private static final String TAG = SpecialEventScreenFragment.class.getSimpleName();
    /**
     * Kept after the first inflate, so a recreated view hierarchy reuses the same layout.
     */
    private View rootView;
    private IMenuScreenView menuScreenView;
    private Gallery galleryView;
    private SpecialEventGalleryAdapter adapter;
    private TrackerUtil tracker;
    private List<Occasions> occasionsList;
    private String toolbarTitle;

    public static ISpecialEventView newInstance(String title) {
        SpecialEventScreenFragment fragment = new SpecialEventScreenFragment();
        // The title is stored directly in the field that initViews passes to setToolbarTitle.
        fragment.toolbarTitle = title;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_special_event, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMenuScreenView, otherwise this cast throws
        // ClassCastException.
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
        initViews();
    }

    private void initViews() {
        setHasOptionsMenu(true);
        tracker = new TrackerUtil(getString(R.string.ga_specialevent_screen), getActivity());
        menuScreenView.setToolbarTitle(toolbarTitle);

        galleryView = (Gallery) rootView.findViewById(R.id.recent_occasion_gallery);
        galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSpecialEventItemClick(position);
            }
        });

        // The data is read synchronously from storage, so showRecentOccasions hides this indicator
        // before initViews returns.
        menuScreenView.showProgress(getString(R.string.please_wait));
        showRecentOccasions();
    }

    private void showRecentOccasions() {
        IOccasionSharedPref prefs = new OccasionSharedPref(getActivity());
        OccasionResponse response = (OccasionResponse) prefs.getDetails();
        // This list backs both the adapter and the click handler, so a gallery position maps
        // directly to an entry in it.
        occasionsList = response.getOccasionSuggestions();
        adapter = new SpecialEventGalleryAdapter(occasionsList);
        galleryView.setAdapter(adapter);

        menuScreenView.hideProgress();
    }

    private void onSpecialEventItemClick(int position) {
        int subCategoryId = occasionsList.get(position).getSubCategoryId();
        Bundle bundle = new Bundle();
        bundle.putInt("SUB_CATEGORY_ID", subCategoryId);
        // This screen sends 2; StaffPicksScreenFragment sends 1 under the same key.
        bundle.putInt("REQUEST_FROM", 2);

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
