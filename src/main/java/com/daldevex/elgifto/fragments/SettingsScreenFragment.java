/*
 * Shows the settings screen built from a preference resource, fills its switches and discount
 * field from locally stored user preferences, and posts changes to the server. initViews runs
 * once, when onCreateView first builds the root view; it finds each preference and registers this
 * fragment as the change listener. updateViews runs on every onResume and refills the widgets from
 * local storage, with isLocalChange set to true so that onPreferenceChange records values without
 * calling sendPreferences. The fragment is handed to RestDataSource and SocialMediaUtil as their
 * view, and view methods such as showSavedPref, showMessage and showErrorMsg hide the progress
 * indicator shown before a request.
 */
package com.daldevex.elgifto.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.PreferenceRequest;
import com.daldevex.elgifto.entities.SocialAuthProfile;
import com.daldevex.elgifto.entities.UserPreference;
import com.daldevex.elgifto.preference.ElgiftoLoginPreference;
import com.daldevex.elgifto.preference.FacebookLoginPreference;
import com.daldevex.elgifto.preference.GooglePlusLoginPreference;
import com.daldevex.elgifto.preference.IElgiftoLoginPrefView;
import com.daldevex.elgifto.preference.IFacebookLoginPrefView;
import com.daldevex.elgifto.preference.IGooglePlusLoginPrefView;
import com.daldevex.elgifto.preference.ITwitterLoginPrefView;
import com.daldevex.elgifto.preference.TwitterLoginPreference;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.ISocialAuthPref;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.SocialAuthPref;
import com.daldevex.elgifto.storage.UserSettingsPref;
import com.daldevex.elgifto.utils.AlarmUtil;
import com.daldevex.elgifto.utils.AppConstants;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.SocialMediaUtil;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.ArrayList;

public class SettingsScreenFragment extends PreferenceFragment implements ISettingsScreenView {

    private static final String TAG = SettingsScreenFragment.class.getSimpleName();

    /**
     * Kept after the first onCreateView so later calls return the same view and initViews, which
     * loads the preference XML and registers listeners, runs once per fragment instance.
     */
    private View rootView;

    private EditTextPreference etPrefDiscount;
    private SwitchPreference sPrefSendNotification;
    private PreferenceCategory notificationCategory;
    private SwitchPreference sPrefAutoTargetPrice;
    private SwitchPreference sPrefSendEmailAlert;
    private IElgiftoLoginPrefView elgiftoLoginPref;
    private IFacebookLoginPrefView facebookLoginPref;
    private IGooglePlusLoginPrefView googlePlusLoginPref;
    private ITwitterLoginPrefView twitterLoginPref;
    private IRestDataSource dataSource;
    /**
     * Re-read from AuthSharedPref on every updateViews; a value of 0 counts as not signed in and
     * puts the screen in its disabled, default state.
     */
    private int userId;
    private TrackerUtil tracker;
    private IMenuScreenView menuScreenView;
    /**
     * Current values of the three server-side switches; sendPreferences and showSavedPref both
     * build their objects from these fields, so each case in onPreferenceChange updates its field
     * before any send.
     */
    private boolean isAutoTargetUpdate, isEmailUpdate, isNotificationUpdate;
    /**
     * Set by discountUpdate to the accepted text, and by updateViews to the unrounded float
     * percentage.
     */
    private String newDiscount;
    /**
     * True while updateViews writes widget values, so listener callbacks in that window change
     * fields without sending a request; updateViews resets it to false in both branches.
     */
    private Boolean isLocalChange;
    private SwitchPreference sPrefBdayNotificationWeekly;
    private SwitchPreference sPrefBdayNotificationDaily;
    private SocialMediaUtil socialMediaUtil;
    private PreferenceCategory shareOptionCategory;
    private PreferenceCategory bdayNotificationsCategory;
    /**
     * Copied from the host activity in initViews; it chooses between the custom action bar title
     * and the toolbar title.
     */
    private boolean isTablet = Boolean.FALSE;

