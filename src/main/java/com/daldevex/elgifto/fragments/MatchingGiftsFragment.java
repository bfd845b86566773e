/*
 * Shows a paged set of gifts from a REST data source: as a list or a gallery on phones, or as a
 * grid on tablets. It also lets the user filter by brand, change the sort order, pick a friend and
 * open a gift's details. initViews binds the views and calls init, which sends the first request;
 * showMatchingGifts takes each response and either replaces or appends to the shared gifts list,
 * depending on page, then rebuilds the adapters. Scrolling to the list's end raises page and asks
 * for the next one, while sort and brand filter reset page to DEFAULT_PAGE. The host activity must
 * implement IMenuScreenView, which carries progress, messages and navigation.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.MatchingGiftAdapter;
import com.daldevex.elgifto.adapters.MatchingGiftGalleryAdapter;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.MatchingGift;
import com.daldevex.elgifto.entities.MatchingGiftRequest;
import com.daldevex.elgifto.entities.MatchingGiftResponse;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.ImageUtil;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * In this class shows the Matching Gifts and shows the Gifts in ListView and in GridView and in Gallery.
 */
public class MatchingGiftsFragment extends Fragment implements IMatchingGiftsView {
    private static final String TAG = MatchingGiftsFragment.class.getSimpleName();
    private IMenuScreenView menuScreenView;
    private MatchingGiftAdapter listAdapter;
    private MatchingGiftGalleryAdapter galleryAdapter;
    private GridView giftsGridView;
    /**
     * Read from the REQUEST_FROM argument; showMatchingGifts switches on it, but the switch has
     * only a default branch, so every value takes the same path.
     */
    private int matchingGiftFrom;
    private CircularImageView circularImageView;
    private TextView friendNameTView;
    private TextView addFriendTView;
    private TextView categoryNameTView;
    /**
     * Kept from onCreateOptionsMenu so updateView can find the toggle item; it is set only after
     * the options menu has been built.
     */
    private Menu menu;
    private String categoryName;
    private int subCategoryId;
    /**
     * Sent with every request and forwarded to the gift details screen.
     */
    private long searchSetId;
    private Gallery giftsGalleryView;
    private ListView giftsListView;
    /**
     * Taken from the host in initViews; on tablets the grid is shown and no options menu is
     * inflated.
     */
    private boolean isTablet = Boolean.FALSE;
    private LinearLayout filterLayout;
    private LinearLayout sortLayout;
    /**
     * init sets it to "price"; the sort dialog sets "Price" or "Rating".
     */
    private String sortOrderCol;
    private boolean isDesc = Boolean.TRUE;
    /**
     * Zero-based index of the last requested page; showMatchingGifts compares it with DEFAULT_PAGE
     * to choose between appending and replacing.
     */
    private int page = DEFAULT_PAGE;
    private IRestDataSource dataSource;
    private View rootView;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private static final int DEFAULT_PAGE_SIZE = 25;
    private static final int DEFAULT_PAGE = 0;
    /**
     * Kept across initViews calls, so a rebuilt phone layout shows the same list or gallery
     * choice.
     */
    private boolean isListView = Boolean.TRUE;
    private IBrandFilterView brandFilterView;
    private View loadingBar;
    /**
     * Set when a scroll asks for the next page and cleared by showMatchingGifts, so a list end
     * that stays on screen does not send repeated requests.
     */
    private boolean flag_loading = false;
    private int pageCount;
    /**
     * The list, gallery and grid adapters all index this list, and launchGiftDetails reads it by
     * the clicked position.
     */
    private List<MatchingGift> gifts = new ArrayList<>();
    /**
     * Full brand list from the latest response; requests fall back to it when no brand is
     * selected.
     */
    private ArrayList<String> brands = new ArrayList<>();
    private IGiftDetailsView giftDetailsView;
    private String userEmail;
    private TrackerUtil tracker;
    /**
     * Brands picked in the filter screen; when empty, requests carry the full brands list instead.
     */
    private ArrayList<String> selectBrands = new ArrayList<>();

