package com.daldevex.elgifto.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.GiftItem;
import com.daldevex.elgifto.entities.GiftUpdateRequest;
import com.daldevex.elgifto.entities.MatchingGift;
import com.daldevex.elgifto.entities.SaveFriendResponse;
import com.daldevex.elgifto.entities.UserPreference;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.FriendSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.IFriendSharedPref;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.daldevex.elgifto.utils.ImageUtil;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.math.BigDecimal;
import java.util.List;

public class SaveGiftFragment extends Fragment implements ISaveGiftView {
    private static final String TAG = SaveGiftFragment.class.getSimpleName();

    private IMenuScreenView menuScreenView;
    private View rootView;
    private IRestDataSource dataSource;
    private boolean isTablet;
    private TrackerUtil tracker;

    private ImageView editFriendIView;
    private CircularImageView circularIView;
    private TextView friendNameTView, addFriendTView;

    /* Page view items */
    private ImageView productIView;
    private TextView productNameTView, priceRangeTView;
    private RatingBar productRatingBar;
    private FriendDetails friendDetails;
    private EditText priceEText;
    private CheckBox alertCBox;

    private MatchingGift matchingGift;
    private GiftItem giftManagerItem;
    private Boolean isFromGiftManager = false;
    private Double targetPrice = 0.0;

    /***
     * To create the instance of {@code SaveGiftFragment} for a matching gift
     *
     * @param matchingGift : the selected {@code MatchingGift} object
     * @return {@code SaveGiftFragment}
     */
    public static ISaveGiftView newInstance(MatchingGift matchingGift) {
        // Only matchingGift is set, so isFromGiftManager stays false and the matching-gift paths
        // are used.
        SaveGiftFragment fragment = new SaveGiftFragment();
        fragment.matchingGift = matchingGift;
        return fragment;
    }

    /***
     * To create the instance of {@code SaveGiftFragment} used when coming from Gift Manager
     *
     * @param giftItem : the selected {@code GiftItem} object
     * @return {@code SaveGiftFragment}
     */
    public static ISaveGiftView newInstance(GiftItem giftItem) {
        SaveGiftFragment fragment = new SaveGiftFragment();
        fragment.giftManagerItem = giftItem;
        fragment.isFromGiftManager = true;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused, so returning to this fragment shows the same view
        // without inflating it again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_save_gift, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFriendView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A fresh layout for the new configuration takes the place of the kept view's content, so
        // it is the one shown, and every view and listener is bound again through initViews.
        ((ViewGroup) rootView).removeAllViews();
        rootView = View.inflate(getActivity(), R.layout.fragment_save_gift, (ViewGroup) rootView);
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared so this screen shows no options items.
        menu.clear();
    }

    @Override
    public void showMessage(String msg) {
        menuScreenView.showMessage(msg);
        menuScreenView.hideProgress();
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.hideProgress();
        menuScreenView.showErrorMsg(errorMsg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;

            case R.id.edit_friend:
                onFriendView();
                break;

            case R.id.addFriend:
                // The id 1 passed here tells the select-friend screen which screen launched it.
                menuScreenView.launchSelectFriendScreen(1, true);
                break;

            case R.id.save_btn:
                onSaveAction();
                break;

            default:
                break;
        }
    }

    /***
     * This method is used to map with all the views in this screen
     */
    private void initViews() {
        setHasOptionsMenu(true);

        // initViews runs again after a configuration change, so the tracker and data source are
        // created anew each time.
        tracker = new TrackerUtil(getString(R.string.ga_savegift_screen), getActivity());
        dataSource = new RestDataSource(this);

        isTablet = menuScreenView.isTablet();
        // On tablets the title goes into a custom action bar view; on phones the activity toolbar
        // title is set instead.
        if (isTablet) {
            getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            View view = getActivity().getLayoutInflater().inflate(R.layout.actionbar_custom_title, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.save_gift_screen));
            getActivity().getActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        } else {
            menuScreenView.setToolbarTitle(getString(R.string.save_gift_screen));
        }