    public static ISettingsScreenView newInstance() {
        return new SettingsScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls reuse the existing view.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews();
        }
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and menu items added by the activity
        // would remain.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the widgets reflect the current login and stored preferences; it
        // also hides the progress indicator that initViews showed.
        updateViews();
        hideProgress();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = Boolean.TRUE;
        // valueOf throws IllegalArgumentException for a key that is not a SettingPrefs name; only
        // the six preferences registered in initViews reach this method.
        switch (AppConstants.SettingPrefs.valueOf(preference.getKey())) {
            case discount_percentage:
                // A false result makes the framework reject the edit, so the field keeps its
                // previous text.
                result = discountUpdate((String) newValue);
                break;
            case auto_target_price:
                isAutoTargetUpdate = (boolean) newValue;
                // The discount field is editable only while automatic target pricing is on.
                etPrefDiscount.setEnabled(isAutoTargetUpdate);
                if (!isLocalChange)
                    sendPreferences();
                break;
            case send_notifications:
                isNotificationUpdate = (boolean) newValue;
                if (!isLocalChange)
                    sendPreferences();
                break;
            case send_email_alerts:
                isEmailUpdate = (boolean) newValue;
                if (!isLocalChange)
                    sendPreferences();
                break;
            case birthday_notifications_week_before:
                // Birthday switches are stored only on the device and are not sent to the server;
                // initNotification then re-initialises AlarmUtil after the new value is saved.
                IUserSettingsPref pref = new UserSettingsPref(getActivity());
                pref.addWeeklyBirthdayNotification((boolean) newValue);
                initNotification();
                break;
            case birthday_notifications_on_day:
                IUserSettingsPref onDayPref = new UserSettingsPref(getActivity());
                onDayPref.addOnDayBirthdayNotification((boolean) newValue);
                initNotification();
                break;
            default:
                // Returning false tells the framework not to save the new value.
                result = Boolean.FALSE;
                break;
        }

