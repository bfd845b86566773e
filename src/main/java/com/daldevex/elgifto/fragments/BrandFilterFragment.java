/*
 * Lets the user pick brands from a checkable list and sends the choice back to the fragment that
 * opened it. The full list and the current selection arrive as the "brands" and "select_brands"
 * arguments, and initViews shows them through BrandsAdapter, which reaches the list view through
 * setChecked. On Done, the checked rows are read back in list order into selectedBrands. That list
 * goes to the target IMatchingGiftsView, and a back press then leaves the screen. Phones use
 * toolbar menu items and tablets use a Done button in the layout, so the clear dialog is reachable
 * only on phones.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.BrandsAdapter;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.util.ArrayList;

public class BrandFilterFragment extends Fragment implements IBrandFilterView {
    private IMenuScreenView menuScreenView;
    private IMatchingGiftsView matchingGiftsView;
    private View rootView;
    private ListView brandsListView;
    private ArrayList<String> brands;
    private ArrayList<String> selectedBrands;
    private BrandsAdapter brandsAdapter;
    private boolean isTablet;

    private TrackerUtil tracker;

    /**
     * The callback view is the target fragment, which the fragment manager keeps with the
     * arguments, so it is found again in onCreate when the system recreates the fragment.
     */
    public static IBrandFilterView newInstance(IMatchingGiftsView matchView,
            Bundle args) {
        BrandFilterFragment fragment = new BrandFilterFragment();
        fragment.setTargetFragment((Fragment) matchView, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchingGiftsView = (IMatchingGiftsView) getTargetFragment();

        if (getArguments() != null) {
            brands = getArguments().getStringArrayList("brands");
            selectedBrands = getArguments().getStringArrayList("select_brands");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates once per instance; later calls return the same view, and onActivityCreated sets
        // its adapter and listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_filter_by_brand,
                    container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement IMenuScreenView;
        // initViews relies on this reference.
        menuScreenView = (IMenuScreenView) activity;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both steps need rootView from onCreateView and menuScreenView from onAttach, and the
        // lifecycle has run both by now.
        init();
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isTablet) {
            // Drops items that other screens put in the shared menu, so only this screen's
            // menu_filter_by_brand items show.
            menu.clear();
            inflater.inflate(R.menu.menu_filter_by_brand, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.done_item:
                onDone();
                break;
            case R.id.clear_item:
                onClearShowDialog();
                break;
            default:
                // Items this fragment does not own fall back to the default handling.
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void init() {
        tracker = new TrackerUtil(getString(R.string.ga_filterbybrand_screen), getActivity());
    }

    private void initViews() {
        // The device type picks the Done control: a toolbar menu item on phones, the doneBtn view
        // on tablets.
        isTablet = menuScreenView.isTablet();
        if (!isTablet) {
            setHasOptionsMenu(true);
            menuScreenView
                    .setToolbarTitle(getString(R.string.filter_by_brand_screen));
        }
        else {
            TextView doneBtnTxt = (TextView) rootView.findViewById(R.id.doneBtn);
            doneBtnTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDone();
                }
            });
        }
        
        brandsListView = (ListView) rootView.findViewById(R.id.brands_list);
        // The adapter gets this fragment as its IBrandFilterView, so its setChecked calls land on
        // brandsListView, which is assigned just above.
        brandsAdapter = new BrandsAdapter(this, brands);
        brandsListView.setAdapter(brandsAdapter);
        brandsAdapter.setSelectedBrands(selectedBrands);
    }

    private void onClearShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("El Gifto Alert");

        builder.setMessage("Are you sure you want to clear all the selected brands?");

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes clears the selection; No only closes the dialog.
                        onClearAction();
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing but close the dialog
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    private void onClearAction() {
        clearSelection();
    }

    private void clearSelection() {
        selectedBrands.clear();
        // Only the displayed selection changes; the target view keeps its old brands until Done
        // sends the list.
        brandsAdapter.setSelectedBrands(selectedBrands);
    }

    private void onDone() {
        // Rebuilds the selection from scratch. For example, brands [A, B, C] with rows 0 and 2
        // checked gives [A, C]; rows that were never checked read false from the sparse array.
        selectedBrands.clear();
        SparseBooleanArray checked = brandsListView.getCheckedItemPositions();
        for (int i = 0; i < brandsListView.getCount(); i++) {
            if (checked.get(i)) {
                selectedBrands.add(brands.get(i));
            }
        }
        
        matchingGiftsView.setSelectedBrands(selectedBrands);
        // Leaves the screen only after the target has the new selection.
        getActivity().onBackPressed();
    }

    @Override
    public void setChecked(int position, boolean value) {
        // Writes straight to the list view's checked positions, which are what onDone reads.
        brandsListView.setItemChecked(position, value);
    }
}
