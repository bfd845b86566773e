/*
 * Backs the settings screen: it shows the login state for the app account and three social
 * providers, the alert switches, and the auto-target discount, and it sends changes to the server.
 * onAttach stores the host activity as IMenuScreenView, onCreateView inflates the layout and wires
 * views through initViews, and onResume runs updateViews to fill every control from the auth,
 * settings and social-auth preferences. Clicks on the account and alert switches go through
 * sendPreferences to RestDataSource. showSavedPref then writes the same switch values and discount
 * into local settings. The birthday-reminder switches are only stored locally and restart the
 * alarm setup.
 */
package com.daldevex.elgifto.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.dialogs.EditTextDialog;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.PreferenceRequest;
import com.daldevex.elgifto.entities.SocialAuthProfile;
import com.daldevex.elgifto.entities.UserPreference;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.ISocialAuthPref;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.SocialAuthPref;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.daldevex.elgifto.utils.AlarmUtil;
import com.daldevex.elgifto.utils.AppConstants.SocialAuthProvider;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.SocialMediaUtil;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements ISettingsView {
    /**
     * Whole-percent discount used until stored preferences are read; updateViews's not-logged-in
     * branch keeps whatever value the field already holds, so a fresh screen shows 10%.
     */
    private static final int DEFAULT_DISCOUNT = 10;
    private final static String TAG = SettingsFragment.class.getSimpleName();

    private RestDataSource dataSource;

    private Button
            elgiftoLoginBtn,
            elgiftoLogoutBtn,
            facebookLoginBtn,
            facebookLogoutBtn,
            googlePlusLoginBtn,
            googlePlusLogoutBtn,
            twitterLogoutBtn,
            twitterLoginBtn;

    private Switch
            autoTargetBtn,
            sendNotifyBtn,
            sendEmailBtn,
            onDayBtn,
            oneWeekBtn;

    private LinearLayout
            elgiftoLoggedLayout,
            facebookLoggedlayout,
            twitterLoggedlayout,
            googlePlusLoggedlayout,
            autoTargetLayout,
            shareOptionsLayout,
            sendNotifyLayout;

    private TextView
            elgiftoEmail,
            facebookEmail,
            googlePlusEmail,
            twitterEmail,
            discountPercentageTView,
            discountPerDescTView;

    private IMenuScreenView menuScreenView;
    private SocialMediaUtil socialMediaUtil;
    private boolean isTablet;
    /**
     * userId comes from the auth preferences on each resume. discountPercent is kept in whole
     * percent (10 means 10%) and is divided by 100 only when a preference object is built.
     */
    private int userId, discountPercent = DEFAULT_DISCOUNT;
    private TrackerUtil tracker;
    private View rootView;

    public SettingsFragment() {
    }

    public static ISettingsView newInstance() {
        return new SettingsFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view tree is inflated once and reused if the fragment's view is created again.
        // initViews still runs every time, so listeners and helper objects are rebuilt on each
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }

        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMenuScreenView or this cast throws ClassCastException.
        // onAttach runs before onCreateView, so initViews can rely on menuScreenView already being
        // set.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress indicator shown here is hidden at the end of both branches of updateViews.
        showProgress();
        updateViews();
    }

    @Override
    public void loginFromSocialAuth(int type) {
        socialMediaUtil.onAuthorize(type);
    }

    @Override
    public void logoutSocialAuth(int type) {
        // The provider session is ended first. The row is then reset to the logged-out look: email
        // cleared, logout button and detail layout hidden, login button shown. Any other type
        // value only triggers the logout call and leaves the views alone.
        socialMediaUtil.logoutFromSocialAuth(type);
        // 4 = Facebook, 3 = Google+, 2 = Twitter
        switch (type) {
            case 4:
                facebookLogoutBtn.setVisibility(View.GONE);
                facebookLoggedlayout.setVisibility(View.GONE);
                facebookEmail.setText("");
                facebookLoginBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                googlePlusLogoutBtn.setVisibility(View.GONE);
                googlePlusLoggedlayout.setVisibility(View.GONE);
                googlePlusEmail.setText("");
                googlePlusLoginBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                twitterLogoutBtn.setVisibility(View.GONE);
                twitterLoggedlayout.setVisibility(View.GONE);
                twitterEmail.setText("");
                twitterLoginBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSocialAuthLoggedIn(String providerName, String email) {
        // Enum valueOf needs the exact constant name, such as SocialAuthProvider.twitter.name(),
        // and throws IllegalArgumentException for an unknown name. updateViews always passes
        // name() so its calls match.
        SocialAuthProvider provider = SocialAuthProvider.valueOf(providerName);
        switch (provider) {
            case facebook:
                facebookEmail.setText(email);
                facebookLoginBtn.setVisibility(View.GONE);
                facebookLogoutBtn.setVisibility(View.VISIBLE);
                facebookLoggedlayout.setVisibility(View.VISIBLE);
                break;
            case googleplus:
                googlePlusEmail.setText(email);
                googlePlusLoginBtn.setVisibility(View.GONE);
                googlePlusLogoutBtn.setVisibility(View.VISIBLE);
                googlePlusLoggedlayout.setVisibility(View.VISIBLE);
                break;
            case twitter:
                twitterEmail.setText(email);
                twitterLoginBtn.setVisibility(View.GONE);
                twitterLogoutBtn.setVisibility(View.VISIBLE);
                twitterLoggedlayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUpdateDiscount(String priceText, int discount) {
        // A new discount in whole percent replaces the current one and is sent straight away. The
        // label gets the caller's ready-made text rather than text built here.
        discountPercent = discount;
        discountPercentageTView.setText(priceText);
        sendPreferences();
    }

    @Override
    public void showSavedPref(String message) {
        hideProgress();

        // Local settings are written from the current switch states, not from the server reply, so
        // they mirror what sendPreferences sent.
        IUserSettingsPref pref = new UserSettingsPref(getActivity());
        // The discount is converted to a fraction for storage, for example 15 becomes 0.15f. That
        // is the same scale updateViews multiplies back by 100.
        float percentage = Float.valueOf(discountPercent);
        percentage = percentage / 100;
        UserPreference userPref = new UserPreference(userId, sendNotifyBtn.isChecked(),
                sendEmailBtn.isChecked(),
                autoTargetBtn.isChecked(), percentage);
        pref.saveDetails(userPref);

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
    public void onClick(View v) {
        // View ids select the action. The social buttons pass the provider codes used by
        // logoutSocialAuth: 4, 3 and 2.
        switch (v.getId()) {
            case R.id.elgifto_login_btn:
                launchLoginScreen();
                break;
            case R.id.elgifto_logout_btn:
                logoutFromElgifto();
                break;


            case R.id.facebook_login_btn:
                loginFromSocialAuth(4);
                break;
            case R.id.facebook_logout_btn:
                logoutSocialAuth(4);
                break;
            case R.id.google_plus_login_btn:
                loginFromSocialAuth(3);
                break;
            case R.id.google_plus_logout_btn:
                logoutSocialAuth(3);
                break;
            case R.id.twitter_login_btn:
                loginFromSocialAuth(2);
                break;
            case R.id.twitter_logout_btn:
                logoutSocialAuth(2);
                break;
            // Any of the three account switches resends all three values together with the
            // discount, since PreferenceRequest carries the full set.
            case R.id.auto_target_btn:
            case R.id.send_notify_btn:
            case R.id.send_email_btn:
                sendPreferences();
                break;
            // Both the discount value and its description open the editor, but onDiscountAction
            // does nothing while auto-target is off.
            case R.id.discount_percentage:
            case R.id.discount_per_desc:
                onDiscountAction();
                break;
            // Birthday reminders are stored only locally, and the alarm setup is rerun so the new
            // choice takes effect. Nothing is sent to the server.
            case R.id.on_day_btn:
                IUserSettingsPref pref = new UserSettingsPref(getActivity());
                pref.addOnDayBirthdayNotification(onDayBtn.isChecked());
                initNotification();
                break;
            case R.id.one_week_btn:
                IUserSettingsPref weeklyPref = new UserSettingsPref(getActivity());
                weeklyPref.addWeeklyBirthdayNotification(oneWeekBtn.isChecked());
                initNotification();
                break;
            default:
                break;
        }

    }

    /**
     * Signs out of the app account locally and clears the friend list shown by the host. The
     * social-provider rows are not touched.
     */
    private void logoutFromElgifto() {

        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        // The stored auth details are cleared and replaced with an Authenticate built with true,
        // so the preferences are never left empty after logout.
        prefs.clearDetails();
        Authenticate auth = new Authenticate(true);
        prefs.saveDetails(auth);

        // An empty list is passed so the host screen shows no friends until the user logs in
        // again.
        menuScreenView.showAllFriends(new ArrayList<>());
        elgiftoLogoutBtn.setVisibility(View.GONE);
        elgiftoLoggedLayout.setVisibility(View.GONE);
        elgiftoLoginBtn.setVisibility(View.VISIBLE);
    }

    private void sendPreferences() {
        // Discount controls are enabled only while auto-target is on. They are updated here
        // because every switch change and discount change passes through this method.
        if (autoTargetBtn.isChecked()) {
            discountPercentageTView.setEnabled(true);
            discountPerDescTView.setEnabled(true);
        } else {
            discountPercentageTView.setEnabled(false);
            discountPerDescTView.setEnabled(false);
        }
        // The progress shown here is hidden in showSavedPref.
        showProgress();
        // Converts the whole percent to a fraction for the request, for example 10 becomes 0.1.
        // Double is used here, while showSavedPref uses float.
        Double percentage = Double.valueOf(discountPercent);
        percentage = percentage / 100;

        dataSource.fetchSavePreferences(
                new PreferenceRequest(userId, sendNotifyBtn.isChecked(),
                        sendEmailBtn.isChecked(),
                        autoTargetBtn.isChecked(), percentage));
    }

    private void onDiscountAction() {
        // The dialog is given the current percent as its starting value and this fragment as its
        // callback.
        if (autoTargetBtn.isChecked()) {
            EditTextDialog dialog = new EditTextDialog(getActivity(), this);
            dialog.initDialog(discountPercent);
        }
    }

    private void updateViews() {
        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        // userId 0 counts as not logged in in the check below.
        userId = prefs.getUserId();

        IUserSettingsPref pref = new UserSettingsPref(getActivity());
        UserPreference userPref = (UserPreference) pref.getDetails();
        // Reminder switches are filled before the login check, so they show their stored state
        // whether or not the user is logged in.
        onDayBtn.setChecked(pref.isOnDayNotify());
        oneWeekBtn.setChecked(pref.isWeekBeforeNotify());

        // The logged-in branch needs three things: stored settings exist, a non-zero user id, and
        // the auth preferences not flagged as skip. Otherwise every account-backed control is
        // cleared and disabled.
        if ((userPref != null) && (userId != 0) && !prefs.isSkip()) {
            //Logged in
            IAuthSharedPref authPref = new AuthSharedPref(getActivity());
            Authenticate auth = (Authenticate) authPref.getDetails();
            // Even in the logged-in branch, the app-account row shows the login button when the
            // stored auth has no email or is itself flagged as skip.
            if ((auth == null) || (auth.getEmail() == null) || auth.isSkip()) {
                elgiftoLogoutBtn.setVisibility(View.GONE);
                elgiftoLoggedLayout.setVisibility(View.GONE);
                elgiftoEmail.setText("");
                elgiftoLoginBtn.setVisibility(View.VISIBLE);

            } else {
                elgiftoLoginBtn.setVisibility(View.GONE);
                elgiftoLogoutBtn.setVisibility(View.VISIBLE);
                elgiftoLoggedLayout.setVisibility(View.VISIBLE);
                elgiftoEmail.setText(auth.getEmail());
            }


            shareOptionsLayout.setEnabled(true);

            ISocialAuthPref socialAuthPref = new SocialAuthPref(getActivity());
            // Each provider is looked up by its enum name. Only providers with a stored profile
            // are switched to the logged-in look, and rows without one keep their current state.
            SocialAuthProfile twitterProfile = socialAuthPref.getProfile(SocialAuthProvider
                    .twitter.name());
            SocialAuthProfile facebookProfile = socialAuthPref.getProfile
                    (SocialAuthProvider.facebook.name());
            SocialAuthProfile googlePlusProfile = socialAuthPref.getProfile
                    (SocialAuthProvider.googleplus.name());

            if (twitterProfile != null) {
                showSocialAuthLoggedIn(SocialAuthProvider.twitter.name(),
                        twitterProfile.getEmail());
            }
            if (facebookProfile != null) {
                showSocialAuthLoggedIn(SocialAuthProvider.facebook.name(),
                        facebookProfile.getEmail());
            }
            if (googlePlusProfile != null) {
                showSocialAuthLoggedIn(SocialAuthProvider.googleplus.name(),
                        googlePlusProfile.getEmail());
            }




            // Calling setChecked in code does not fire the click listeners set in initViews, so
            // filling the switches here sends no preference request.
            boolean isAutoTarget = userPref.isAutoTargetPrice();
            boolean isSendEmail = userPref.isSendEmailAlerts();
            boolean isSendNotification = userPref.isSendNotifications();

            autoTargetLayout.setEnabled(isAutoTarget);
            autoTargetBtn.setChecked(isAutoTarget);

            // The notification section is always enabled when logged in, while the auto-target
            // section follows the stored flag.
            sendNotifyLayout.setEnabled(true);
            sendNotifyBtn.setChecked(isSendNotification);

            sendEmailBtn.setChecked(isSendEmail);

            // A stored discount of 0 is treated as unset and replaced with 0.1, so the screen
            // shows 10% instead of 0%.
            if (userPref.getDiscountPercentage() == 0){
                userPref.setDiscountPercentage(0.1f);
            }
            // Converts the stored fraction back to whole percent and rounds away float error. For
            // example, 0.15f × 100 gives about 15.000001, which rounds to 15.
            discountPercent = Math.round(userPref.getDiscountPercentage() * 100);
            discountPercentageTView.setText(getString(R.string.discount_percentage) +
                    discountPercent + "%");
            hideProgress();
        } else {
            //NOT Logged in
            shareOptionsLayout.setEnabled(false);

            // Not logged in: the switches are cleared and their sections disabled, while the
            // discount label keeps showing the current in-memory percent.
            autoTargetLayout.setEnabled(false);
            discountPercentageTView.setText(getString(R.string.discount_percentage) +
                    discountPercent + "%");
            autoTargetBtn.setChecked(false);

            sendNotifyBtn.setChecked(false);
            sendEmailBtn.setChecked(false);
            sendNotifyLayout.setEnabled(false);

            hideProgress();
        }

    }

    private void initNotification() {
        AlarmUtil alarmUtil = AlarmUtil.getInstance(getActivity());
        // The alarm helper is re-initialised so it can pick up the reminder choices just saved.
        alarmUtil.init();

    }

    private void initViews() {
        tracker = new TrackerUtil(getString(R.string.ga_settings_screen), getActivity());
        dataSource = new RestDataSource(this);
        socialMediaUtil = new SocialMediaUtil(getActivity(), this);
        isTablet = menuScreenView.isTablet();

        // Tablet hosts use the activity's ActionBar with a custom title view in the app font.
        // Other hosts set the title through the menu screen's toolbar.
        if (isTablet) {
            //Toolab 's don't exist here. Action Bar and it's title
            getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            View actionView = getActivity().getLayoutInflater()
                    .inflate(R.layout.actionbar_custom_title, null);
            TextView tvTitle =
                    (TextView) actionView.findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.settings_screen));
            tvTitle.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));
            getActivity().getActionBar().setCustomView(actionView,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT));
        } else {
            menuScreenView.setToolbarTitle(getString(R.string.settings_screen));
        }



        // Each provider row has the same four views: login button, logout button, detail layout
        // and email label. Only the buttons get this fragment as click listener, and onClick
        // routes them by id.
        elgiftoLoginBtn = (Button) rootView.findViewById(R.id.elgifto_login_btn);
        elgiftoLogoutBtn = (Button) rootView.findViewById(R.id.elgifto_logout_btn);
        elgiftoLoggedLayout = (LinearLayout) rootView.findViewById(R.id.elgifto_login_details);
        elgiftoEmail = (TextView) rootView.findViewById(R.id.elgifto_email_tv);

        elgiftoLoginBtn.setOnClickListener(this);
        elgiftoLogoutBtn.setOnClickListener(this);


        shareOptionsLayout = (LinearLayout) rootView.findViewById(R.id.share_options_layout);

        facebookLoginBtn = (Button) rootView.findViewById(R.id.facebook_login_btn);
        facebookLogoutBtn = (Button) rootView.findViewById(R.id.facebook_logout_btn);
        facebookLoggedlayout = (LinearLayout) rootView.findViewById(R.id.facebook_login_details);
        facebookEmail = (TextView) rootView.findViewById(R.id.facebook_email_tv);

        facebookLoginBtn.setOnClickListener(this);
        facebookLogoutBtn.setOnClickListener(this);

        googlePlusLoginBtn = (Button) rootView.findViewById(R.id.google_plus_login_btn);
        googlePlusLogoutBtn = (Button) rootView.findViewById(R.id.google_plus_logout_btn);
        googlePlusLoggedlayout = (LinearLayout) rootView.findViewById(R.id.google_plus_login_details);
        googlePlusEmail = (TextView) rootView.findViewById(R.id.google_plus_email_tv);

        googlePlusLoginBtn.setOnClickListener(this);
        googlePlusLogoutBtn.setOnClickListener(this);

        twitterLoginBtn = (Button) rootView.findViewById(R.id.twitter_login_btn);
        twitterLogoutBtn = (Button) rootView.findViewById(R.id.twitter_logout_btn);
        twitterLoggedlayout = (LinearLayout) rootView.findViewById(R.id.twitter_login_details);
        twitterEmail = (TextView) rootView.findViewById(R.id.twitter_email_tv);

        twitterLoginBtn.setOnClickListener(this);
        twitterLogoutBtn.setOnClickListener(this);


        autoTargetLayout = (LinearLayout) rootView.findViewById(R.id.auto_target_layout);
        autoTargetBtn = (Switch) rootView.findViewById(R.id.auto_target_btn);
        discountPercentageTView = (TextView) rootView.findViewById(R.id.discount_percentage);
        discountPerDescTView = (TextView) rootView.findViewById(R.id.discount_per_desc);

        // The discount label and description are clickable as well, so onClick can open the
        // discount editor from either.
        autoTargetBtn.setOnClickListener(this);
        discountPercentageTView.setOnClickListener(this);
        discountPerDescTView.setOnClickListener(this);


        sendNotifyLayout = (LinearLayout) rootView.findViewById(R.id.send_notify_layout);
        sendNotifyBtn = (Switch) rootView.findViewById(R.id.send_notify_btn);
        sendEmailBtn = (Switch) rootView.findViewById(R.id.send_email_btn);

        sendEmailBtn.setOnClickListener(this);
        sendNotifyBtn.setOnClickListener(this);

        // The reminder switches are handled in onClick apart from the account switches and never
        // go through sendPreferences.
        onDayBtn = (Switch) rootView.findViewById(R.id.on_day_btn);
        oneWeekBtn = (Switch) rootView.findViewById(R.id.one_week_btn);

        onDayBtn.setOnClickListener(this);
        oneWeekBtn.setOnClickListener(this);

    }

    private void launchLoginScreen() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The extra tells LoginActivity it was opened from settings.
        intent.putExtra("settings", true);
        startActivity(intent);
    }

    private void showProgress() {
        // Shown with a shared wait message through the host. hideProgress is the matching call,
        // made by updateViews and showSavedPref.
        menuScreenView.showProgress(getString(R.string.please_wait));
    }

    private void hideProgress() {
        menuScreenView.hideProgress();
    }
}
