/*
 * Screen for choosing, adding or editing the friend a gift is planned for. onCreate reads the
 * launch mode, an optional friend as JSON, and any saved state. onCreateView inflates the layout
 * once, and initViews wires every control to onClick and sets up the form for the mode in
 * requestType. A friend can be typed in or taken from recent contacts, the device contact picker,
 * or a social account list. Pickers, the camera and the gallery report back through
 * onActivityResult or the ISelectFriendView callbacks, and most of these pass through updateViews.
 * Next and Set store FriendDetails in FriendSharedPref, while OK writes a ContactFriend to
 * ElgiftoDB and schedules a birthday notice.
 */
package com.daldevex.elgifto.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.activities.SocialContactsActivity;
import com.daldevex.elgifto.dialogs.ChooseFriendDialog;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.FriendSharedPref;
import com.daldevex.elgifto.storage.IElgiftoDB;
import com.daldevex.elgifto.storage.IFriendSharedPref;
import com.daldevex.elgifto.utils.AlarmUtil;
import com.daldevex.elgifto.utils.ApplicationUtil;
import com.daldevex.elgifto.utils.ContactCursorUtil;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.ImageUtil;
import com.daldevex.elgifto.utils.SocialMediaUtil;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.brickred.socialauth.Contact;

/**
 * Besides being a Fragment, it receives ISelectFriendView callbacks from the choose-friend dialog,
 * ContactCursorUtil and SocialMediaUtil. Because setOnClickListener(this) compiles,
 * ISelectFriendView must extend View.OnClickListener.
 */
public class SelectFriendScreenFragment extends Fragment implements ISelectFriendView {

    private static final String TAG = SelectFriendScreenFragment.class.getSimpleName();

    /**
     * Passed as inSampleSize when the camera file is decoded, so the bitmap comes out smaller than
     * the full-size photo.
     */
    private static final int BM_SAMPLE_SIZE_OPTION = 3;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the four results apart by
     * them, so each value must stay distinct.
     */
    private static final int PICK_CONTACT_REQUEST = 1;
    private static final int PICK_SOCIAL_CONTACT_REQUEST = 2;
    private static final int TAKE_A_PHOTO = 3;
    private static final int PICK_FROM_GALLERY = 4;

    private View rootView;
    private EditText firstNameEText;
    private EditText lastNameEText;
    private EditText dobEText;
    private LinearLayout resetBtnLayout;
    private LinearLayout okBtnLayout;
    private Button skipBtn;

    private CircularImageView circularIView;
    /**
     * Path of the image now shown, which is stored with the friend by Set, Next and OK. takePhoto,
     * the gallery result, updateViews and editFriendValues set it, and Reset sets it to "".
     * updateViews also sets it to "" when no bitmap loads. It is kept in saved state so a camera
     * result can still find its file after the activity is recreated.
     */
    private String backupImagePath;

    private IMenuScreenView menuScreenView;
    private TrackerUtil tracker;

    /**
     * Read from the activity in initViews. It decides whether the title goes in a custom action
     * bar view or the toolbar, and whether recent contacts open as a dialog or a full fragment.
     */
    private boolean isTablet = Boolean.FALSE;
    private int contactId;
    private boolean isDeviceContact;

    /**
     * The list last given to showSocialContacts. SocialContactsActivity returns only a position,
     * which is looked up in this list, so the list is saved in state to keep that index usable.
     */
    private List<Contact> socialContacts;

    /**
     * Friend being edited, taken from the contact_details argument, from saved state or from
     * editFriend. When it is non-null, OK updates this row instead of adding a new friend.
     */
    private ContactFriend friend;
    /**
     * Set by setFromGiftManager and read only by editFriendValues when isFromGiftManager is true,
     * so it must be set before the view is created.
     */
    private FriendDetails friendDetails;
    /**
     * Launch mode from the redirect_from argument, and 0 when that key or the arguments are
     * absent. initViews handles 0, 1, 2, 4 and 5; any other value leaves the layout's default
     * visibility.
     */
    private int requestType;
    private boolean isFromGiftManager;

    /**
     * Source of the current pick: 0 recent, 1 device, 2 and 3 social accounts. It goes to
     * SocialMediaUtil and SocialContactsActivity, and Next saves it to shared preferences.
     */
    private int contactType;

