/*
 * Shows one saved gift with its image, a purchased or target-reached badge, the friend it is for,
 * prices, a trend arrow and a bought checkbox, and offers share, delete, edit and buy. The host
 * activity, cast to IMenuScreenView in onAttach, supplies progress, messages, the friend list and
 * fragment launching, so onAttach must come before initViews. initViews runs from
 * onActivityCreated and after each configuration change, binding views and then filling them in
 * updateGiftViews. Checkbox and delete both send through sendUpdateGiftItem, and isDeleteGift, set
 * first, tells showUpdateGiftStatus whether to leave the screen or refresh the badge.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.GiftItem;
import com.daldevex.elgifto.entities.GiftUpdateRequest;
import com.daldevex.elgifto.entities.Vendor;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.utils.ImageUtil;
import com.daldevex.elgifto.utils.SocialMediaUtil;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.List;

public class ManagerGiftDetailsFragment extends Fragment implements
        IManagerGiftDetailsView {

    private static final String TAG = ManagerGiftDetailsFragment.class.getSimpleName();
    /**
     * Host activity, set in onAttach. Every progress, message, friend lookup and navigation call
     * goes through it, so it must be set before initViews runs.
     */
    private IMenuScreenView menuScreenView;
    /**
     * Kept across onCreateView calls, so a second view creation returns the same layout and the
     * views bound to it stay valid.
     */
    private View rootView;
    private TextView tvFriendName, tvProductName, tvCurrentPrice, tvPricePercentage, tvTargetPrice;
    private CheckBox cbBought;
    private Button btnBuy, btnViewChart;
    /**
     * Set only by newInstance as a plain field, not as fragment arguments. When it is null,
     * updateGiftViews fills nothing and no menu is inflated.
     */
    private GiftItem giftItem;
    private ImageView ivProduct, ivBadge, ivEdit, ivShare, ivDelete, ivTracking;
    private ImageView ivFriendImage;
    /**
     * A Boolean object that stays null until the checkbox or delete sets it. It is set before each
     * update request: true for delete, false for a checkbox change.
     */
    private Boolean isDeleteGift;
    private IRestDataSource dataSource;
    private LinearLayout giftDetailsLayout;
    /**
     * Created in initViews. onActivityResult feeds it every result so the Facebook share dialog
     * gets its answer.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private String shareProductName, shareProductUrl;
    /**
     * Request code for the mail intent. onActivityResult shows the success message for it whatever
     * the result code is.
     */
    private static final int SHARE_MAIL_REQUEST = 1;
    /**
     * Read from the host in initViews. It decides whether the actions are icons in the layout
     * (tablet) or options-menu items (phone), and whether the toolbar title is set.
     */
    private boolean isTablet;
    private TrackerUtil tracker;
    private LinearLayout llYourPrice;

    /**
     * Friend id that marks a gift not tied to a saved friend. updateGiftViews shows it as "Other"
     * with the default image.
     */
    private static final int OTHER_FRIEND_ID = 0;

    /**
     * Returns the interface type, so callers cast to Fragment to launch it. The gift is not in a
     * Bundle, so a fragment the system recreates has a null giftItem.
     */
    public static IManagerGiftDetailsView newInstance(GiftItem giftItem) {
        ManagerGiftDetailsFragment managerGiftDetails = new ManagerGiftDetailsFragment();
        managerGiftDetails.giftItem = giftItem;
        return managerGiftDetails;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once. attachToRoot is false because the container adds the returned view
        // itself.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_gift_manager_gift_details, container,
                    false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // IMenuScreenView.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Inflates a fresh layout and rebinds every view for the new configuration. The fresh
        // layout takes the place of the kept view's content, so it is the one shown.
        ((ViewGroup) rootView).removeAllViews();
        rootView = View.inflate(getActivity(),
                R.layout.fragment_gift_manager_gift_details, (ViewGroup) rootView);
        // Given a parent, View.inflate attaches the new children to it and returns that parent, so
        // rootView stays the same object. initViews then finds the new children and fills them
        // from the unchanged giftItem.
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here because by now onAttach has set menuScreenView and onCreateView has set
        // rootView, and initViews needs both.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items left by other fragments. On tablets the actions are layout
        // icons, so no menu is added.
        menu.clear();
        if (giftItem != null && !isTablet)
            inflater.inflate(R.menu.menu_gift_manager_gift_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Own items return true so the event stops here, and anything else goes to the default
        // handling.
        boolean state = false;
        switch (item.getItemId()) {
            case R.id.share_menu_item:
                onShareOption();
                state = true;
                break;
            case R.id.delete_menu_item:
                onDeleteOption();
                state = true;
                break;
            case R.id.edit_menu_item:
                navigateToSaveGift();
                state = true;
                break;
            default:
                state = super.onOptionsItemSelected(item);
                break;
        }
        return state;
    }

    @Override
    public void showMessage(String msg) {
        // Progress is hidden before the message, so any reply that ends in a message also clears
        // the spinner that sendUpdateGiftItem or onBuyClickAction showed.
        menuScreenView.hideProgress();
        menuScreenView.showMessage(msg);

    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.hideProgress();
        menuScreenView.showErrorMsg(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, not just share results, so the Facebook dialog sees its own
        // request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        String status = getString(R.string.success_msg);

        // Success is shown for the mail request even when the user backs out, because resultCode
        // is not checked.
        if (requestCode == SHARE_MAIL_REQUEST) {
            showMessage(status);
        }
    }

    @Override
    public void showUpdateGiftStatus(String msg) {
        showMessage(msg);
        // Unboxes isDeleteGift, so it must have been set by the checkbox listener or by
        // sendDeleteRequest first.
        if (isDeleteGift) {
            // After a delete, goes back, away from the details of the removed gift.
            getActivity().onBackPressed();
        } else {
            // giftItem takes the saved state of the checkbox, which the badge follows. Purchased
            // wins over target reached.
            giftItem.setBought(cbBought.isChecked());
            if (cbBought.isChecked()) {
                ivBadge.setVisibility(View.VISIBLE);
                ivBadge.setImageResource(R.drawable.purchased);
            } else {
                if (giftItem.getPrice() <= giftItem.getTargetPrice()) {
                    ivBadge.setVisibility(View.VISIBLE);
                    ivBadge.setImageResource(R.drawable.target_reached);
                } else {
                    ivBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showGiftVendors(List<Vendor> vendors) {
        menuScreenView.hideProgress();
        if (vendors != null && !vendors.isEmpty()) {
            Fragment fragment;
            if (vendors.size() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("vendor_url", vendors.get(0).getBuyUrl());
                fragment = (Fragment) VendorDetailsFragment.newInstance(bundle);
            } else {
                fragment = (Fragment) GiftDetailsFragment.newInstance(
                        giftItem, vendors);
            }
            menuScreenView.launchFragment(fragment, true);
        }
    }

    /**
     * Rebuilds the tracker, the data source and the Facebook share objects on every call, both
     * first creation and configuration change, then fills the views from giftItem.
     */
    private void initViews() {
        setHasOptionsMenu(true);
        tracker = new TrackerUtil(
                getString(R.string.ga_giftmanagergiftdetails_screen),
                getActivity());
        dataSource = new RestDataSource(this);
        isTablet = menuScreenView.isTablet();
        // On tablets the title is not set.
        if (!isTablet)
            menuScreenView
                    .setToolbarTitle(getString(R.string.gift_details_screen));
        giftDetailsLayout = (LinearLayout) rootView
                .findViewById(R.id.gift_manager_gift_details_root);
        ivProduct = (ImageView) rootView.findViewById(R.id.product_img);
        ivBadge = (ImageView) rootView.findViewById(R.id.badge_img);
        ivTracking = (ImageView) rootView.findViewById(R.id.ivtracking);
        ivFriendImage = (CircularImageView) rootView
                .findViewById(R.id.friend_img);
        tvFriendName = (TextView) rootView.findViewById(R.id.friend_name_tv);
        tvProductName = (TextView) rootView.findViewById(R.id.ProductName_tv);
        tvCurrentPrice = (TextView) rootView.findViewById(R.id.price_tv);
        llYourPrice = (LinearLayout) rootView.findViewById(R.id.llYourPrice);
        tvPricePercentage = (TextView) rootView
                .findViewById(R.id.price_percentage_tv);
        cbBought = (CheckBox) rootView.findViewById(R.id.cb_bought);
        tvTargetPrice = (TextView) rootView.findViewById(R.id.target_price_tv);
        btnBuy = (Button) rootView.findViewById(R.id.buy_btn);
        btnViewChart = (Button) rootView.findViewById(R.id.viewchart_btn);

        // Icons are looked up only on tablets. On phones the three fields stay null and the
        // options menu starts the same actions.
        if (isTablet) {
            ivEdit = (ImageView) rootView.findViewById(R.id.action_edit);
            ivShare = (ImageView) rootView.findViewById(R.id.action_share);
            ivDelete = (ImageView) rootView.findViewById(R.id.action_delete);

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToSaveGift();
                }
            });

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareOption();
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteOption();
                }
            });
        }

        // The SDK is initialised before the callback manager and share dialog are created from it.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(getActivity());
        // Registering links dialog results to callbackManager, which onActivityResult feeds. The
        // three callbacks take no action, so a dialog share shows no message.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

        updateGiftViews();
    }

    private void updateGiftViews() {

        if (giftItem != null) {
            giftDetailsLayout.setVisibility(View.VISIBLE);

            String giftImgUrl = giftItem.getImageUrl();
            if (giftImgUrl != null) {
                ImageUtil.loadGiftImage(giftImgUrl, ivProduct);
            }

            // Badge rule: bought shows purchased. Otherwise a price at or below the target shows
            // target reached, and otherwise the badge is hidden. For example, price 40 with target
            // 45 and not bought shows target reached, while price 50 hides it.
            if (giftItem.isBought()) {
                ivBadge.setVisibility(View.VISIBLE);
                ivBadge.setImageResource(R.drawable.purchased);
            } else {
                if (giftItem.getPrice() <= giftItem.getTargetPrice()) {
                    ivBadge.setVisibility(View.VISIBLE);
                    ivBadge.setImageResource(R.drawable.target_reached);
                } else {
                    ivBadge.setVisibility(View.GONE);
                }
            }

            // A gift for a saved friend is looked up by id in the host's friend list. If several
            // match, the last one wins. If none match, the name and image keep what the layout
            // holds.
            if (giftItem.getFriendId() == OTHER_FRIEND_ID) {
                ivFriendImage.setImageResource(R.drawable.default_friend_image);
                tvFriendName.setText("Other");
            } else {
                List<FriendDetails> friends = menuScreenView.getFriends();
                FriendDetails fDetails = null;
                for (FriendDetails fd : friends) {
                    if (fd.getId() == giftItem.getFriendId())
                        fDetails = fd;
                }
                if (fDetails != null) {
                    String friendName =  "" + fDetails.getFirstName() + " " + fDetails.getLastName() ;
                    tvFriendName.setText(friendName);
                    String url = fDetails.getImageUrl();
                    if (url != null) {
                        ImageUtil.loadImage((CircularImageView) ivFriendImage,
                                url);
                    }
                }
            }

            tvProductName.setText(giftItem.getName());
            // Uses Java float-to-string, so 20f shows as "$ 20.0" and 19.5f as "$ 19.5".
            tvCurrentPrice.setText("$ " + giftItem.getPrice());

            // A target of exactly 0.1f takes the branch logged as without target price and hides
            // the your-price row. The same value also hides the chart button below.
            if (giftItem.getTargetPrice() != 0.1f) {
                Log.i(TAG, "target price");
                tvTargetPrice.setText("$ " + giftItem.getTargetPrice());
            } else {
                Log.i(TAG, "without target price");
                llYourPrice.setVisibility(View.GONE);
            }

            // Rounded to a whole number for display, so 12.6 shows "13 %" and -4.4 shows "-4 %".
            // The arrow below uses the unrounded value.
            tvPricePercentage.setText(Math.round(giftItem
                    .getPriceRangePercentage()) + " %");
            // Zero hides the trend arrow, a rise shows the up arrow and a fall shows the down
            // arrow.
            if (giftItem.getPriceRangePercentage() == 0) {
                ivTracking.setVisibility(View.GONE);
            } else if (giftItem.getPriceRangePercentage() > 0) {
                ivTracking.setImageResource(R.drawable.uptracking);
            } else {
                ivTracking.setImageResource(R.drawable.down_tracking);
            }
            // The checked state is set before the listener is attached, and giftItem keeps each
            // saved change, so loading it does not send an update.
            cbBought.setChecked(giftItem.isBought());

            // Each user toggle sends an update carrying the new checked state. isDeleteGift is
            // cleared first so the reply refreshes the badge instead of leaving the screen.
            cbBought.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    isDeleteGift = false;
                    sendUpdateGiftItem(isChecked);
                }
            });

            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyClickAction();
                }
            });

            // The chart button is shown only when there is a real target (not 0.1f) and a nonzero
            // price change.
            if ((giftItem.getTargetPrice() != 0.1f)
                    && (giftItem.getPriceRangePercentage() != 0.0)) {
                btnViewChart.setVisibility(View.VISIBLE);
            } else {
                btnViewChart.setVisibility(View.GONE);
            }

            btnViewChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    /**
     * The list's item position goes to onShareClickEvent, which maps positions 0, 1 and 2 to
     * Facebook, Twitter and mail.
     */
    private void onShareOption() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_share_via).setItems(
                R.array.share_via_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        onShareClickEvent(position);

                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Kept between shares. If a later share cannot resolve the friend, it still holds the earlier
     * name, or null if there was none.
     */
    private String shareFriendName;

    private void onShareClickEvent(int position) {
        // Ids above zero are looked up. Zero, and any negative id, are shared as "Other", unlike
        // updateGiftViews, which tests only for zero.
        if (giftItem.getFriendId() > 0) { // not other
            List<FriendDetails> friends = menuScreenView.getFriends();
            List<FriendDetails> newFriendList = Lists.newArrayList(Collections2
                    .filter(friends, new Predicate<FriendDetails>() {
                        @Override
                        public boolean apply(FriendDetails friend) {
                            boolean bResult = false;
                            if (friend.getId() == giftItem.getFriendId()) {
                                bResult = true;
                            }
                            return bResult;
                        }

                    }));
            // Only the first match is used. If nothing matches, shareFriendName keeps its earlier
            // value.
            if (newFriendList != null && newFriendList.size() > 0) {
                shareFriendName = newFriendList.get(0).getFirstName() + " "
                        + newFriendList.get(0).getLastName();
            }
        } else {
            shareFriendName = "Other";
        }
        // A position outside 0 to 2 has no case and shares nothing.
        switch (position) {
            case 0:
                shareGiftWithFacebook();
                break;
            case 1:
                shareGiftWithTwitter();
                break;
            case 2:
                shareGiftWithMail();
                break;
        }
    }

    private void shareGiftWithMail() {
        // The link's target is the gift's image URL and its text is the gift name. Html.fromHtml
        // turns the markup into styled text for EXTRA_TEXT.
        String body = "<html><body>"
                + "<p>Hey!</p>"
                + "<br/>"
                + "<p>I found this cool gift idea for "
                + shareFriendName
                + " on El Gifto!</p>"
                + "<br/>"
                + "<p><a href=\""
                + giftItem.getImageUrl()
                + "\">"
                + giftItem.getName()
                + "</a></p>"
                + "<br/>"
                + "<p><i>via El Gifto Android App!</i></p>"
                + "</body></html>";

        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps without setting
        // a recipient.
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.cool_idea));
        // Started for a result so that onActivityResult, matching SHARE_MAIL_REQUEST, shows the
        // success message.
        startActivityForResult(shareIntent, SHARE_MAIL_REQUEST);
    }

    private void shareGiftWithTwitter() {
        shareProductName = giftItem.getName();
        shareProductUrl = giftItem.getImageUrl();

        SocialMediaUtil socialMediaUtil = new SocialMediaUtil(getActivity(),
                this);
        String message = "I found this cool gift idea for " + shareFriendName
                + " on El Gifto! " + shareProductName
                + " via El Gifto App for Android";
        socialMediaUtil.shareData(message);
        socialMediaUtil.onAuthorize(2);
    }

    private void shareGiftWithFacebook() {
        shareProductName = giftItem.getName();
        shareProductUrl = giftItem.getImageUrl();
        String message = "I found this cool gift idea for " + shareFriendName
                + " on El Gifto! " + shareProductName
                + " via El Gifto App for Android";
        // Checks that the dialog can present link content, which decides between the dialog and
        // the SocialMediaUtil path.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("El Gifto")
                    .setContentDescription(message)
                    .setContentUrl(
                            Uri.parse("http://www.site.example/Home/Index"))
                    .setImageUrl(Uri.parse(shareProductUrl)).build();
            // The dialog alone posts the content.
            shareDialog.show(linkContent);
        } else {
            // Without the dialog the message is posted through the Facebook sign-in, whose answer
            // hides the progress.
            menuScreenView.showProgress(getString(R.string.please_wait));
            SocialMediaUtil socialMediaUtil = new SocialMediaUtil(getActivity(), this);
            socialMediaUtil.shareData(message);
            socialMediaUtil.onAuthorize(4);
        }
    }

    /**
     * Asks before deleting. Yes sends the delete request, and No only closes the dialog.
     */
    private void onDeleteOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alert_dialog_delete));
        builder.setMessage(getString(R.string.delete_the_gift));

        builder.setPositiveButton(getString(R.string.alert_dialog_yes_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendDeleteRequest();
                    }
                });

        builder.setNegativeButton(getString(R.string.alert_dialog_no_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void sendDeleteRequest() {
        // The flag is set before sending because the request carries it and showUpdateGiftStatus
        // later reads it. The current bought state is sent unchanged.
        isDeleteGift = true;
        sendUpdateGiftItem(giftItem.isBought());
    }

    /**
     * Shows progress that showMessage or showErrorMsg later hides. The request carries the gift's
     * item id, target price and friend id, the stored user id, the delete flag and the bought
     * state.
     */
    private void sendUpdateGiftItem(boolean isCheck) {
        menuScreenView.showProgress(getString(R.string.please_wait));
        IAuthSharedPref pref = new AuthSharedPref(getActivity());
        int userId = pref.getUserId();
        GiftUpdateRequest request = new GiftUpdateRequest(giftItem.getItemId(),
                giftItem.getTargetPrice(), userId, giftItem.getFriendId(),
                isDeleteGift, isCheck);
        dataSource.fetchUpdateGift(request);
    }

    private void onBuyClickAction() {
        // Reads the stored sign-in details and casts them to Authenticate. If the email is null or
        // empty, a fixed fallback address is used.
        menuScreenView.showProgress(getString(R.string.please_wait));
        IAuthSharedPref pref = new AuthSharedPref(getActivity());
        Authenticate auth = (Authenticate) pref.getDetails();
        String email = auth.getEmail();
        if (email == null || email.isEmpty()) {
            email = "info@company.example";
        }
        // showGiftVendors is the method here that takes a vendor list and hides this progress.
        dataSource
                .fetchVendors(giftItem.getItemId(), 0L, email);
    }

    private void navigateToSaveGift() {
        // Reached from the phone menu and from the tablet edit icon.
        ISaveGiftView saveGiftView = SaveGiftFragment
                .newInstance(giftItem);
        menuScreenView.launchFragment((Fragment) saveGiftView, true);

    }

}
