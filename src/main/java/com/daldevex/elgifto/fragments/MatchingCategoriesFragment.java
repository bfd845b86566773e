/*
 * Shows one of three kinds of category listings, chosen by the "type" argument: matching
 * categories fetched page by page through the REST data source, staff picks also fetched by page,
 * or occasion suggestions read from shared preferences. initViews runs once, when the root view is
 * first inflated. It wires up a list and a gallery that show the same data, then sends the first
 * request. Results arrive in showMatchingCategories or showStaffPicks, which store or append them
 * and rebuild both adapters. Scrolling to the end of the list asks for the next page using the
 * shared pageIndex, and tapping an item in either view opens a gifts screen through the host
 * activity.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.CategoriesGalleryAdapter;
import com.daldevex.elgifto.adapters.MatchingCategoriesAdapter;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.Category;
import com.daldevex.elgifto.entities.CategoryResponse;
import com.daldevex.elgifto.entities.MatchingCategoryRequest;
import com.daldevex.elgifto.entities.OccasionResponse;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.entities.StaffPickResponse;
import com.daldevex.elgifto.entities.StaffPicks;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.IOccasionSharedPref;
import com.daldevex.elgifto.storage.OccasionSharedPref;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.ImageUtil;
import com.daldevex.elgifto.utils.ItemDecorator;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.List;

/**
 * This is Matching Categories Fragment class contains all matching categories.
 * This class shows list/gallery view for categories
 */
public class MatchingCategoriesFragment extends Fragment implements IMatchingCategoriesView {

    //constants
    private static final String TAG = MatchingCategoriesFragment.class.getSimpleName();
    /**
     * Number of items asked for per page; pageSize starts here and is sent with every request.
     */
    private static final int DEFAULT_PAGE_SIZE = 15;
    /**
     * Search id sent in every matching-categories request; the searchSetId returned by the server
     * is kept separately and passed on to the gifts screen.
     */
    private static final int DEFAULT_SEARCH_ID = 0;
    private static final int DEFAULT_PAGE = 0;
    /**
     * Zero means no total is known yet, so sendMatchingCategories sends the item count from the
     * arguments instead.
     */
    private static  final int DEFAULT_TOTAL_COUNT = 0;
    //member variables
    private View rootView;
    /**
     * Kept from onCreateOptionsMenu so updateView can change the toggle icon; it stays null until
     * the menu is created.
     */
    private Menu menu;
    private RecyclerView categoryRecyclerView;
    private Gallery categoryGallery;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state used for paging. previousTotalItemCount holds the item count when the last page
     * was requested, so each list size triggers at most one request.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem, previousTotalItemCount;
    /**
     * Zero-based page to request next. It is sent with each request, and once it is above zero it
     * turns on scroll paging and makes new results append.
     */
    private int pageIndex = DEFAULT_PAGE;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int totalCount = DEFAULT_TOTAL_COUNT;
    /**
     * Search set id from the last categories response, handed to the gifts screen on a tap.
     */
    private long searchSetId;
    private int totalPages;
    private IMenuScreenView menuScreenView;
    private IRestDataSource dataSource;
    private List<Category> categories;
    private List<StaffPicks> staffPicksList;
    private List<Occasions> occasionsList;
    private CategoriesGalleryAdapter galleryAdapter;
    private MatchingCategoriesAdapter categoriesAdapter;
    /**
     * Value of the "type" argument: 0 for matching categories, 1 for staff picks, 2 for
     * special-event occasions; any other value loads nothing.
     */
    private int matchingCategoryType;
    private TextView friendName;
    private CircularImageView circularImageView;
    private TextView tvAddFriend;
    private int userId;
    private List<Integer> attrValueIds;
    /**
     * Read from the host in initViews; on tablets the toolbar title, the options menu and the
     * friend header are left alone.
     */
    private boolean isTablet;
    private TrackerUtil tracker;