    /**
     * Returns an instance with no arguments, so requestType stays 0 unless arguments are set
     * before onCreate.
     */
    public static ISelectFriendView newInstance() {
        return new SelectFriendScreenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before saved state, so a friend saved at recreation replaces the one
        // parsed from contact_details.
        if (getArguments() != null) {
            requestType = getArguments().getInt("redirect_from");
            isFromGiftManager = getArguments().getBoolean("gift_manager",
                    Boolean.FALSE);
            String jsonStr = getArguments().getString("contact_details");
            if (jsonStr != null) {
                friend = ContactFriend.fromJson(jsonStr);
            }
        }
        // A recreated screen gets back the photo path, the social contacts and the friend being
        // edited, which its results and the OK action still read.
        if (savedInstanceState != null) {
            backupImagePath = savedInstanceState.getString("image_path");
            // The cast matches what onSaveInstanceState stored. It is null when no social list had
            // arrived before the state was saved.
            socialContacts = (List<Contact>) savedInstanceState.getSerializable("social_contacts");
            if (savedInstanceState.getString("friend") != null) {
                friend = ContactFriend.fromJson(savedInstanceState.getString("friend"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", backupImagePath);
        // The list given to showSocialContacts must be Serializable at runtime, or this cast
        // throws.
        outState.putSerializable("social_contacts", (Serializable) socialContacts);
        outState.putString("friend", friend == null ? null : friend.toJson());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // rootView is kept, so when the view is asked for again the same widgets and typed text
        // are returned and initViews runs once per fragment instance.
        if (rootView == null) {
            // The restored path is copied before initViews because prefilling through updateViews
            // overwrites backupImagePath, and sets it to "" when no bitmap loads.
            String imagePath = backupImagePath;
            rootView = inflater.inflate(R.layout.fragment_select_friend, container, false);
            initViews();
            // A recreated screen keeps and shows the image chosen before, over one prefilled.
            if (imagePath != null) {
                backupImagePath = imagePath;
                ImageUtil.loadImage(circularIView, imagePath);
            }
        }

        return rootView;
    }

    /**
     * If the activity does not implement IMenuScreenView, the error is only logged and
     * menuScreenView stays null for the later calls in initViews and onResume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            menuScreenView = (IMenuScreenView) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On tablets initViews has already put the title in a custom action bar view.
        if (!isTablet) {
            menuScreenView.setToolbarTitle(getString(R.string.select_friend_screen));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The camera_menu items are handled in onContextItemSelected. The menu opens on a long
        // press of the friend image and on a plain tap through onClick.
        menu.setHeaderTitle("Post Image");
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.camera_menu, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // setHasOptionsMenu(true) in initViews makes this run, and clearing the menu leaves this
        // screen with no options items.
        menu.clear();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // TRUE marks the camera and gallery items as handled. Every other item goes to the
        // superclass, whose answer is returned.
        boolean returnVal = Boolean.TRUE;

        switch (item.getItemId()) {

            case R.id.camera:
                takePhoto();
                break;

            case R.id.gallery:
                // The picked image comes back as a content URI in data.getData() under
                // PICK_FROM_GALLERY, and showGalleryImg resolves it.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_FROM_GALLERY);
                break;

            default:
                returnVal = super.onContextItemSelected(item);
                break;
        }

        return returnVal;
    }

    /**
     * The camera app writes to the EXTRA_OUTPUT file and returns no path. The path is therefore
     * stored in backupImagePath before launch, and showCaptureImg later decodes from it. Devices
     * without a camera only get a message, and backupImagePath is left unchanged.
     */
    private void takePhoto() {
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            menuScreenView.showMessage(getString(R.string.device_not_support));
        } else {

            String dirPath;

            // The ElgiftoFriends folder goes under the external storage root when that exists, and
            // under the app cache directory otherwise.
            if (Environment.getExternalStorageDirectory().exists()) {
                dirPath = Environment.getExternalStorageDirectory().getPath();

            } else {
                dirPath = getActivity().getCacheDir().getPath();
            }

            File folder = new File(dirPath + "/ElgiftoFriends");
            if (!folder.exists()) {
                folder.mkdir();
            }

            Calendar c = Calendar.getInstance();

            // Calendar.MONTH is zero-based, so 1 is added; January gives 1. Day 3 of January at
            // 4:05:09 gives "3-1-<year> 4-5-9", with no zero padding.
            String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-"
                    + ((c.get(Calendar.MONTH)) + 1)
                    + "-" + c.get(Calendar.YEAR)
                    + " " + c.get(Calendar.HOUR)
                    + "-" + c.get(Calendar.MINUTE)
                    + "-" + c.get(Calendar.SECOND);

            String filename = "placeholderImage(" + new_Date + ")";
            // folder's string form is its path, giving
            // "<dir>/ElgiftoFriends/placeholderImage(<date>).png".
            backupImagePath = String.format(folder + "/%s.png", filename);

            File photo = new File(backupImagePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, TAKE_A_PHOTO);
        }
    }

    /**
     * Needs rootView inflated and menuScreenView attached. It reads requestType, friend and
     * friendDetails, which onCreate and the editFriend and setFromGiftManager calls must already
     * have set.
     */
    private void initViews() {

        setHasOptionsMenu(true);
        tracker = new TrackerUtil(getString(R.string.ga_selectfriend_screen), getActivity());
        isTablet = menuScreenView.isTablet();

        if (isTablet) {
            // On tablets the activity's action bar shows home, up and a custom view, and the
            // screen title goes into that custom view.
            getActivity().getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                            | ActionBar.DISPLAY_SHOW_CUSTOM);

            View actionView = getActivity().getLayoutInflater().inflate(
                    R.layout.actionbar_custom_title,
                    null);

            TextView tvTitle = (TextView) actionView.findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.select_friend_screen));
            getActivity().getActionBar().setCustomView(
                    actionView,
                    new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT));

        }