        return result;
    }

    /**
     * Fetches the shared AlarmUtil instance and runs its init; called after every birthday switch
     * change.
     */
    private void initNotification() {
        AlarmUtil alarmUtil = AlarmUtil.getInstance(getActivity());
        alarmUtil.init();
    }

    /**
     * method to update discount value in preference screen
     *
     * @param newDiscValue -> discount value from preference change
     */
    private boolean discountUpdate(String newDiscValue) {
        boolean result = false;
        // Accepts only 1 to 99 written as digits; "0", "100", "5.5", "" or a digit string too long
        // for an int are rejected with a message and the old value is kept.
        if (newDiscValue.matches("0*[0-9]{1,9}")) {
            // Leading zeros pass the pattern, so "05" parses to 5 and is accepted, while the
            // stored text and the title keep the "05" form.
            int discount = Integer.valueOf(newDiscValue);
            if (discount > 0 && discount < 100) {
                newDiscount = newDiscValue;
                etPrefDiscount.setTitle("Discount Percentage - " + newDiscount + " %");
                // sendPreferences reads the percentage back from this field, so the text must be
                // set before that call or the old value would be sent.
                etPrefDiscount.setText(newDiscount);
                if (!isLocalChange)
                    sendPreferences();
                result = true;
            } else {
                // Values of 0 or 100 and above end here; the returned false keeps the old value.
                menuScreenView.showMessage(getString(R.string.discount_value_range));
            }
        } else {
            menuScreenView.showMessage(getString(R.string.discount_value_range));
        }
        return result;
    }

    /**
     * method to save new preferences
     */
    private void sendPreferences() {
        showProgress();
        // Turns the field text into a fraction, for example "15" becomes 0.15; parseDouble throws
        // NumberFormatException if the text is not numeric.
        Double percentage = Double.parseDouble(etPrefDiscount.getText().toString()) / 100;
        // All four settings are sent together, so a change to one switch also resends the current
        // values of the others.
        dataSource.fetchSavePreferences(new PreferenceRequest(userId, isNotificationUpdate, isEmailUpdate, isAutoTargetUpdate, percentage));
    }

    /**
     * method to initialize settings screen views
     */
    private void initViews() {
        // This progress indicator is hidden by onResume after updateViews.
        showProgress();
        tracker = new TrackerUtil(getString(R.string.ga_settings_screen), getActivity());
        dataSource = new RestDataSource(this);
        socialMediaUtil = new SocialMediaUtil(getActivity(), this);
        isTablet = menuScreenView.isTablet();
        // The preferences must be added before the findPreference calls below, which would
        // otherwise return null.
        addPreferencesFromResource(R.xml.settings_preference);

        // On tablets the title is a custom action bar view with its own font; on phones the
        // activity sets the toolbar title.
        if (isTablet) {
            getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            View view = getActivity().getLayoutInflater().inflate(R.layout.actionbar_custom_title, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.settings_screen));
            tvTitle.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));
            getActivity().getActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        } else
            menuScreenView.setToolbarTitle(getString(R.string.settings_screen));
        // Each cast requires the preference with that key in the XML to be of that class;
        // setSettingsView gives each login preference this fragment for its callbacks.
        elgiftoLoginPref = (ElgiftoLoginPreference) findPreference("elgifto_login");
        elgiftoLoginPref.setSettingsView(this);
        facebookLoginPref = (FacebookLoginPreference) findPreference("facebook_login");
        facebookLoginPref.setSettingsView(this);
        googlePlusLoginPref = (GooglePlusLoginPreference) findPreference("google_plus_login");
        googlePlusLoginPref.setSettingsView(this);
        twitterLoginPref = (TwitterLoginPreference) findPreference("twitter_login");
        twitterLoginPref.setSettingsView(this);

        shareOptionCategory = (PreferenceCategory) findPreference("sharing_options_category");
        notificationCategory = (PreferenceCategory) findPreference("notifications_category");
        bdayNotificationsCategory = (PreferenceCategory) findPreference("birthday_notifications_category");
        // These keys are the SettingPrefs constant names, which lets onPreferenceChange map a
        // preference back to its case with valueOf.
        etPrefDiscount = (EditTextPreference) findPreference(AppConstants.SettingPrefs.discount_percentage.name());
        sPrefAutoTargetPrice = (SwitchPreference) findPreference(AppConstants.SettingPrefs.auto_target_price.name());
        sPrefSendNotification = (SwitchPreference) findPreference(AppConstants.SettingPrefs.send_notifications.name());
        sPrefSendEmailAlert = (SwitchPreference) findPreference(AppConstants.SettingPrefs.send_email_alerts.name());
        sPrefBdayNotificationWeekly = (SwitchPreference) findPreference(AppConstants.SettingPrefs.birthday_notifications_week_before.name());
        sPrefBdayNotificationDaily = (SwitchPreference) findPreference(AppConstants.SettingPrefs.birthday_notifications_on_day.name());

        // Only these six preferences report changes here; the login preferences call back through
        // the settings view instead.
        etPrefDiscount.setOnPreferenceChangeListener(this);
        sPrefAutoTargetPrice.setOnPreferenceChangeListener(this);
        sPrefSendNotification.setOnPreferenceChangeListener(this);
        sPrefSendEmailAlert.setOnPreferenceChangeListener(this);
        sPrefBdayNotificationWeekly.setOnPreferenceChangeListener(this);
        sPrefBdayNotificationDaily.setOnPreferenceChangeListener(this);
    }

    /**
     * method to update preference screen views
     */
    private void updateViews() {
        isLocalChange = Boolean.TRUE;
        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        userId = prefs.getUserId();

        IUserSettingsPref pref = new UserSettingsPref(getActivity());
        UserPreference userPref = (UserPreference) pref.getDetails();
        // Account settings are filled only for a user with stored preferences, a non-zero id and
        // no skip flag; in every other case the else branch disables them and shows defaults.
        if (userPref != null && userId != 0 && !prefs.isSkip()) {
            isAutoTargetUpdate = userPref.isAutoTargetPrice();
            isEmailUpdate = userPref.isSendEmailAlerts();
            isNotificationUpdate = userPref.isSendNotifications();

            shareOptionCategory.setEnabled(true);
            sPrefAutoTargetPrice.setEnabled(true);
            etPrefDiscount.setEnabled(true);
            notificationCategory.setEnabled(true);

            // A stored 0 is treated as unset and replaced in memory by 0.10, so it is shown as 10
            // %.
            if (userPref.getDiscountPercentage() == 0.0) {
                userPref.setDiscountPercentage(0.10f);
            }
            // The stored fraction is scaled and rounded for display, for example 0.15f becomes
            // 15.0f and then 15.
            float fPercentage = userPref.getDiscountPercentage() * 100.0f;
            int nPercentage = Math.round(fPercentage);
            etPrefDiscount.setText(String.valueOf(nPercentage));
            etPrefDiscount.setTitle("Discount Percentage - " + String.valueOf(nPercentage) + " %");
            newDiscount = "" + fPercentage;
            sPrefAutoTargetPrice.setChecked(isAutoTargetUpdate);
            sPrefSendNotification.setChecked(isNotificationUpdate);
            sPrefSendEmailAlert.setChecked(isEmailUpdate);

            if (isAutoTargetUpdate)
                etPrefDiscount.setEnabled(true);
            else
                etPrefDiscount.setEnabled(false);

            IAuthSharedPref authPref = new AuthSharedPref(getActivity());
            Authenticate auth = (Authenticate) authPref.getDetails();
            // The account login preference is shown as logged in only when the stored auth has an
            // email and is not a skipped login.
            if (auth != null && auth.getEmail() != null && !auth.isSkip()) {
                elgiftoLoginPref.setLoggedIn(auth.getEmail());
            }

            ISocialAuthPref socialAuthPref = new SocialAuthPref(getActivity());
            SocialAuthProfile twitterProfile = socialAuthPref.getProfile(AppConstants.SocialAuthProvider.twitter.name());
            SocialAuthProfile facebookProfile = socialAuthPref.getProfile(AppConstants.SocialAuthProvider.facebook.name());
            SocialAuthProfile googlePlusProfile = socialAuthPref.getProfile(AppConstants.SocialAuthProvider.googleplus.name());

            // Each social login preference is marked as logged in only if a profile is stored for
            // that provider.
            if (twitterProfile != null)
                twitterLoginPref.setLoggedIn(twitterProfile.getEmail());

            if (facebookProfile != null)
                facebookLoginPref.setLoggedIn(facebookProfile.getEmail());

            if (googlePlusProfile != null)
                googlePlusLoginPref.setLoggedIn(googlePlusProfile.getEmail());
            isLocalChange = Boolean.FALSE;
            hideProgress();
        } else {
            // Here the account-linked groups are disabled, the switches are cleared and the
            // discount shows 10, without any change to local storage.
            shareOptionCategory.setEnabled(false);
            sPrefAutoTargetPrice.setEnabled(false);
            etPrefDiscount.setEnabled(false);
            notificationCategory.setEnabled(false);

            sPrefAutoTargetPrice.setChecked(false);
            sPrefSendNotification.setChecked(false);
            sPrefSendEmailAlert.setChecked(false);
            etPrefDiscount.setText("10");
            etPrefDiscount.setTitle("Discount Percentage - 10 %");
            isLocalChange = Boolean.FALSE;
        }
    }

    @Override
    public void elgiftoLogout() {
        // The stored auth is cleared and replaced by an Authenticate built with true, and the
        // activity is then given an empty friend list.
        IAuthSharedPref prefs = new AuthSharedPref(getActivity());
        prefs.clearDetails();

        Authenticate auth = new Authenticate(Boolean.TRUE);
        prefs.saveDetails(auth);

        menuScreenView.showAllFriends(new ArrayList<>());
    }

    @Override
    public void loginFromSocialAuth(int type) {
        // Both social calls pass the provider type straight to SocialMediaUtil.
        socialMediaUtil.onAuthorize(type);
    }

    @Override
    public void logoutSocialAuth(int type) {
        socialMediaUtil.logoutFromSocialAuth(type);
    }

    @Override
    public void showSocialAuthLoggedIn(String providerName, String email) {
        // valueOf throws on a provider name that is not a SocialAuthProvider constant; a constant
        // without a case leaves every preference unchanged.
        switch (AppConstants.SocialAuthProvider.valueOf(providerName)) {
            case facebook:
                facebookLoginPref.setLoggedIn(email);
                break;
            case googleplus:
                googlePlusLoginPref.setLoggedIn(email);
                break;
            case twitter:
                twitterLoginPref.setLoggedIn(email);
                break;
        }
    }

    @Override
    public void showSavedPref(String message) {
        // Writes the same values that sendPreferences sent to local storage, so the next
        // updateViews shows them.
        hideProgress();
        IUserSettingsPref pref = new UserSettingsPref(getActivity());
        // Stored as a float fraction, for example "20" becomes 0.2f, which updateViews multiplies
        // by 100 again for display.
        float percentage = Float.parseFloat(etPrefDiscount.getText().toString()) / 100;
        UserPreference userPref = new UserPreference(userId, isNotificationUpdate, isEmailUpdate, isAutoTargetUpdate, percentage);
        pref.saveDetails(userPref);
    }

    @Override
    public void showMessage(String msg) {
        // Both message callbacks hide the progress indicator first, because a request may end with
        // either one instead of showSavedPref.
        hideProgress();
        menuScreenView.showMessage(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        hideProgress();
        menuScreenView.showErrorMsg(errorMsg);
    }

    private void showProgress() {
        menuScreenView.showProgress(getString(R.string.please_wait));
    }

    private void hideProgress() {
        menuScreenView.hideProgress();
    }
}