    /**
     * This method creates and returns the instance of this {@link IMatchingCategoriesView} class
     *
     * @return {@link IMatchingCategoriesView}
     */
    public static IMatchingCategoriesView newInstance() {
        // The fragment has no arguments yet; initViews reads "type" and other keys from
        // getArguments(), so the caller must set them before the view is created.
        return new MatchingCategoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls. When the view is created again, for example on returning
        // from the back stack, the same views, adapters and data are reused, and initViews with
        // its first request runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_matching_categories, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement IMenuScreenView or this cast throws ClassCastException; the
        // field serves progress, messages, titles and navigation.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a friend picked on the select-friend screen appears when the
        // user returns.
        updateFriendView();
    }

    @Override
    public void showMessage(String msg) {
        menuScreenView.showMessage(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.showErrorMsg(errorMsg);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Clearing drops items added by the activity or other fragments; on tablets the menu stays
        // empty, so the list/gallery toggle exists only on phones.
        menu.clear();
        if (!isTablet) {
            inflater.inflate(R.menu.menu_categories_gifts, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            case R.id.category_menu_item:
                updateView();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public List<Category> getCategories() {
        // Returns the live list, not a copy; it is null until the first categories response
        // arrives.
        return categories;
    }

    @Override
    public List<StaffPicks> getStaffPicksList() {
        return staffPicksList;
    }

    @Override
    public List<Occasions> getOccasionsList() {
        return occasionsList;
    }

    @Override
    public void showStaffPicks(StaffPickResponse response) {
        menuScreenView.hideProgress();
        // As with categories, a follow-up page (pageIndex above 0) is appended to the picks shown
        // and the view moves back to the first new pick; pageIndex then advances, so the next
        // qualifying scroll asks for the page after.
        totalPages = response.getTotalPages();
        int lastPos = 0;
        if (pageIndex > 0) {
            lastPos = staffPicksList.size();
            staffPicksList.addAll(response.getStaffPicks());
        } else {
            staffPicksList = response.getStaffPicks();
        }
        setAdapterToView();
        layoutManager.scrollToPositionWithOffset(lastPos, 0);
        pageIndex++;
    }

    @Override
    public void showMatchingCategories(CategoryResponse response) {
        menuScreenView.hideProgress();
        // Once this is non-zero, it replaces the item count from the arguments in later requests
        // (see sendMatchingCategories).
        totalCount = response.getTotalCount();
        totalPages = response.getTotalPages();
        searchSetId = response.getSearchSetId();
        if (pageIndex > 0) {
            int lastPos = categories.size();
            // An empty follow-up page returns before pageIndex moves. The list did not grow, so
            // the scroll check totalItemCount > previousTotalItemCount stays false and no further
            // page is asked for.
            if(response.getCategories() == null || response.getCategories().size() == 0){
                return;
            }
            categories.addAll(response.getCategories());
            // The list and gallery adapters are rebuilt rather than notified, which resets the list
            // to the top. The scroll below moves back to the first newly added item. For example,
            // with 15 items shown, the view lands on position 15.
            setAdapterToView();
            layoutManager.scrollToPositionWithOffset(lastPos, 0);
        } else {
            categories = response.getCategories();
            // An empty first page shows a message and leaves pageIndex at 0, which keeps scroll
            // paging off.
            if (categories == null || categories.size() == 0) {
                showMessage(getString(R.string.no_gift_data));
                return;
            } else {
                setAdapterToView();
            }
        }
        // pageIndex stops rising once it passes totalPages; with totalPages 2 it goes 0, 1, 2, 3
        // and then stays at 3.
        if (pageIndex <= totalPages) {
            pageIndex++;
        }
    }

    private void showRecentOccasions() {
        // Occasions come from the stored OccasionResponse, not the network. pageIndex is never
        // advanced for this type, so scroll paging stays off. The cast throws if the stored
        // details are of another class.
        IOccasionSharedPref prefs = new OccasionSharedPref(getActivity());
        OccasionResponse occasionResponse = (OccasionResponse) prefs.getDetails();
        occasionsList = occasionResponse.getOccasionSuggestions();
        setAdapterToView();
        menuScreenView.hideProgress();
    }

    private void setAdapterToView() {
        // Matching Categories adapter
        categoriesAdapter = new MatchingCategoriesAdapter(this, matchingCategoryType);
        categoryRecyclerView.setAdapter(categoriesAdapter);

        // Categories gallery adapter
        galleryAdapter = new CategoriesGalleryAdapter(this, matchingCategoryType);
        categoryGallery.setAdapter(galleryAdapter);
    }

    /**
     * This method initializes the views and button listeners
     */
    private void initViews() {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        dataSource = new RestDataSource(this);
        //getting matching type from bundle
        matchingCategoryType = getArguments().getInt("type");
        //## friend
        friendName = (TextView) rootView.findViewById(R.id.match_category_firstName);
        friendName.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));
        circularImageView = (CircularImageView) rootView.findViewById(R.id.friend_image);
        tvAddFriend = (TextView) rootView.findViewById(R.id.match_category_add_friend);
        tvAddFriend.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));
        // add friend click listener for going to friends screen
        tvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launch friend details in selection mode
                menuScreenView.launchSelectFriendScreen(1, Boolean.TRUE);
            }
        });
        //## gallery view
        categoryGallery = (Gallery) rootView.findViewById(R.id.categories_gallery);
        categoryGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery taps use the same handler as the list, with the gallery position used as
                // an index into the current type's list.
                onItemClickAction(position);
            }
        });
        //## list view
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.categories_list);
        layoutManager = new LinearLayoutManager(getActivity());
        categoryRecyclerView.setLayoutManager(layoutManager);
        // The list has no adapter until the first result arrives and setAdapterToView runs.
        categoryRecyclerView.setAdapter(null);
        categoryRecyclerView.addItemDecoration(new ItemDecorator(getResources()));
        categoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 means scroll down
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Paging starts only after a first page has raised pageIndex above 0. A
                    // request goes out when the last item is visible and the list has grown since
                    // the last request. For example, with 15 items, 5 visible and the first
                    // visible at 10, 5 + 10 >= 15 fires once, and previousTotalItemCount becomes
                    // 15 until more items arrive.
                    if (pageIndex > 0) {
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount
                                && totalItemCount > previousTotalItemCount) {
                            previousTotalItemCount = totalItemCount;
                            categoryTypeService();
                        }
                    }
                }
            }
        });
        // getting the screen info for GA
        String screen = getString(R.string.app_name);
        String trackerScreen = getString(R.string.app_name);
        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        userId = prefs.getUserId();
        switch (matchingCategoryType) {
            case 0:
                screen = getString(R.string.matching_categories_screen);
                trackerScreen = getString(R.string.ga_matchingcategorieslist_screen);
                break;
            case 1:
                screen = getString(R.string.staff_picks_screen);
                trackerScreen = getString(R.string.ga_staffpicks_screen);
                break;
            case 2:
                trackerScreen = getString(R.string.ga_specialevent_screen);
                // For a special event, the toolbar title comes from the arguments.
                screen = getArguments().getString("special_event_title");
                break;
            default:
                break;
        }
        // initiating the GA instance for screen
        tracker = new TrackerUtil(trackerScreen, getActivity());
        // Set here, before the first request; onCreateOptionsMenu and updateFriendView read it
        // later.
        isTablet = menuScreenView.isTablet();
        if (!isTablet) {
            menuScreenView.setToolbarTitle(screen);
        }
        // First request, sent with pageIndex 0.
        categoryTypeService();
    }

    /**
     * This method is used to fetch gifts from service
     */
    private void categoryTypeService() {
        // Progress is shown before each request and hidden by the show methods; for type 2 it is
        // hidden straight away in showRecentOccasions.
        menuScreenView.showProgress(getString(R.string.please_wait));
        switch (matchingCategoryType) {
            case 0:
                sendMatchingCategories();
                break;
            case 1:
                dataSource.fetchStaffPicks(userId, pageIndex, pageSize);
                break;
            case 2:
                showRecentOccasions();
                break;
            default:
                break;
        }
    }

    /**
     * This method is used fetch matching categories details from service
     */
    private void sendMatchingCategories() {
        // The arguments are read again for every page, so the attribute ids and the starting count
        // must stay in the bundle.
        attrValueIds = getArguments().getIntegerArrayList("matching_category_attributes");
        String itemCount = getArguments().getString("matching_category_count");

        IAuthSharedPref pref = new AuthSharedPref(getActivity());
        // The guid and email sent with the request come from the stored login details; the cast
        // throws if those details are of another class.
        Authenticate auth = (Authenticate) pref.getDetails();
        // After the first response, the server's total is sent as the item count. For example, if
        // the arguments say "40" and the response reported 37, later pages send "37".
        if (totalCount != DEFAULT_TOTAL_COUNT) {
            itemCount = String.valueOf(totalCount);
        }
        MatchingCategoryRequest request = new MatchingCategoryRequest(auth.getGuid(),
                DEFAULT_SEARCH_ID, attrValueIds, itemCount, pageIndex,
                pageSize, totalCount, auth.getEmail());
        dataSource.fetchMatchCategories(request);
    }

    @Override
    public void onItemClickAction(int pos) {
        // For an unknown type both stay 0 and the gifts screen is still opened.
        int subCategoryId = 0, redirectFrom = 0;
        // getting the subcategory id of selected categoryid
        switch (matchingCategoryType) {
            case 0:
                // pos indexes the list for the current type; REQUEST_FROM carries the same type
                // number to the gifts screen.
                subCategoryId = categories.get(pos).getSubCategoryId();
                redirectFrom = 0;
                break;
            case 1:
                subCategoryId = staffPicksList.get(pos).getSubCategoryId();
                redirectFrom = 1;
                break;
            case 2:
                subCategoryId = occasionsList.get(pos).getSubCategoryId();
                redirectFrom = 2;
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("SUB_CATEGORY_ID", subCategoryId);
        bundle.putInt("REQUEST_FROM", redirectFrom);
        // Stays 0 unless a categories response has set it, so staff picks and occasions always
        // pass 0.
        bundle.putLong("search_set_id", searchSetId);
        IMatchingGiftsView matchingGiftsView = MatchingGiftsFragment.newInstance(bundle);
        menuScreenView.launchFragment((Fragment) matchingGiftsView, true);
    }

    /**
     * This method is used to update the view between gallery or list
     */
    private void updateView() {
        // Reached only from the toggle item, so the menu and the item exist here. The icon is set
        // to match the view that is now showing.
        MenuItem item = menu.findItem(R.id.category_menu_item);
        if (categoryRecyclerView.getVisibility() == View.VISIBLE) {
            item.setIcon(R.drawable.gallery);
            categoryRecyclerView.setVisibility(View.GONE);
            categoryGallery.setVisibility(View.VISIBLE);
        } else {
            item.setIcon(R.drawable.list);
            categoryRecyclerView.setVisibility(View.VISIBLE);
            categoryGallery.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to update the friend if the data has selected
     * from selecting the friend screen
     */
    private void updateFriendView() {
        if(!isTablet) {
            // displayFriendDetails fills the name and image and reports whether a friend is
            // selected. Either the friend or the add-friend prompt is shown, never both.
            boolean isFriendAvail = ImageUtil.displayFriendDetails(friendName, circularImageView, getActivity());
            if (isFriendAvail) {
                tvAddFriend.setVisibility(View.GONE);
                circularImageView.setVisibility(View.VISIBLE);
                friendName.setVisibility(View.VISIBLE);
            } else {
                tvAddFriend.setVisibility(View.VISIBLE);
                circularImageView.setVisibility(View.GONE);
                friendName.setVisibility(View.GONE);
            }
        }
    }
}