        // These views are looked up through the activity rather than rootView, so they are found
        // only once the fragment's view is attached; this is why initViews runs from
        // onActivityCreated.
        editFriendIView = (ImageView) getActivity().findViewById(R.id.edit_friend);
        editFriendIView.setOnClickListener(this);

        // Initialize Friend details views
        circularIView = (CircularImageView) getActivity().findViewById(R.id.friend_image);
        friendNameTView = (TextView) getActivity().findViewById(R.id.firstName);
        addFriendTView = (TextView) getActivity().findViewById(R.id.addFriend);
        addFriendTView.setOnClickListener(this);

        // Initialize page views
        productIView = (ImageView) rootView.findViewById(R.id.product_img);
        productNameTView = (TextView) getActivity().findViewById(R.id.product_name);
        priceRangeTView = (TextView) getActivity().findViewById(R.id.price_range);
        productRatingBar = (RatingBar) getActivity().findViewById(R.id.product_rating);
        priceEText = (EditText) getActivity().findViewById(R.id.edit_price);

        alertCBox = (CheckBox) getActivity().findViewById(R.id.cbAlert);
        // The price field's enabled state starts from the checkbox's current state, then follows
        // every toggle.
        setPriceEnabled(alertCBox.isChecked());
        alertCBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setPriceEnabled(isChecked);
            }
        });

        Button btnSave = (Button) getActivity().findViewById(R.id.save_btn);
        btnSave.setOnClickListener(this);
        Button btnCancel = (Button) getActivity().findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(this);

        updateViews();
    }

    /***
     * To update the page views from the selected gift
     */
    private void updateViews() {
        String imgLink;
        String prodName;
        String minPrice;
        String rating;

        if (isFromGiftManager) {
            imgLink = giftManagerItem.getImageUrl();
            prodName = giftManagerItem.getName();
            minPrice = String.valueOf(giftManagerItem.getPrice());
            rating = String.valueOf(giftManagerItem.getRating());
        } else {
            imgLink = matchingGift.getImageUrl();
            prodName = matchingGift.getProductName();
            minPrice = String.valueOf(matchingGift.getMinimumPrice());
            rating = matchingGift.getRating();
        }

        ImageUtil.loadGiftImage(imgLink, productIView);
        productNameTView.setText(prodName);
        priceRangeTView.setText("$ " + minPrice);
        // Float.valueOf throws on a null or non-numeric rating string; a rating of zero or below
        // hides the bar instead of showing empty stars.
        float ratingValue = Float.valueOf(rating);
        if (ratingValue > 0.0) {
            productRatingBar.setRating(ratingValue);
            productRatingBar.setVisibility(View.VISIBLE);
        } else {
            productRatingBar.setVisibility(View.GONE);
        }

        // Calculate the discounted price from the user's discount percentage, rounded to one decimal
        IUserSettingsPref userSettingsPref = new UserSettingsPref(getActivity());
        UserPreference userPreference = (UserPreference) userSettingsPref.getDetails();
        float discount = 0;
        if (userPreference != null)
            discount = userPreference.getDiscountPercentage();

        // minPrice was produced by String.valueOf of a number on both branches, so parsing it back
        // gives the same price that was displayed.
        double priceVal = Double.parseDouble(minPrice);
        // discount is used as a fraction of the price, so 0.15 takes 15% off; with no stored
        // preference it stays 0 and the full price is shown.
        double discPrice = priceVal - (priceVal * discount);
        // Rounds to one decimal: a price of 19.99 with a discount of 0.15 gives 16.9915, then
        // 169.915 rounds to 170, shown as 17.0.
        discPrice = Math.round(discPrice * 10) / 10.0;
        priceEText.setText("" + discPrice);
    }

    private void setPriceEnabled(boolean status) {
        if (status) {
            priceEText.setEnabled(true);
            priceEText.setFocusableInTouchMode(true);
            priceEText.setAlpha(1.0f);
        } else {
            priceEText.setEnabled(false);
            priceEText.setFocusableInTouchMode(false);
            priceEText.setAlpha(0.5f);
        }
    }

    /***
     * To launch Select Friend screen fragment
     */
    private void onFriendView() {
        ISelectFriendView fragment = SelectFriendScreenFragment.newInstance();
        Bundle bundle = new Bundle();
        // The value 4 tells the select-friend screen which screen it was opened from.
        bundle.putInt("redirect_from", 4); // status to specify redirection

        if (isFromGiftManager) {
            fragment.setFromGiftManager(friendDetails);
            bundle.putBoolean("gift_manager", isFromGiftManager);
        }

        ((Fragment) fragment).setArguments(bundle);
        menuScreenView.launchFragment((Fragment) fragment, true);
    }

    /***
     * Performs the action on click of Save button to make save gift request
     */
    private void onSaveAction() {
        BigDecimal baseValue;
        // The base price comes from the same source the page displays, so the "lower than current
        // price" check matches the shown price.
        if (isFromGiftManager)
            baseValue = new BigDecimal(giftManagerItem.getPrice());
        else
            baseValue = new BigDecimal(matchingGift.getMinimumPrice());

        if (alertCBox.isChecked()) {
            String price = priceEText.getText().toString();
            if (price == null || price.isEmpty()) {
                String message = getString(R.string.please_enter_valid_price);
                menuScreenView.showMessage(message);
                return;
            }

            // targetPrice is set before the zero check, so a rejected "0" still leaves 0.0 stored;
            // the checkbox-off path sends 0.0.
            BigDecimal value = new BigDecimal(Double.valueOf(price));
            targetPrice = Double.parseDouble(price);
            // BigDecimal.equals compares scale as well as value; both sides come from the double
            // constructor, so any input parsing to zero, such as "0" or "0.00", matches and is
            // rejected.
            if (value.equals(new BigDecimal(0.0))) {
                String message = getString(R.string.please_enter_valid_price);
                menuScreenView.showMessage(message);
                return;
            }

            // The target price has to be lower than the current price
            if (baseValue.compareTo(value) != 1) {
                String message = getString(R.string.please_enter_less_price);
                menuScreenView.showMessage(message);
                return;
            }
        } else {
            targetPrice = 0.0;
        }

        // Save the gift by making web service request
        IAuthSharedPref authSharedPref = new AuthSharedPref(getActivity());
        IFriendSharedPref friendPref = new FriendSharedPref(getActivity());

        if (isFromGiftManager) {
            GiftUpdateRequest request = new GiftUpdateRequest(giftManagerItem.getItemId(), targetPrice.floatValue(),
                    authSharedPref.getUserId(), giftManagerItem.getFriendId(), false, giftManagerItem.isBought());
            dataSource.fetchUpdateGift(request);
        } else {
            // Get friendId for the friend by comparing name with the user's friend list
            // in order to avoid unwanted web service call for save friend
            int friendId = 0;
            if (friendDetails != null) {
                List<FriendDetails> friendList = menuScreenView.getFriends();
                // Friends are matched by first and last name only; the loop does not break, so
                // when names repeat the last match wins.
                for (FriendDetails friend : friendList) {
                    if (friend.getFirstName().equals(friendDetails.getFirstName()) && friend.getLastName().equals(friendDetails.getLastName()))
                        friendId = friend.getId();
                }
            }

            // A save-friend request is sent only when the friend is not skipped, is known, and has
            // no id in the friend list; showSavedFriend then sends the gift request. Otherwise the
            // gift is saved directly, with friendId 0 when no friend matched.
            if (!(friendPref.isSkip()) && (friendDetails != null) && (friendId == 0)) {
                dataSource.fetchSaveFriend(getActivity(), friendDetails, String.valueOf(authSharedPref.getUserId()));
            } else {
                // To directly save the gift if the friend details are exists already
                dataSource.fetchSaveGiftForFriend(matchingGift.getProductId(), targetPrice, friendId, String.valueOf(authSharedPref.getUserId()));
            }
        }
        // The progress indicator is shown after the request is dispatched; showMessage,
        // showErrorMsg and showSavedGift hide it again.
        menuScreenView.showProgress(getString(R.string.please_wait));
    }

    /***
     * To update the friend image on screen based on status
     */
    private void updateFriendView() {
        // The friend header is refreshed only on phones; on tablets these views keep whatever
        // state the layout gives them, and only the chosen friend is read for the save.
        if (isTablet && !isFromGiftManager && !new FriendSharedPref(getActivity()).isSkip()) {
            friendDetails = (FriendDetails) new FriendSharedPref(getActivity()).getDetails();
        }
        if (!isTablet) {
            if (isFromGiftManager) {
                String friendName = "", friendImage = "";
                List<FriendDetails> friendList = menuScreenView.getFriends();
                for (FriendDetails details : friendList) {
                    // When coming from Gift Manager the friend is found by id; if none matches,
                    // the name falls back to "Other" and friendDetails keeps its earlier value.
                    if (giftManagerItem.getFriendId() == details.getId()) {
                        friendName = details.getFirstName() + " " + details.getLastName();
                        friendImage = details.getImageUrl();
                        friendDetails = details;
                        break;
                    }
                }

                if (friendName.isEmpty())
                    friendName = "Other";

                addFriendTView.setVisibility(View.GONE);
                circularIView.setVisibility(View.VISIBLE);
                friendNameTView.setVisibility(View.VISIBLE);
                // From Gift Manager the friend is shown but the edit icon is hidden.
                editFriendIView.setVisibility(View.GONE);

                friendNameTView.setText(friendName);

                if (friendImage != null && !friendImage.isEmpty()) {
                    ImageUtil.loadImage(circularIView, friendImage);
                }
            } else {
                // check the friend details persisted in shared pref, to display the same
                boolean isFriendAvail = ImageUtil.displayFriendDetails(friendNameTView, circularIView, getActivity());
                if (isFriendAvail) {
                    IFriendSharedPref sharedPref = new FriendSharedPref(getActivity());
                    friendDetails = (FriendDetails) sharedPref.getDetails();

                    addFriendTView.setVisibility(View.GONE);
                    circularIView.setVisibility(View.VISIBLE);
                    friendNameTView.setVisibility(View.VISIBLE);
                    editFriendIView.setVisibility(View.VISIBLE);
                } else {
                    addFriendTView.setVisibility(View.VISIBLE);
                    circularIView.setVisibility(View.GONE);
                    friendNameTView.setVisibility(View.GONE);
                    editFriendIView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showSavedGift(String message) {
        menuScreenView.hideProgress();
        showMessage(message);
        getActivity().onBackPressed();
    }

    /***
     * To respond with the result of the save friend request: stores the saved friend,
     * looks up its friendId in the user's friend list when needed based on
     * {@code SaveFriendResponse}, and then makes the save gift request with
     * that friendId (0 if none was found).
     *
     * @param response : the parsed response used to handle web service status
     */
    @Override
    public void showSavedFriend(SaveFriendResponse response) {
        IAuthSharedPref sharedPref = new AuthSharedPref(getActivity());

        int friendId = 0;
        if (response != null) {
            friendId = response.getId(); // The friend got added and it's friendId can be used for save gift
        }

        // The friend is stored in shared preferences only when the server returned a non-zero id
        // together with the "friend saved" message.
        if ((friendId != 0) && (response.getMessage().equals(getString(R.string.friend_saved)))) {
            friendDetails.setId(friendId);
            IFriendSharedPref friendSharedPref = new FriendSharedPref(getActivity());
            friendSharedPref.saveDetails(friendDetails);
        }

        // With no id, or when the server reports the friend as already added, the id is looked up
        // by name in the friend list instead, as in onSaveAction.
        if ((friendId == 0 || response.getMessage().equals(getString(R.string.friend_added))) && friendDetails != null) {
            List<FriendDetails> friendList = menuScreenView.getFriends();
            for (FriendDetails friend : friendList) {
                if (friend.getFirstName().equals(friendDetails.getFirstName()) && friend.getLastName().equals(friendDetails.getLastName()))
                    friendId = friend.getId();
            }
        }

        // Save the gift by making web service request by sending the
        // friendId of the friend got saved(in this session), else 0
        dataSource.fetchSaveGiftForFriend(matchingGift.getProductId(), targetPrice, friendId, String.valueOf(sharedPref.getUserId()));
    }
}