        TextView tvPlanGift = (TextView) rootView.findViewById(R.id.select_friend_text_plan);
        tvPlanGift.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        TextView tvOr = (TextView) rootView.findViewById(R.id.select_friend_text_or);
        tvOr.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        firstNameEText = (EditText) rootView.findViewById(R.id.select_friend_first_name_edit);
        firstNameEText.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));

        lastNameEText = (EditText) rootView.findViewById(R.id.select_friend_last_name_edit);
        lastNameEText.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));

        dobEText = (EditText) rootView.findViewById(R.id.select_friend_dob_edit);
        dobEText.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));
        dobEText.setOnClickListener(this);

        resetBtnLayout = (LinearLayout) rootView.findViewById(R.id.select_friend_reset_btn_layout);
        okBtnLayout = (LinearLayout) rootView.findViewById(R.id.select_friend_ok_btn_layout);
        circularIView = (CircularImageView) rootView.findViewById(R.id.select_friend_image);

        Button chooseFrdBtn = (Button) rootView.findViewById(R.id.select_friend_choose_btn);
        chooseFrdBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        Button setBtn = (Button) rootView.findViewById(R.id.select_friend_set_btn);
        setBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        Button resetBtn = (Button) rootView.findViewById(R.id.select_friend_reset_btn);
        resetBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        Button nextBtn = (Button) rootView.findViewById(R.id.select_friend_next_btn);
        nextBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        skipBtn = (Button) rootView.findViewById(R.id.select_friend_skip_btn);
        skipBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        Button cancelBtn = (Button) rootView.findViewById(R.id.select_friend_cancel_btn);
        cancelBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        Button okBtn = (Button) rootView.findViewById(R.id.select_friend_ok_btn);
        okBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));

        circularIView.setOnClickListener(this);
        chooseFrdBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // Registering lets a long press open the camera and gallery menu. A tap opens the same
        // menu through the select_friend_image case in onClick.
        registerForContextMenu(circularIView);

        // Modes 0 and 5 show Reset and Skip and prefill from friend. Mode 1 shows only Set. Mode 2
        // is the add-friend form with the DOB field and OK. Mode 4 loads stored details and shows
        // Set.
        switch (requestType) {

            case 0:
                resetBtnLayout.setVisibility(View.VISIBLE);
                skipBtn.setVisibility(View.VISIBLE);
                setBtn.setVisibility(View.GONE);

                // Prefilling goes through updateViews, which also replaces backupImagePath, or
                // sets it to "" when the friend's image does not load.
                if (friend != null) {
                    updateViews(friend.getFirstName(), friend.getLastName(),
                            friend.getBitmapUri(), friend.getDateOfBirth());
                }

                break;
            case 1:
                resetBtnLayout.setVisibility(View.GONE);
                skipBtn.setVisibility(View.GONE);
                setBtn.setVisibility(View.VISIBLE);
                break;

            case 5:
                resetBtnLayout.setVisibility(View.VISIBLE);
                skipBtn.setVisibility(View.VISIBLE);
                setBtn.setVisibility(View.GONE);

                if (friend != null) {
                    // This mode passes "" for the birth date, so the DOB field is cleared even
                    // when the friend has one.
                    updateViews(friend.getFirstName(), friend.getLastName(),
                            friend.getBitmapUri(), "");
                }

                break;

            case 2: //Add Friend screen
                resetBtnLayout.setVisibility(View.GONE);
                skipBtn.setVisibility(View.GONE);
                setBtn.setVisibility(View.GONE);
                // Only this mode makes the DOB field and the OK layout visible here; other modes
                // keep the layout's own visibility.
                dobEText.setVisibility(View.VISIBLE);
                okBtnLayout.setVisibility(View.VISIBLE);
                tvPlanGift.setText(getString(R.string.Add_a_friend));

                if (friend != null) {
                    updateViews(friend.getFirstName(), friend.getLastName(),
                            friend.getBitmapUri(), friend.getDateOfBirth());
                }

                break;

            case 4: //Edit friend

                editFriendValues();
                resetBtnLayout.setVisibility(View.GONE);
                skipBtn.setVisibility(View.GONE);
                setBtn.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * Fills the names and image for edit mode. The source is friendDetails when coming from the
     * gift manager, or the details stored in FriendSharedPref otherwise. With no source it returns
     * and leaves the fields empty. Unlike updateViews, it keeps the current image path when the
     * stored path is null, skips the bitmap check, and leaves the DOB field alone.
     */
    private void editFriendValues() {

        String imagePath = null;
        String firstName = null;
        String lastName = null;

        if (isFromGiftManager) {

            if (friendDetails == null) {
                return;
            }

            imagePath = friendDetails.getImageUrl();
            firstName = friendDetails.getFirstName();
            lastName = friendDetails.getLastName();

        } else {
            IFriendSharedPref pref = new FriendSharedPref(getActivity());

            FriendDetails details = (FriendDetails) pref.getDetails();
            if (details == null) {
                return;
            }

            imagePath = details.getImageUrl();
            firstName = details.getFirstName();
            lastName = details.getLastName();
        }

        if (imagePath != null) {
            ImageUtil.loadImage(circularIView, imagePath);
            backupImagePath = imagePath;
        }

        firstNameEText.setText(firstName);
        lastNameEText.setText(lastName);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.select_friend_choose_btn:

                // The dialog receives this fragment as the view it reports to, along with
                // isTablet.
                ChooseFriendDialog dialog = new ChooseFriendDialog(getActivity(), this,
                        isTablet);
                dialog.initDialog();

                break;

            case R.id.select_friend_image:
                getActivity().openContextMenu(circularIView);
                break;

            case R.id.select_friend_dob_edit:
                onShowDatePicker();
                break;

            case R.id.select_friend_set_btn:
                onSetAction();
                break;

            case R.id.select_friend_reset_btn:
                onResetAction();
                break;

            case R.id.select_friend_next_btn:
                onNextAction();
                break;

            case R.id.select_friend_cancel_btn:
                // Cancel behaves like the back key and saves nothing.
                getActivity().onBackPressed();
                break;

            case R.id.select_friend_ok_btn:
                onOkAction();
                break;

            case R.id.select_friend_skip_btn:
                onSkipAction();
                break;

            default:
                break;

        }

    }

    /**
     * Saves names and image to shared preferences without the contact type, then goes back if both
     * names were filled.
     */
    private void onSetAction() {
        if (isFriendDataSaved(Boolean.FALSE)) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Marks the friend as skipped, leaves any stored details as they are, and moves on to the
     * criteria screen.
     */
    private void onSkipAction() {
        tracker.updateTracker(getString(R.string.ga_category_friend),
                getString(R.string.ga_action_friend),
                getString(R.string.ga_label_skipped_friend));

        IFriendSharedPref sharedPref = new FriendSharedPref(
                getActivity());
        sharedPref.saveSkip(Boolean.TRUE);
        launchCriteria();
    }

    private void onOkAction() {
        if (isFriendAdded()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Clears the image, path and names, and removes the stored details. The DOB field is left
     * untouched.
     */
    private void onResetAction() {

        circularIView.setImageResource(R.drawable.default_friend_image);
        backupImagePath = "";

        firstNameEText.setText("");
        lastNameEText.setText("");

        IFriendSharedPref sharedPref = new FriendSharedPref(
                getActivity());
        sharedPref.clearDetails();
    }

    /**
     * Like Set, but it also saves contactType and then opens the criteria screen instead of going
     * back.
     */
    private void onNextAction() {

        ApplicationUtil.hideSoftKeyboard(getActivity());

        if (isFriendDataSaved(Boolean.TRUE)) {
            launchCriteria();
        }
    }

    /**
     * The picker opens on the date already in the field. That text is parsed with the same
     * dd-MMM-yyyy pattern used to write it, under the default locale. An empty or unparseable
     * field starts the picker at today.
     */
    private void onShowDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "dd-MMM-yyyy");
        String dob = dobEText.getText().toString();

        if (dob != null && !dob.isEmpty()) {
            try {
                calendar.setTime(sdf.parse(dob));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {

                        // DatePicker months are zero-based like Calendar.MONTH, so they pass
                        // through unchanged. The time of day stays as parsed (midnight) or as now,
                        // so picking today is not counted as a future date.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // A birth date in the future is replaced by today
                        if (calendar.getTime().compareTo(Calendar.getInstance().getTime()) > 0) {
                            menuScreenView.showMessage(getString(R.string.please_select_past_date));
                            calendar.setTime(Calendar.getInstance().getTime());
                        }

                        // Writing back in the parse pattern lets the next opening of the picker
                        // start at this date.
                        dobEText.setText(sdf.format(calendar.getTime()));
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }

    /**
     * Schedules through AlarmUtil a birthday notice for the friend field as it stands after
     * addFriendToDB.
     */
    private void updateNotification() {
        AlarmUtil util = AlarmUtil.getInstance(getActivity());
        util.onCreateBDayNotify(friend);
    }

    /**
     * With an existing friend, the row keeps its id, device flag, device contact id and notify
     * flag, and takes the names, DOB and image path from the form. Otherwise a new friend is added
     * with the device flag false and device id 0. A confirmation is shown only when the database
     * call returns true; a false result shows nothing.
     */
    private void addFriendToDB() {

        IElgiftoDB db = ElgiftoDB.getInstance(getActivity());

        if (friend != null) {

            boolean isUpdate = db.updateFriend(new ContactFriend(friend.getId(), firstNameEText
                    .getText().toString(), lastNameEText.getText().toString(), dobEText.getText()
                    .toString(), backupImagePath,
                    friend.isDeviceContactFlag(),friend.getDeviceContactId(),
                    friend.isNotify()));

            if (isUpdate) {
                menuScreenView.showMessage(getString(R.string.update_friend));
            }

        } else {

            boolean isSave = db.addFriend(new ContactFriend(firstNameEText.getText().toString(),
                    lastNameEText.getText().toString(), dobEText.getText().toString(),
                    backupImagePath, false, 0));

            if (isSave) {
                menuScreenView.showMessage(getString(R.string.save_friend));
            }

        }

    }

    /**
     * Requires first name, last name and birth date in that order, and shows a message for the
     * first empty one. Only when all three are filled does it write to the database, schedule the
     * notice and return true. For example, first name "Ann" with an empty last name shows the
     * last-name message, writes nothing and returns false.
     */
    private boolean isFriendAdded() {

        boolean isValidated = Boolean.FALSE;

        // length() counts every character, so a field holding only spaces passes.
        if (firstNameEText.length() > 0) {

            if (lastNameEText.length() > 0) {

                if (dobEText.length() > 0) {

                    addFriendToDB();
                    updateNotification();
                    isValidated = Boolean.TRUE;

                } else {
                    menuScreenView.showMessage(getString(R.string.please_enter_friend_dob));
                    isValidated = Boolean.FALSE;

                }

            } else {
                menuScreenView.showMessage(getString(R.string.please_enter_friend_last_name));
                isValidated = Boolean.FALSE;
            }

        } else {
            menuScreenView.showMessage(getString(R.string.please_enter_friend_first_name));
            isValidated = Boolean.FALSE;
        }

        return isValidated;
    }

    /**
     * Requires first and last name only, with no birth date check, and stores FriendDetails in
     * shared preferences rather than the database. The skip flag is always reset to false on
     * success. isNext controls only whether contactType is saved too.
     */
    private boolean isFriendDataSaved(boolean isNext) {

        boolean isValidated = Boolean.FALSE;

        if (firstNameEText.length() > 0) {

            if (lastNameEText.length() > 0) {

                tracker.updateTracker(getString(R.string.ga_category_friend),
                        getString(R.string.ga_action_friend),
                        getString(R.string.ga_label_selected_friend));

                IFriendSharedPref sharedPref = new FriendSharedPref(
                        getActivity());
                String firstName = firstNameEText.getText().toString();
                String lastName = lastNameEText.getText().toString();
                // This local variable hides the friendDetails field, which stays unchanged.
                FriendDetails friendDetails = new FriendDetails(firstName, lastName,
                        backupImagePath);

                if (isNext) {
                    sharedPref.saveContactType(contactType);
                }

                sharedPref.saveSkip(Boolean.FALSE);
                sharedPref.saveDetails(friendDetails);

                isValidated = Boolean.TRUE;

            } else {
                menuScreenView.showMessage(getString(R.string.please_enter_friend_last_name));
                isValidated = Boolean.FALSE;
            }

        } else {
            menuScreenView.showMessage(getString(R.string.please_enter_friend_first_name));
            isValidated = Boolean.FALSE;
        }

        return isValidated;
    }

    private void launchCriteria() {
        ISelectCriteriaView selectCriteriaView = SelectCriteriaFragment.newInstance();
        menuScreenView.launchFragment((Fragment) selectCriteriaView, false);
    }

    /**
     * Recent friends come from the activity, and an empty or null list only shows a message.
     * Tablets get a dialog targeted at this fragment; phones get a full ContactFriendFragment that
     * receives this fragment, the list and contact_type 0.
     */
    @Override
    public void chooseFromRecentContacts() {
        contactType = 0;

        List<FriendDetails> friends = menuScreenView.getFriends();
        if (friends != null && friends.size() != 0) {

            if (isTablet) {
                ContactListDialogFragment dialogFragment = new ContactListDialogFragment();
                // The target lets the dialog reach this fragment through getTargetFragment.
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(getFragmentManager(),
                        "ContactListDialogFragment");
            } else {

                Bundle args = new Bundle();
                args.putInt("contact_type", contactType);
                IContactFriendView contactFriendView = ContactFriendFragment.newInstance(
                        this, friends, args);

                menuScreenView.launchFragment((Fragment) contactFriendView, true);
            }

        } else {
            menuScreenView.showMessage(getString(R.string.no_recent_contacts));
        }

    }

    @Override
    public void chooseFromDeviceContacts() {
        contactType = 1;

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The phone-item MIME type restricts the picker to contact phone entries. The result URI
        // is handled in showContactResult.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    @Override
    public void chooseFromTwitter() {
        
        // The progress shown here is hidden in showSocialContacts once contacts arrive.
        menuScreenView.showProgress(getString(R.string.please_wait));
        
        contactType = 2;

        SocialMediaUtil socialMediaUtil = new SocialMediaUtil(getActivity(), this);
        socialMediaUtil.onAuthorize(contactType);
    }

    @Override
    public void chooseFromGooglePlus() {
        
        menuScreenView.showProgress(getString(R.string.please_wait));
        
        contactType = 3;

        SocialMediaUtil socialMediaUtil = new SocialMediaUtil(getActivity(), this);
        socialMediaUtil.onAuthorize(contactType);
    }

    /**
     * Keeps the list so the returned position can be looked up in showSocialContactResult. It then
     * opens the list screen and hides the progress started by the social choose methods.
     */
    @Override
    public void showSocialContacts(List<Contact> contacts) {
        socialContacts = contacts;
        Intent intent = new Intent(getActivity(), SocialContactsActivity.class);
        intent.putExtra("contact_type", contactType);
        intent.putExtra("social_contacts", (Serializable) contacts);
        startActivityForResult(intent, PICK_SOCIAL_CONTACT_REQUEST);
        
        menuScreenView.hideProgress();
    }

    @Override
    public void showDeviceContactInfo(FriendDetails details, int contactId) {
        this.contactId = contactId;
        isDeviceContact = Boolean.TRUE;
        // Device contact data carries no birth date here, so "" clears the DOB field.
        updateViews(details.getFirstName(), details.getLastName(), details.getImageUrl(), "");
    }

    @Override
    public void showContactFromList(String firstName, String lastName, String imgUrl) {
        updateViews(firstName, lastName, imgUrl, "");
    }

    @Override
    public void editFriend(ContactFriend friend) {
        // Only stores the friend. A non-null friend makes OK update that row instead of adding a
        // new one.
        this.friend = friend;
    }

    @Override
    public void setFromGiftManager(FriendDetails friendDetails) {
        this.friendDetails = friendDetails;
    }

    /**
     * Replaces the image, names and birth date together. When the image at url does not load, for
     * example for a null or unreadable url, the default image is shown and the stored path becomes
     * "", so a broken path is never saved with the friend.
     */
    private void updateViews(String firstName, String lastName, String url, String dob) {
        Bitmap bm = ImageUtil.getImageFromPath(getActivity(), url);

        if (bm == null) {
            circularIView.setImageResource(R.drawable.default_friend_image);
            backupImagePath = "";
        } else {
            circularIView.setImageBitmap(bm);
            backupImagePath = url;
        }

        firstNameEText.setText(firstName);
        lastNameEText.setText(lastName);
        dobEText.setText(dob);
    }

    @Override
    public boolean isFragmentVisible() {
        return isVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled picker or camera, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case PICK_CONTACT_REQUEST:
                    showContactResult(data.getData());
                    break;

                case PICK_SOCIAL_CONTACT_REQUEST:
                    showSocialContactResult(data);
                    break;

                case TAKE_A_PHOTO:
                    showCaptureImg();
                    break;

                case PICK_FROM_GALLERY:
                    showGalleryImg(data.getData());
                    break;
                default:
                    break;
            }
        }
    }

    private void showSocialContactResult(Intent data) {
        
        // The position defaults to 0 when the extra is missing, and indexes the socialContacts
        // list kept by showSocialContacts or restored in onCreate.
        int position = data.getIntExtra("position", 0);
        Contact contact = socialContacts.get(position);
        
        updateViews(contact.getFirstName(), contact.getLastName(), contact.getProfileImageURL(),
                "");
    }

    private void showGalleryImg(Uri photoUri) {

        // A null URI is ignored and the current image stays.
        if (photoUri != null) {
            // Resolves the picked image URI to a file path through the MediaStore DATA column. If
            // the column holds no path, the image is not loaded; no cursor, row or column leaves
            // the form as it was.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(photoUri, filePathColumn,
                    null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    return;
                }
                backupImagePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }

            if (backupImagePath != null) {
                ImageUtil.loadImage(circularIView, backupImagePath);
            }
        }

    }

    /**
     * Decodes the file whose path takePhoto stored before the camera was launched. Saved state
     * carries that path if the activity was recreated in between. Unlike the gallery path,
     * backupImagePath is not changed here.
     */
    private void showCaptureImg() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BM_SAMPLE_SIZE_OPTION;
        Bitmap imageBitmap = BitmapFactory.decodeFile(backupImagePath, options);

        circularIView.setImageBitmap(imageBitmap);

    }

    /**
     * Hands the picked contact URI to ContactCursorUtil, together with this screen as its view.
     */
    private void showContactResult(Uri contactUri) {

        ContactCursorUtil cursorUtil = new ContactCursorUtil(getActivity(),
                this);
        cursorUtil.retrieveContactData(contactUri);

    }

}