    /**
     * Arguments set here are read in onCreate, so the ids are ready before initViews sends the
     * first request.
     */
    public static IMatchingGiftsView newInstance(Bundle bundle) {
        MatchingGiftsFragment fragment = new MatchingGiftsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids keep their default of 0 and are still sent in requests.
        if (getArguments() != null) {
            matchingGiftFrom = getArguments().getInt("REQUEST_FROM");
            subCategoryId = getArguments().getInt("SUB_CATEGORY_ID");
            searchSetId = getArguments().getLong("search_set_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first fetch sent only once; later calls, such as coming back
        // from the back stack, return the same view with its loaded gifts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_matching_gifts, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement IMenuScreenView; every
        // later call to menuScreenView relies on it.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This screen's layout takes the place of the kept view's content, so it is the one shown,
        // and initViews runs again, which starts a new fetch from the first page.
        ((ViewGroup) rootView).removeAllViews();
        // With page back at DEFAULT_PAGE, the response to the new fetch replaces the gifts instead
        // of being appended.
        page = DEFAULT_PAGE;
        rootView = View.inflate(getActivity(), R.layout.fragment_matching_gifts, (ViewGroup) rootView);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the title and friend header are redrawn whenever the screen
        // returns to the front.
        updateFriendView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Clearing first leaves only this screen's items; on tablets the menu stays empty, so the
        // list/gallery toggle, and with it updateView, is never reached.
        menu.clear();
        if (!isTablet)
            inflater.inflate(R.menu.menu_categories_gifts, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.category_menu_item:
                // Swaps between the list and the gallery on phones.
                updateView();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void setSelectedBrands(ArrayList<String> selectedBrands) {
        menuScreenView.showProgress(getString(R.string.please_wait));
        selectBrands = selectedBrands;
        // Always asks for DEFAULT_PAGE with the chosen brands, so paging restarts from there. A
        // screen recreated meanwhile waits on the back stack without its view; init asks for
        // these brands once the view is made.
        page = DEFAULT_PAGE;
        // dataSource is null until init has run.
        if (dataSource != null)
            dataSource.fetchMatchingGifts(new MatchingGiftRequest(subCategoryId, searchSetId,
                    selectedBrands, DEFAULT_PAGE, pageSize, sortOrderCol, isDesc, userEmail));
    }

    @Override
    public void showMessage(String msg) {
        menuScreenView.showMessage(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.showErrorMsg(errorMsg);
    }

    /**
     * This method will be showing the Matching gifts details.
     *
     * @param response contains no.of matching gift details.
     */
    @Override
    public void showMatchingGifts(MatchingGiftResponse response) {
        menuScreenView.hideProgress();
        // pageCount bounds the scroll paging in listViewInitialize.
        pageCount = response.getPageCount();
        // A page reached by scrolling (page above DEFAULT_PAGE) is appended to the gifts shown; the
        // first page, a new sort or a brand filter replaces them. Gift positions index the list.
        int lastPos = 0;
        if (page > DEFAULT_PAGE) {
            lastPos = gifts.size();
            gifts.addAll(response.getGifts());
        } else {
            gifts = response.getGifts();
        }
        // The brand list is replaced by the server's on every response; the cast assumes the
        // response holds an ArrayList.
        brands = (ArrayList) response.getBrands();
        // The loading footer is added only when the server reports more than one page; with one
        // page the list has no footer to reach and remove. It is not selectable, so a tap on it
        // opens no gift.
        if (pageCount > 1 && giftsListView.getFooterViewsCount() == 0) {
            giftsListView.addFooterView(loadingBar, null, false);
        }
        // Clearing the flag lets the next scroll to the list end ask for another page.
        flag_loading = false;
        switch (matchingGiftFrom) {
            default:
                if (gifts.size() > 0) {
                    // The header takes the sub-category name of the first gift.
                    categoryName = gifts.get(0).getSubCategoryName();
                    categoryNameTView.setText(categoryName);
                    filterLayout.setEnabled(true);
                    sortLayout.setEnabled(true);
                } else {
                    showMessage(getString(R.string.no_gift_data));
                    filterLayout.setEnabled(false);
                    sortLayout.setEnabled(false);
                }

                // New adapters are built over the whole gifts list each time, and the gallery and
                // grid share one adapter. For example, page 1 arriving with 25 gifts after 25
                // already shown gives lastPos 25 and a list of 50.
                listAdapter = new MatchingGiftAdapter(gifts);
                giftsListView.setAdapter(listAdapter);
                // the list stays at the first gift of an appended page
                giftsListView.setSelection(lastPos);
                galleryAdapter = new MatchingGiftGalleryAdapter(gifts, isTablet);
                giftsGalleryView.setAdapter(galleryAdapter);
                giftsGridView.setAdapter(galleryAdapter);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_gift_addFriend:
                // Opens friend selection; the header is refreshed in onResume when this screen
                // returns.
                menuScreenView.launchSelectFriendScreen(1, Boolean.TRUE);
                break;
            case R.id.llFilter:
                launchFilterFragment();
                break;
            case R.id.llSort:
                showSortDialog();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.match_gift_list:
            case R.id.match_gift_gallery:
            case R.id.match_gift_grid:
                launchGiftDetails(position);
                break;
        }

    }

    /**
     * Flips between list and gallery, swaps the menu icon and records the choice in isListView; it
     * also replaces tracker with one named for the new view. The grid is not touched here.
     */
    private void updateView() {
        MenuItem item = menu.findItem(R.id.category_menu_item);
        if (giftsListView.getVisibility() == View.VISIBLE) {
            item.setIcon(R.drawable.gallery);
            giftsListView.setVisibility(View.GONE);
            giftsGalleryView.setVisibility(View.VISIBLE);
            isListView = false;
            tracker = new TrackerUtil(getString(R.string.ga_matchinggiftsgrid_screen), getActivity());

        } else {
            item.setIcon(R.drawable.list);
            giftsListView.setVisibility(View.VISIBLE);
            giftsGalleryView.setVisibility(View.GONE);
            isListView = true;
            tracker = new TrackerUtil(getString(R.string.ga_matchinggiftslist_screen), getActivity());

        }
    }

    /**
     * On phones, shows the friend image and name when ImageUtil reports a friend, or else the
     * add-friend link; tablets only get the title.
     */
    private void updateFriendView() {
        menuScreenView.setToolbarTitle(getString(R.string.matching_gifts_screen));
        if (!isTablet) {
            boolean isFriendAvail = ImageUtil.displayFriendDetails(friendNameTView, circularImageView, getActivity());
            if (isFriendAvail) {
                addFriendTView.setVisibility(View.GONE);
                circularImageView.setVisibility(View.VISIBLE);
                friendNameTView.setVisibility(View.VISIBLE);
            } else {
                addFriendTView.setVisibility(View.VISIBLE);
                circularImageView.setVisibility(View.GONE);
                friendNameTView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs rootView inflated and menuScreenView set by onAttach. listViewInitialize must run
     * before the visibility block because it assigns giftsListView, and init comes last because
     * its response fills these views.
     */
    private void initViews() {
        setHasOptionsMenu(true);
        // tracker starts with the grid screen name; updateView replaces it on each toggle.
        tracker = new TrackerUtil(getString(R.string.ga_matchinggiftsgrid_screen), getActivity());
        isTablet = menuScreenView.isTablet();
        circularImageView = (CircularImageView) rootView.findViewById(R.id.match_gift_friend_image);
        friendNameTView = (TextView) rootView.findViewById(R.id.match_gift_firstName);
        friendNameTView.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));
        addFriendTView = (TextView) rootView.findViewById(R.id.match_gift_addFriend);
        addFriendTView.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));
        addFriendTView.setOnClickListener(this);
        categoryNameTView = (TextView) rootView.findViewById(R.id.match_gift_category_name);
        categoryNameTView.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));
        TextView tvSort = (TextView) rootView.findViewById(R.id.match_gift_sort_tv);
        tvSort.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));
        sortLayout = (LinearLayout) rootView.findViewById(R.id.llSort);
        sortLayout.setOnClickListener(this);
        TextView tvFilter = (TextView) rootView.findViewById(R.id.match_gift_filter_tv);
        tvFilter.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));
        filterLayout = (LinearLayout) rootView.findViewById(R.id.llFilter);
        filterLayout.setOnClickListener(this);

        listViewInitialize();
        giftsGridView = (GridView) rootView.findViewById(R.id.match_gift_grid);
        giftsGridView.setOnItemClickListener(this);
        giftsGalleryView = (Gallery) rootView.findViewById(R.id.match_gift_gallery);
        giftsGalleryView.setOnItemClickListener(this);

        if (isTablet) {
            giftsGridView.setVisibility(View.VISIBLE);
            giftsListView.setVisibility(View.GONE);
            giftsGalleryView.setVisibility(View.GONE);
        } else {

            if (isListView) {
                giftsListView.setVisibility(View.VISIBLE);
                giftsGalleryView.setVisibility(View.GONE);
            } else {
                giftsListView.setVisibility(View.GONE);
                giftsGalleryView.setVisibility(View.VISIBLE);
            }
        }

        init();
    }

    private void init() {
        // Reset on every initViews call, so a rebuilt layout goes back to this column while isDesc
        // keeps its last value.
        sortOrderCol = "price";
        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        // Reads the stored login details for the email sent with each request.
        Authenticate auth = (Authenticate) prefs.getDetails();
        userEmail = auth.getEmail();
        // A new data source is built each time, with this fragment as its view.
        dataSource = new RestDataSource(this);
        menuScreenView.showProgress(getString(R.string.please_wait));
        // Initial request uses the selected brands, or else the full brand list held at this point,
        // and the current page.
        dataSource.fetchMatchingGifts(new MatchingGiftRequest(subCategoryId, searchSetId, selectBrands.isEmpty() ? brands : selectBrands, page, pageSize, sortOrderCol, isDesc, userEmail));
    }

    private void listViewInitialize() {
        // Create a ProgressBar
        loadingBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLargeInverse);
        giftsListView = (ListView) rootView.findViewById(R.id.match_gift_list);
        giftsListView.smoothScrollToPosition(0);
        giftsListView.setOnItemClickListener(this);

        giftsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 20 with 5 visible and totalItemCount 25 gives 25,
                // which meets the end test; the total includes the footer when one is present.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Reached the end of a non-empty list: advance to the next page once
                if ((lastInScreen == totalItemCount) && (totalItemCount != 0) && (!flag_loading)) {
                    flag_loading = true;
                    page = page + 1;
                    // For example, with pageCount 3 pages 1 and 2 are requested as the end is
                    // reached; the next end raises page to 3, removes the footer and sends
                    // nothing, and flag_loading then stays set, so scrolling sends no more
                    // requests.
                    if (page < pageCount) {
                        menuScreenView.showProgress(getString(R.string.please_wait));
                        dataSource.fetchMatchingGifts(new MatchingGiftRequest(subCategoryId, searchSetId, selectBrands.isEmpty() ? brands : selectBrands, page, pageSize, sortOrderCol, isDesc, userEmail));
                    }
                    if (page >= pageCount) {
                        // Remove LoadingBar
                        giftsListView.removeFooterView(loadingBar);
                    }
                }
            }
        });
    }

    /**
     * Passes both the full and the selected brand lists; the filter screen is given this fragment,
     * whose setSelectedBrands takes the choice back.
     */
    private void launchFilterFragment() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("brands", brands);
        bundle.putStringArrayList("select_brands", selectBrands);
        brandFilterView = BrandFilterFragment.newInstance(this, bundle);
        menuScreenView.launchFragment((Fragment) brandFilterView, true);
    }

    private void launchGiftDetails(int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("search_set_id", searchSetId);
        // The chosen gift is handed to the details screen along with the search set id.
        giftDetailsView = GiftDetailsFragment.newInstance(bundle, gifts.get(position));
        menuScreenView.launchFragment((Fragment) giftDetailsView, true);
    }

    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_sort_by)
                .setItems(R.array.sort_by_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        // Positions map to the entries of sort_by_array: 0 price descending, 1
                        // price ascending, 2 rating descending, and any other rating ascending;
                        // changing the array's order changes what each entry does.
                        switch (position) {

                            case 0:
                                sortOrderCol = "Price";
                                isDesc = true;
                                break;
                            case 1:
                                sortOrderCol = "Price";
                                isDesc = false;
                                break;
                            case 2:
                                sortOrderCol = "Rating";
                                isDesc = true;
                                break;
                            default:
                                sortOrderCol = "Rating";
                                isDesc = false;
                                break;
                        }
                        // Resetting page makes the sorted response replace the gifts and restart
                        // paging from the first page.
                        page = DEFAULT_PAGE;
                        sortGifts();
                    }
                });
        builder.create();
        builder.show();
    }

    private void sortGifts() {

        // Logs the sort action with the tracker last set by initViews or updateView.
        tracker.updateTracker(getString(R.string.ga_category_gifts), getString(R.string.ga_action_sort), getString(R.string.ga_label_sort));
        menuScreenView.showProgress(getString(R.string.please_wait));
        // Uses the same brand rule as the other requests: the selected brands when there are any,
        // otherwise the full list.
        ArrayList<String> sortBrands = brands;
        if (selectBrands != null && !selectBrands.isEmpty()) {
            sortBrands = selectBrands;
        }
        dataSource.fetchMatchingGifts(new MatchingGiftRequest(subCategoryId, searchSetId, sortBrands, page, pageSize, sortOrderCol, isDesc, userEmail));
    }


}
