/*
 * Shows a form for a friend's first name, last name, birth date and photo, and saves it through
 * ElgiftoDataBase when Next is pressed: an update when the launching intent carries an "id" above
 * zero, otherwise an insert. The form can be filled by hand, from the device contacts picker, from
 * a recent friend chosen in SocialContactsActivity, or from objects handed in through the
 * DataPassListener setters. The photo can come from any of these sources, from the camera or from
 * the gallery. Both onCreate and onConfigurationChanged inflate the layout and then call
 * callOnActivityCreated, which rebinds the static widget references and wires every listener. Many
 * fields are static, so they are shared with other classes through the static getters and outlive
 * a single activity instance. Results from the contacts picker, camera and gallery come back
 * through onActivityResult, keyed by request code.
 */
package com.daldevex.elgifto.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.ContactImageLoader;
import com.daldevex.elgifto.ContactInfo;
import com.daldevex.elgifto.OrientationUtils;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.Utils;
import com.daldevex.elgifto.activities.SocialContactsActivity;
import com.daldevex.elgifto.adapters.CustomDrawerAdapter;
import com.daldevex.elgifto.entities.CategoryListModel;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.FriendResult;
import com.daldevex.elgifto.entities.OccasionList;
import com.daldevex.elgifto.entities.TopGiftIdea;
import com.daldevex.elgifto.entities.UserPreference;
import com.daldevex.elgifto.storage.ElgiftoDataBase;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.FontManager.FontType;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.android.SocialAuthAdapter;

public class AddContactBirthdayActivity extends Activity implements DataPassListener
{
	/**
	 * Evaluated per instance from the runtime class, so a subclass would log under its own simple
	 * name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	public static CustomDrawerAdapter adapter;
	public static List<DrawerItem> dataList;
	/**
	 * Set in onCreate to the most recently created instance and never cleared here, so it keeps
	 * pointing at the last activity even after that activity finishes.
	 */
	public static AddContactBirthdayActivity instance;
	/**
	 * Set true by the choose-from dialog for any option index of 2 or more. It is cleared by
	 * options 0 and 1 and by each successful onActivityResult branch. setRecentnSocialFriend reads
	 * it only when isRecentfriend is false.
	 */
	public static boolean isFromTwitterGoogle = false;
	static ProgressDialog progressDialog;
	static CircularImageView friendImage;
	/**
	 * Path, URL or content URI of the photo that will be stored with the friend. It is reset to ""
	 * in onCreate and overwritten by intent extras, friend details, the contacts picker, the
	 * gallery, the camera and recent or social friends. It can become null, for example for a
	 * contact with no photo.
	 */
	static String backupImagePath = "";
	/**
	 * Read from the "DeviceContactsFlag" extra when editing, and passed to updateContactIntoDB as
	 * a boolean (any value above zero counts as true). The insert path does not use it.
	 */
	static int isDeviceContact = 0;
	/**
	 * Set true only by the first choose-from option. onResume checks it, together with a pending
	 * recent friend, to decide whether to fill the form.
	 */
	static boolean isRecentfriend = false;
	static boolean isShareStatus = false;
	static String shareFriendName = "";
	static String shareProductName = "";
	static String shareProductUrl = "";
	public static SocialAuthAdapter socialAuthAdapter;
	/**
	 * Request codes 1, 2 and 3 for the contacts picker, gallery and camera. onActivityResult tells
	 * the results apart by these values, so they must stay distinct.
	 */
	int PICK_CONTACT_REQUEST = 1;
	int CHOOSE_GALLERY = 2;
	int TAKE_CAMERA = 3;
	/**
	 * Row id of the friend being edited, taken from the "id" extra. Any value above zero switches
	 * the screen into edit mode; a missing extra reads as 0.
	 */
	int ROW_ID = 0;
	boolean isEdit = false;
	boolean isEditFriend;
	/**
	 * Snapshots taken in onConfigurationChanged and re-applied at the end of
	 * callOnActivityCreated. A null value means there is nothing to restore.
	 * setRecentnSocialFriend also sets Path so that a re-inflated layout reloads the recent
	 * friend's photo.
	 */
	String DOB = null, FN = null, LN = null, Path = null;
	/**
	 * Counts future-date corrections since the date picker was last opened. It is reset to 0 on
	 * each open, and the warning alert appears only while it is still 0.
	 */
	int count = 0;
	Button btnChooseFrom, btnNext, btnSkip;
	AlarmManager alarmManager;
	/**
	 * Birth date in yyyy-MM-dd form, which is what addContactToDB stores. The visible field uses
	 * dd-MMM-yyyy instead. In edit mode it is copied straight from the "date" extra, the same
	 * string shown in the field.
	 */
	static String formattedDate;
	LinearLayout llNextReset;
	View view;
	String GUID = "", userEmail = "";
	double discountPercentage = 0;
	/**
	 * Default returned by getSpecialEvent until setSpecialEvent replaces it.
	 */
	String SpecialEvent = "Occasion";
	FriendDetails friendDetailsObj;
	Contact contactObj;
	ContactInfo contactInfoObj;
	int userId;
	ElgiftoDataBase dbElgifto;
	boolean isSkip = false;
	String strGiftsSortResponse = null;
	boolean isSortDesc = false;
	int gmPos = 0;
	boolean isTablet = false;
	FrameLayout frameLayout;
	Utils util;
	int selCategoryPos, selGMPos;
	boolean isScanner, isAutoTarget;

	UserPreference prefObj;
	List<CategoryListModel> listCategoryObj;
	List<TopGiftIdea> staffPicksListObj;
	List<OccasionList> occasionListObj;
	List<FriendResult> allFriendsObj;
	FriendResult recentFriendsObj;
	List<String> selectedBrands;

	private String providerName;
	private TrackerUtil tracker;

	ContactImageLoader imageLoader;

	/**
	 * Rebound every time callOnActivityCreated runs, so after a configuration change they point at
	 * the newly inflated views. Other classes reach them through the static getters below.
	 */
	static EditText etFirstName, etLastName, etDateOfBirth;

	/**
	 * Returns whichever view the last callOnActivityCreated bound. It is null before the first
	 * onCreate of this class has run.
	 */
	public static CircularImageView getCircularImgViewRef()
	{
		return friendImage;
	}

	public static EditText getFnameEditTxtRef()
	{
		return etFirstName;
	}

	public static EditText getLnameEditTxtRef()
	{
		return etLastName;
	}

	/**
	 * The order matters. The tablet flag must be set before the action bar is configured and
	 * before callOnActivityCreated, because setImageFromPath picks image sizes from it.
	 * backupImagePath must be cleared before the form is filled from extras or friend details.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_add_friend);
		init();
		instance = this;
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Tablets come from a resource flag. They get a custom left-aligned title view and are
		// locked to landscape, while phones get the standard title with an up arrow.
		if(getResources().getBoolean(R.bool.isTablet))
		{
			setTablet(true);
		}

		if(isTablet())
		{
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
			View view = getLayoutInflater().inflate(R.layout.actionbar_custom_title, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
			tvTitle.setText(getResources().getString(R.string.select_friend_screen));
			tvTitle.setGravity(Gravity.LEFT);
			getActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			Log.i(TAG, "Tablet Landscape");
			OrientationUtils.lockOrientationLandscape(this);
		}
		else
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle(getResources().getString(R.string.select_friend_screen));
		}

		// backupImagePath is static, so without this reset a photo chosen in an earlier instance
		// would be saved with the new friend.
		backupImagePath = "";
		util = new Utils();
		callOnActivityCreated();
	}

	private void init()
	{
		tracker= new TrackerUtil(getString(R.string.ga_selectfriend_screen),this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A recent friend picked in SocialContactsActivity fills the form once, on return.
		if(isRecentfriend && getRecentFriend() != null)
		{
			setRecentnSocialFriend();
			// Clearing the friend after use stops later resumes, such as coming back from the
			// camera, from overwriting what the user has since edited.
			setRecentFriend(null);
		}
	}

	/**
	 * The home (up) item closes the screen without saving anything. Any other item is left to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
	
		switch (item.getItemId())
		{

			case android.R.id.home:
				handled = false;
				finish();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * Only runs when the activity handles configuration changes itself, so the instance and its
	 * fields survive. The typed text is saved into DOB, FN and LN before the layout is
	 * re-inflated. Path becomes "" when backupImagePath is null and copies it when it is
	 * non-empty; an empty backupImagePath leaves Path as it was. callOnActivityCreated then
	 * refills the form from extras or friend details first, and the snapshots are applied last, so
	 * the user's current values win.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "b4 FN :: " + FN);
		Log.d(TAG, "b4 LN ::: " + LN);
		Log.d(TAG, "b4 Path ::: " + Path);
		DOB = etDateOfBirth.getText().toString();
		FN = etFirstName.getText().toString();
		LN = etLastName.getText().toString();

		if(backupImagePath == null)
		{
			Path = "";
		}
		else if(backupImagePath.length() > 0)
		{
			Path = backupImagePath;
		}
		Log.d(TAG, "after FN :: " + FN);
		Log.d(TAG, "after LN ::: " + LN);
		Log.d(TAG, "after Path ::: " + Path);
		setContentView(R.layout.fragment_add_friend);

		callOnActivityCreated();
	}

	/**
	 * Shown when a future birth date is chosen. The date itself has already been replaced by today
	 * in onDateSet.
	 */
	private void showAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("El Gifto Alert");
		builder.setMessage("You have chosen a future date, please select a past date!");
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		builder.show();

	}

	/**
	 * Binds fonts, views and listeners to the current layout and fills the form. Values come first
	 * from intent extras, then from friend details or contact info, and finally from the
	 * configuration-change snapshots. It runs on every inflation, so any state it creates, such as
	 * the image loader and the calendar, is rebuilt each time.
	 */
	private void callOnActivityCreated()
	{

		// A new loader is created on each call, because this method runs again after every
		// configuration change.
		imageLoader = new ContactImageLoader(getApplicationContext());

		TextView tvBirthdayCalendarText = (TextView) findViewById(R.id.add_friend_birthday_calendar_text);
		TextView tvOrText = (TextView) findViewById(R.id.add_friend_or_text);

		tvBirthdayCalendarText.setTypeface(FontManager.setFont(this, FontType.BOLD));
		tvOrText.setTypeface(FontManager.setFont(this, FontType.BOLD));

		etFirstName = (EditText) findViewById(R.id.firstname_et);
		etLastName = (EditText) findViewById(R.id.lastname_et);
		etDateOfBirth = (EditText) findViewById(R.id.bday_et);

		etFirstName.setTypeface(FontManager.setFont(this, FontType.ROMAN));
		etLastName.setTypeface(FontManager.setFont(this, FontType.ROMAN));
		etDateOfBirth.setTypeface(FontManager.setFont(this, FontType.ROMAN));

		// Starts at the current time and keeps the last picked date, so reopening the picker
		// starts there. It is local to this call, so after re-inflation the picker starts at today
		// again.
		final Calendar myCalendar = Calendar.getInstance();
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// A future date is replaced by today
				if(myCalendar.getTime().compareTo(Calendar.getInstance().getTime()) > 0)
				{
					// Because count is reset only when the picker opens, a second future date
					// within the same open dialog is corrected silently.
					if(count == 0)
					{
						showAlert();
					}

					myCalendar.setTime(Calendar.getInstance().getTime());
					count++;
				}

				// The field shows dd-MMM-yyyy with a short month name in the default locale, while
				// formattedDate gets yyyy-MM-dd. Picking month index 2 therefore stores "03" in
				// formattedDate and shows the locale's short name for that month in the field.
				String myFormat = "dd-MMM-yyyy";

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

				formattedDate = formatter.format(myCalendar.getTime());

				SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
				etDateOfBirth.setText(sdf.format(myCalendar.getTime()));
			}

		};

		etDateOfBirth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Resets the warning counter so the future-date alert can appear once for each
				// opening of the picker.
				count = 0;
				DatePickerDialog dialog = new DatePickerDialog(AddContactBirthdayActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});

		friendImage = (CircularImageView) findViewById(R.id.friend_image);
		// Registering the image for a context menu and opening that menu on a plain tap routes
		// both tap and long press to onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(friendImage);
		friendImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openContextMenu(friendImage);
			}
		});

		// getInt returns 0 when "id" is absent, so extras without an id leave the screen in add
		// mode.
		if(getIntent().getExtras() != null)
		{
			ROW_ID = getIntent().getExtras().getInt("id");
			if(ROW_ID > 0)
			{
				etFirstName.setText(getIntent().getExtras().getString("fName"));
				etLastName.setText(getIntent().getExtras().getString("lName"));
				etDateOfBirth.setText(getIntent().getExtras().getString("date"));
				formattedDate = getIntent().getExtras().getString("date");
				// The extra may be null. setImageFromPath ignores a null path and keeps the
				// default image.
				backupImagePath = getIntent().getExtras().getString("imagePath");
				isDeviceContact = getIntent().getExtras().getInt("DeviceContactsFlag");
				Log.d(TAG, "getintent.getextras :: " + backupImagePath);
				setImageFromPath(backupImagePath);

				isEdit = true;
			}
			else
			{
				isEdit = false;
			}
		}
		else
		{
			isEdit = false;
		}
		btnChooseFrom = (Button) findViewById(R.id.chooseFriendBtn);
		btnChooseFrom.setTypeface(FontManager.setFont(this, FontType.BOLD));
		btnChooseFrom.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(AddContactBirthdayActivity.this);
				// Option 0 opens the recent friends list, option 1 the device contacts picker, and
				// every higher index only updates the two source flags here.
				builder.setTitle(R.string.dialog_title_choose_from).setItems(R.array.choose_from_array, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(which == 0)
						{
							isRecentfriend = true;
							isFromTwitterGoogle = false;
							// The list opens only when getAllFriends is non-null; an empty list
							// still opens it. The tablet and phone branches start the same intent,
							// and the phone branch also logs the count in debug builds.
							if(isTablet() && getAllFriends() != null)
							{
								Intent recentContacts = new Intent(AddContactBirthdayActivity.this, SocialContactsActivity.class);
								recentContacts.putExtra("IsRecentContacts", isRecentfriend);
								startActivity(recentContacts);
							}
							else if(getAllFriends() != null)
							{
								if(Elgifto_Constants.DEBUG)
									Log.d(TAG, "Recent friends:" + getAllFriends().size());
								Intent recentContacts = new Intent(AddContactBirthdayActivity.this, SocialContactsActivity.class);
								recentContacts.putExtra("IsRecentContacts", isRecentfriend);
								startActivity(recentContacts);
							}
							else
							{
								Toast.makeText(AddContactBirthdayActivity.this, "No recent contacts to display!", Toast.LENGTH_SHORT).show();
							}
						}
						else if(which == 1)
						{
							isRecentfriend = false;
							isFromTwitterGoogle = false;

							// The picked contact's URI comes back to onActivityResult under
							// PICK_CONTACT_REQUEST and is read by retrieveContactData.
							Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
							intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
							startActivityForResult(intent, PICK_CONTACT_REQUEST);
						}
						else if(which == 2)
						{
							isRecentfriend = false;
							isFromTwitterGoogle = true;
						}
						else
						{
							isRecentfriend = false;
							isFromTwitterGoogle = true;
						}
					}
				});
				builder.create();
				builder.show();
			}
		});

		// Friend details win only when both first and last names are non-empty. Otherwise contact
		// info is used, but only when it has a name and a picture. A name containing spaces is
		// split on single spaces: "Ann Marie Lee" fills Ann and Marie, and every part after the
		// second is dropped.
		if(getFriendDetails() != null && getFriendDetails().getFirstName().length() > 0 && getFriendDetails().getLastName().length() > 0)
		{
			// A friend without an image URL keeps the current backupImagePath, which then gets
			// displayed.
			if(getFriendDetails().getImageUrl() != null)
				backupImagePath = getFriendDetails().getImageUrl();

			Log.d(TAG, "getFriendDetails :: " + backupImagePath);
			setImageFromPath(backupImagePath);
			etFirstName.setText(getFriendDetails().getFirstName());
			etLastName.setText(getFriendDetails().getLastName());
		}
		else if(getContactInfo() != null && getContactInfo().getName().length() > 0 && getContactInfo().getContactPic() != null)
		{
			if(getContactInfo().getName().contains(" "))
			{
				String[] name = getContactInfo().getName().split(" ");
				etFirstName.setText(name[0]);
				etLastName.setText(name[1]);
			}
			else
			{
				etFirstName.setText(getContactInfo().getName());
			}
			friendImage.setImageBitmap(getContactInfo().getContactPic());
		}

		llNextReset = (LinearLayout) findViewById(R.id.llnextrest);

		btnNext = (Button) findViewById(R.id.ok_btn);
		btnNext.setTypeface(FontManager.setFont(this, FontType.BOLD));
		// Requires a non-empty first name and a non-empty birth date text; the last name may be
		// empty. The check reads the visible field, while the value actually stored is
		// formattedDate.
		btnNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String firstName = etFirstName.getText().toString();
				String lastName = etLastName.getText().toString();
				String dateOfBirth = etDateOfBirth.getText().toString();

				if(firstName.length() > 0)
				{
					if(dateOfBirth.length() > 0)
					{
						tracker.updateTracker(getString(R.string.ga_category_friend), getString(R.string.ga_action_friend), getString(R.string.ga_label_selected_friend));
						addContactToDB(getFriendDetails());
					}
					else
					{
						ShowNextAlert("Please enter your friend's date of birth!");
					}
				}
				else
				{
					ShowNextAlert("Please enter your friend's first name!");
				}
			}
		});

		btnSkip = (Button) findViewById(R.id.cancel_btn);
		btnSkip.setTypeface(FontManager.setFont(this, FontType.BOLD));
		// Leaves without saving and records a skipped-friend tracker event.
		btnSkip.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tracker.updateTracker(getString(R.string.ga_category_friend), getString(R.string.ga_action_friend), getString(R.string.ga_label_skipped_friend));
				finish();
			}
		});

		// These run after the extras and friend details have been applied, so values captured
		// before a configuration change override them.
		if(DOB != null)
			etDateOfBirth.setText(DOB);
		if(FN != null)
			etFirstName.setText(FN);
		if(LN != null)
			etLastName.setText(LN);

		if(Path != null)
			setImageFromPath(Path);
	}

	private void setImageFromPath(String imagePath)
	{
		if(imagePath != null && (imagePath.contains("http://") || imagePath.contains("https://")))
		{
			// Turns "&amp;" entities and two literal tokens back into plain characters, and
			// expands "~" into a fixed site prefix. All of this must happen before the
			// percent-encoding steps below, which then encode the restored characters.
			imagePath = imagePath.replace("&amp;", "&");
			imagePath = imagePath.replace("elgiftosqot", "\'");
			imagePath = imagePath.replace("elgiftodqot", "\"");
			imagePath = imagePath.replace("~", "http://www.giftshop.example");
			imagePath = imagePath.replace(" ", "%20");
			// Ampersands are percent-encoded only after "&amp;" entities have been turned into
			// bare "&", so every ampersand in the source URL ends up as %26 and cannot be read as
			// a separator in the outer query string built below.
			imagePath = imagePath.replace("&", "%26");
			imagePath = imagePath.replace("'", "%27");
			imagePath = imagePath.replace("\"", "%22");
			imagePath = imagePath.replace("//", "/");
			imagePath = imagePath.replace(":/", "://");
			// These suffixes are removed wherever they appear in the URL, not only just before the
			// file extension.
			imagePath = imagePath.replace("_normal", "");
			imagePath = imagePath.replace("_bigger", "");
			imagePath = imagePath.replace("_mini", "");

			// Picks one square size per density bucket, with phones using 60, 80, 120, 160 and 240
			// pixels. Tablet sizes are exactly 3.75 times the phone sizes (80 becomes 300). A
			// density of 2.625 falls into the 2 to 3 bucket, giving 160 on a phone. A density
			// below 0.75 matches no branch, so 0 is sent for both dimensions.
			float density = getResources().getDisplayMetrics().density;

			int width = 0;
			int height = 0;

			if(isTablet())
			{
				if(density >= 0.75 && density < 1)
				{						//ldpi
					width = 225;
					height = 225;
				}
				else if(density >= 1 && density < 1.5)
				{// mdpi
					width = 300;
					height = 300;
				}
				else if(density >= 1.5 && density < 2)
				{ //hdpi
					width = 450;
					height = 450;
				}
				else if(density >= 2 && density < 3)
				{ // xhdpi
					width = 600;
					height = 600;
				}
				else if(density >= 3)
				{ // xxhdpi
					width = 900;
					height = 900;
				}
			}
			else
			{
				if(density >= 0.75 && density < 1)
				{						//ldpi
					width = 60;
					height = 60;
				}
				else if(density >= 1 && density < 1.5)
				{// mdpi
					width = 80;
					height = 80;
				}
				else if(density >= 1.5 && density < 2)
				{ //hdpi
					width = 120;
					height = 120;
				}
				else if(density >= 2 && density < 3)
				{ // xhdpi
					width = 160;
					height = 160;
				}
				else if(density >= 3)
				{ // xxhdpi
					width = 240;
					height = 240;
				}
			}

			imagePath = Elgifto_Constants.server_url + "Image/Get?url=" + imagePath + "&maxWidth=" + width + "&maxHeight=" + height;
			imageLoader.DisplayImage(imagePath, friendImage);
		}
		else if(imagePath != null && imagePath.contains("content://"))
		{
			if(imagePath != null)
			{
				Uri imageUri = Uri.parse(imagePath);
				Bitmap bitmap = null;

				try
				{
					// Decodes on the calling UI thread. If decoding fails, bitmap stays null and
					// that null is still passed to the image view.
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
				}
				catch (FileNotFoundException e)
				{
					if(Elgifto_Constants.WARN)
						Log.i(TAG, "error while getting bitmap from device contacts: " + e.toString());
				}
				catch (IOException e)
				{
					if(Elgifto_Constants.WARN)
						Log.i(TAG, "error while getting bitmap from device contacts: " + e.toString());
				}

				friendImage.setImageBitmap(bitmap);
			}

		}
		else if(imagePath != null && imagePath.length() > 0)
		{
			// A plain file path is decoded and scaled off the UI thread by LoadImageTask.
			LoadImageTask task = new LoadImageTask();
			task.execute(new String[]
			{ imagePath });
		}
	}

	/**
	 * Decodes a file path in the background and puts the result into the static friendImage.
	 * Because it writes to whatever view friendImage points at when it finishes, a load that
	 * completes after a configuration change lands in the new view.
	 */
	public class LoadImageTask extends AsyncTask<String, Void, Drawable>
	{
		@Override
		protected Drawable doInBackground(String... params)
		{
			Drawable drawable = null;
			try
			{
				Bitmap bitmap;
				// decodeFile returns null for a missing or unreadable file. createScaledBitmap
				// then throws, and the catch below turns that into a null drawable.
				bitmap = BitmapFactory.decodeFile(params[0].trim());
				// Always scales to 500 by 500 without keeping the aspect ratio, so a 1000 by 750
				// photo is squashed into a square.
				bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
				drawable = toDrawable(bitmap);
			}
			catch (Exception e)
			{
				if(Elgifto_Constants.DEBUG)
					Log.i(TAG, "Exception in Loadtask: " + e.toString());
			}

			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable drawable)
		{
			friendImage.setImageDrawable(drawable);
		}
	}

	/**
	 * Wraps the bitmap for LoadImageTask, which needs a Drawable to hand to the image view.
	 */
	public Drawable toDrawable(Bitmap icon)
	{
		return new BitmapDrawable(icon);
	}

	/**
	 * Starts the same recent-contacts screen as the first choose-from option, passing the current
	 * isRecentfriend value as the "IsRecentContacts" extra.
	 */
	public void startContactListFragment()
	{
		Intent recentContacts = new Intent(this, SocialContactsActivity.class);
		recentContacts.putExtra("IsRecentContacts", isRecentfriend);
		startActivity(recentContacts);
	}

	/**
	 * In edit mode it updates row ROW_ID; otherwise it inserts using the "PrimaryKey" preference
	 * (default 1) and an editor for that preference. Both paths read the current text fields,
	 * formattedDate and backupImagePath. The insert always passes false and 0 for its last two
	 * arguments. After saving, the activity finishes and BridgeActivity.instance, which must
	 * already be set, is told to open drawer item 5 on KitKat and older or item 4 on newer
	 * releases.
	 */
	private void addContactToDB(FriendDetails obj)
	{
		dbElgifto = new ElgiftoDataBase(this);

		SharedPreferences sharedPref = getSharedPreferences("Elgifto_Database", MODE_PRIVATE);
		if(isEdit)
			dbElgifto.updateContactIntoDB(ROW_ID, etFirstName.getText().toString(), etLastName.getText().toString(), formattedDate, backupImagePath, isDeviceContact > 0);
		else
			dbElgifto.InsertContactIntoDB(sharedPref.edit(), sharedPref.getInt("PrimaryKey", 1), etFirstName.getText().toString(), etLastName.getText().toString(), formattedDate, backupImagePath, false, 0);

		finish();

		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			BridgeActivity.instance.drawerItemClick(5);
		}
		else
		{
			BridgeActivity.instance.drawerItemClick(4);
		}
	}

	/**
	 * Shows the Next-button validation messages in a dialog that the Ok button simply dismisses.
	 */
	void ShowNextAlert(String alertMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(AddContactBirthdayActivity.this);
		builder.setTitle("El Gifto Alert");
		builder.setMessage(alertMessage);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Fills the form from the pending recent friend when isRecentfriend is set, and otherwise from
	 * the social contact when isFromTwitterGoogle is set. Unlike setImageFromPath, any non-null
	 * image string is rewritten and proxied here without first checking for an http prefix. A null
	 * image string shows the default picture, and null names clear the text fields.
	 */
	void setRecentnSocialFriend()
	{
		Log.i(TAG, "setRecentnSocialFriend" + isRecentfriend);
		if(isRecentfriend)
		{
			FriendResult friendObj = getRecentFriend();
			if(friendObj != null)
			{
				// backupImagePath and Path change only when the friend has an image URL. Setting
				// Path lets a later configuration change reload the same photo.
				if(friendObj.ImageUrl != null)
				{
					backupImagePath = friendObj.ImageUrl;
					Path = backupImagePath;
				}

				// The rewriting and sizing below mirror setImageFromPath step for step, so any
				// change to that URL scheme has to be repeated here and in the social branch.
				String gmImageUrl = backupImagePath;

				if(gmImageUrl != null)
				{
					gmImageUrl = gmImageUrl.replace("&amp;", "&");
					gmImageUrl = gmImageUrl.replace("elgiftosqot", "\'");
					gmImageUrl = gmImageUrl.replace("elgiftodqot", "\"");
					gmImageUrl = gmImageUrl.replace("~", "http://www.giftshop.example");
					gmImageUrl = gmImageUrl.replace(" ", "%20");
					gmImageUrl = gmImageUrl.replace("&", "%26");
					gmImageUrl = gmImageUrl.replace("'", "%27");
					gmImageUrl = gmImageUrl.replace("\"", "%22");
					gmImageUrl = gmImageUrl.replace("//", "/");
					gmImageUrl = gmImageUrl.replace(":/", "://");
					gmImageUrl = gmImageUrl.replace("_normal", "");
					gmImageUrl = gmImageUrl.replace("_bigger", "");
					gmImageUrl = gmImageUrl.replace("_mini", "");

					float density = getResources().getDisplayMetrics().density;
					int width = 0;
					int height = 0;

					if(isTablet())
					{
						if(density >= 0.75 && density < 1)
						{						//ldpi
							width = 225;
							height = 225;
						}
						else if(density >= 1 && density < 1.5)
						{// mdpi
							width = 300;
							height = 300;
						}
						else if(density >= 1.5 && density < 2)
						{ //hdpi
							width = 450;
							height = 450;
						}
						else if(density >= 2 && density < 3)
						{ // xhdpi
							width = 600;
							height = 600;
						}
						else if(density >= 3)
						{ // xxhdpi
							width = 900;
							height = 900;
						}
					}
					else
					{
						if(density >= 0.75 && density < 1)
						{						//ldpi
							width = 60;
							height = 60;
						}
						else if(density >= 1 && density < 1.5)
						{// mdpi
							width = 80;
							height = 80;
						}
						else if(density >= 1.5 && density < 2)
						{ //hdpi
							width = 120;
							height = 120;
						}
						else if(density >= 2 && density < 3)
						{ // xhdpi
							width = 160;
							height = 160;
						}
						else if(density >= 3)
						{ // xxhdpi
							width = 240;
							height = 240;
						}
					}

					gmImageUrl = Elgifto_Constants.server_url + "Image/Get?url=" + gmImageUrl + "&maxWidth=" + width + "&maxHeight=" + height;

					imageLoader.DisplayImage(gmImageUrl, friendImage);
				}
				else
				{
					friendImage.setImageResource(R.drawable.default_friend_image);
				}

				String firstName = friendObj.FirstName;
				if(firstName != null)
				{
					etFirstName.setText(firstName);
				}
				else
				{
					etFirstName.setText("");
				}

				String lastName = friendObj.LastName;
				if(lastName != null)
				{
					etLastName.setText(lastName);
				}
				else
				{
					etLastName.setText("");
				}
			}
		}
		else if(isFromTwitterGoogle)
		{
			Log.i(TAG, "isFromTwitterGoogle " + isFromTwitterGoogle);
			Contact contactObj = getContact();

			if(contactObj != null)
			{
				if(contactObj.getProfileImageURL() != null)
				{
					// A contact without a profile URL sets backupImagePath to null, so no photo
					// path is saved for it. Path is not touched in this branch.
					backupImagePath = contactObj.getProfileImageURL();
					Log.i(TAG, "backupImagePath1 " + backupImagePath);
				}
				else
				{
					backupImagePath = null;
					Log.i(TAG, "backupImagePath2 " + backupImagePath);
				}

				String gmImageUrl = backupImagePath;

				if(gmImageUrl != null)
				{
					gmImageUrl = gmImageUrl.replace("&amp;", "&");
					gmImageUrl = gmImageUrl.replace("elgiftosqot", "\'");
					gmImageUrl = gmImageUrl.replace("elgiftodqot", "\"");
					gmImageUrl = gmImageUrl.replace("~", "http://www.giftshop.example");
					gmImageUrl = gmImageUrl.replace(" ", "%20");
					gmImageUrl = gmImageUrl.replace("&", "%26");
					gmImageUrl = gmImageUrl.replace("'", "%27");
					gmImageUrl = gmImageUrl.replace("\"", "%22");
					gmImageUrl = gmImageUrl.replace("//", "/");
					gmImageUrl = gmImageUrl.replace(":/", "://");
					gmImageUrl = gmImageUrl.replace("_normal", "");
					gmImageUrl = gmImageUrl.replace("_bigger", "");
					gmImageUrl = gmImageUrl.replace("_mini", "");

					float density = getResources().getDisplayMetrics().density;
					int width = 0;
					int height = 0;

					if(isTablet())
					{
						if(density >= 0.75 && density < 1)
						{						//ldpi
							width = 225;
							height = 225;
						}
						else if(density >= 1 && density < 1.5)
						{// mdpi
							width = 300;
							height = 300;
						}
						else if(density >= 1.5 && density < 2)
						{ //hdpi
							width = 450;
							height = 450;
						}
						else if(density >= 2 && density < 3)
						{ // xhdpi
							width = 600;
							height = 600;
						}
						else if(density >= 3)
						{ // xxhdpi
							width = 900;
							height = 900;
						}
					}
					else
					{
						if(density >= 0.75 && density < 1)
						{						//ldpi
							width = 60;
							height = 60;
						}
						else if(density >= 1 && density < 1.5)
						{// mdpi
							width = 80;
							height = 80;
						}
						else if(density >= 1.5 && density < 2)
						{ //hdpi
							width = 120;
							height = 120;
						}
						else if(density >= 2 && density < 3)
						{ // xhdpi
							width = 160;
							height = 160;
						}
						else if(density >= 3)
						{ // xxhdpi
							width = 240;
							height = 240;
						}
					}

					gmImageUrl = Elgifto_Constants.server_url + "Image/Get?url=" + gmImageUrl + "&maxWidth=" + width + "&maxHeight=" + height;

					imageLoader.DisplayImage(gmImageUrl, friendImage);
				}
				else
				{
					friendImage.setImageResource(R.drawable.default_friend_image);
				}

				String firstName = contactObj.getFirstName();
				if(firstName != null)
				{
					etFirstName.setText(firstName);
				}
				else
				{
					etFirstName.setText("");
				}

				String lastName = contactObj.getLastName();
				if(lastName != null)
				{
					etLastName.setText(lastName);
				}
				else
				{
					etLastName.setText("");
				}
			}
		}
	}

	/**
	 * Builds the photo-source menu for the tapped friend image from the camera_menu resource.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Post Image");
		MenuInflater cMenu = getMenuInflater();
		cMenu.inflate(R.menu.camera_menu, menu);
	}

	/**
	 * Camera and gallery are handled here and return true; any other item goes to the superclass.
	 * The gallery pick comes back to onActivityResult under CHOOSE_GALLERY.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.camera:
				takePhoto();
				break;
			case R.id.gallery:
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, CHOOSE_GALLERY);
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Builds a file name in a LoadImg folder on external storage and stores it in backupImagePath
	 * before launching the camera. The TAKE_CAMERA result branch loads that stored path. The
	 * name's fields are not zero-padded, and the month is made 1-based by adding 1.
	 */
	public void takePhoto()
	{
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File folder = new File(Environment.getExternalStorageDirectory() + "/LoadImg");
		if(!folder.exists())
		{
			folder.mkdir();
		}
		Calendar c = Calendar.getInstance();
		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR_OF_DAY) + "-" + c.get(Calendar.MINUTE) + "-"
				+ c.get(Calendar.SECOND);
		// The file name uses the 24-hour HOUR_OF_DAY field, so photos taken twelve hours apart at
		// the same clock time get different names.
		backupImagePath = String.format(Environment.getExternalStorageDirectory() + "/LoadImg/%s.png", "LoadImg(" + new_Date + ")");
		final File file = new File(backupImagePath);
		final Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, TAKE_CAMERA);
	}

	private void retrieveContactData(Uri contactUri)
	{
		final String[] projection =
		{ ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE };

		//Cursor to perform the query
		final Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
		// Assumes the picked contact URI yields a row; the values are read from the first row
		// only.
		cursor.moveToFirst();
		int column = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);

		backupImagePath = cursor.getString(column);

		column = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE);

		String name = cursor.getString(column);
		cursor.close();

		// DISPLAY_NAME_ALTERNATIVE is usually "Last, First", so index 1 of the split, trimmed, goes
		// into the first-name field and index 0 into the last-name field; a name with more than
		// one comma drops everything after the second part, and a name with no comma goes whole
		// into the first name with the last name cleared.
		if(name.contains(","))
		{
			String[] nameParts = name.split(",");
			etFirstName.setText(nameParts[1].trim());
			etLastName.setText(nameParts[0].trim());
		}
		else
		{
			etFirstName.setText(name);
			etLastName.setText("");
		}

		if(backupImagePath != null)
		{
			Uri imageUri = Uri.parse(backupImagePath);
			Bitmap bitmap = null;

			try
			{
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			}
			catch (FileNotFoundException e)
			{
				if(Elgifto_Constants.WARN)
					Log.i(TAG, "error while getting bitmap from device contacts[retrieveContactData()]: " + e.toString());
			}
			catch (IOException e)
			{
				if(Elgifto_Constants.WARN)
					Log.i(TAG, "error while getting bitmap from device contacts[retrieveContactData()]: " + e.toString());
			}

			friendImage.setImageBitmap(bitmap);
		}
		else
		{
			friendImage.setImageResource(R.drawable.default_friend_image);
		}
	}

	/**
	 * Acts only on RESULT_OK, so a cancelled picker, camera or gallery leaves the form unchanged.
	 * Each handled branch clears isFromTwitterGoogle. Any exception is caught and printed, so a
	 * failure partway through can leave fields partly updated.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{

		try
		{
			if(reqCode == PICK_CONTACT_REQUEST && resultCode == RESULT_OK)
			{
				isFromTwitterGoogle = false;

				Uri contactUri = data.getData();
				Log.d(TAG, " uri " + contactUri);

				//Retrieve data
				retrieveContactData(contactUri);
			}
			else if(reqCode == CHOOSE_GALLERY && resultCode == RESULT_OK)
			{
				isFromTwitterGoogle = false;

				Uri photoUri = data.getData();
				Log.d(TAG, "Gallery File Path=====>>> " + photoUri);
				// Get the cursor
				if(photoUri != null)
				{
					// Resolves the gallery URI to a file path through the DATA column. If that
					// column is null, backupImagePath becomes null and no image is loaded.
					String[] filePathColumn =
					{ MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					backupImagePath = cursor.getString(columnIndex);
					cursor.close();
					if(Elgifto_Constants.DEBUG)
						Log.d(TAG, "Gallery File Path=====>>> " + backupImagePath);
					if(backupImagePath != null)
					{
						LoadImageTask task = new LoadImageTask();
						task.execute(new String[]
						{ backupImagePath });
					}
				}

			}
			else if(reqCode == TAKE_CAMERA && resultCode == RESULT_OK)
			{
				// The camera writes to the file chosen in takePhoto, so the path already held in
				// backupImagePath is loaded rather than anything from the returned intent.
				isFromTwitterGoogle = false;

				if(Elgifto_Constants.DEBUG)
					Log.v(TAG, "Camera File Path=====>>>" + backupImagePath);
				LoadImageTask task = new LoadImageTask();
				task.execute(new String[]
				{ backupImagePath });
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public List<String> getSelectedBrands()
	{
		return selectedBrands;
	}

	@Override
	public void setSelectedBrands(List<String> listObj)
	{
		selectedBrands = listObj;
	}

	/**
	 * removeAll with the list itself empties it in place, so every holder of the same list
	 * reference sees it emptied too.
	 */
	@Override
	public void restBrands()
	{
		if(selectedBrands != null)
		{
			selectedBrands.removeAll(selectedBrands);
		}
	}

	@Override
	public List<CategoryListModel> getCategories()
	{
		return listCategoryObj;
	}

	@Override
	public void setCategories(List<CategoryListModel> listObj)
	{
		this.listCategoryObj = listObj;

	}

	@Override
	public String getSpecialEvent()
	{
		return SpecialEvent;
	}

	@Override
	public void setSpecialEvent(String event)
	{
		SpecialEvent = event;
	}

	@Override
	public UserPreference getPreferences()
	{
		return prefObj;
	}

	@Override
	public void setPreferences(UserPreference prefObj)
	{
		this.prefObj = prefObj;
	}

	@Override
	public int getUserId()
	{
		return userId;
	}

	@Override
	public void setUserId(int id)
	{
		userId = id;
	}

	@Override
	public void setGUID(String GUID)
	{
		this.GUID = GUID;
	}

	@Override
	public String getUserGuid()
	{
		return GUID;
	}

	@Override
	public String getUserEmail()
	{
		return userEmail;
	}

	@Override
	public void setUserEmail(String userEmail)
	{
		this.userEmail = userEmail;
	}

	@Override
	public FriendDetails getFriendDetails()
	{
		return friendDetailsObj;
	}

	@Override
	public void setFriendDetails(FriendDetails friendDetailsObj)
	{
		this.friendDetailsObj = friendDetailsObj;
	}

	@Override
	public Contact getContact()
	{
		return contactObj;
	}

	@Override
	public void setContact(Contact contact)
	{
		this.contactObj = contact;
	}

	/**
	 * Returns the list held in Elgifto_Constants. The choose-from dialog opens the recent friends
	 * screen only when this is non-null.
	 */
	@Override
	public List<FriendResult> getAllFriends()
	{
		return Elgifto_Constants.allFriendsObj;
	}

	@Override
	public void setAllFriends(List<FriendResult> allFriendsObj)
	{
		this.allFriendsObj = allFriendsObj;
	}

	@Override
	public FriendResult getRecentFriend()
	{
		return recentFriendsObj;
	}

	@Override
	public void setRecentFriend(FriendResult recentFriend)
	{
		this.recentFriendsObj = recentFriend;
	}

	@Override
	public boolean isSkip()
	{
		return isSkip;
	}

	@Override
	public void setSkip(boolean isSkip)
	{
		this.isSkip = isSkip;
	}

	@Override
	public String getGiftsSortResponse()
	{
		return strGiftsSortResponse;
	}

	@Override
	public void setGiftsSortResponse(String strResponse)
	{
		this.strGiftsSortResponse = strResponse;
	}

	@Override
	public int getGiftManagerFilterPos()
	{
		return gmPos;
	}

	@Override
	public void setGiftManagerFilterPos(int pos)
	{
		this.gmPos = pos;
	}

	/**
	 * Set once in onCreate from the isTablet resource and false before that. It decides both the
	 * action bar layout and the image sizes requested from the server.
	 */
	@Override
	public boolean isTablet()
	{
		return isTablet;
	}

	@Override
	public void setTablet(boolean isTablet)
	{
		this.isTablet = isTablet;

	}

	@Override
	public List<TopGiftIdea> getStaffPicks()
	{
		return staffPicksListObj;
	}

	@Override
	public void setStaffPicks(List<TopGiftIdea> listObj)
	{
		this.staffPicksListObj = listObj;

	}

	@Override
	public List<OccasionList> getOccasions()
	{

		return null;
	}

	@Override
	public void setOccasions(List<OccasionList> listObj)
	{
	}

	@Override
	public int getCategoriesPosition()
	{
		return selCategoryPos;
	}

	@Override
	public void setCategoriesPosition(int pos)
	{
		this.selCategoryPos = pos;
	}

	@Override
	public int getGiftManagerPosition()
	{
		return selGMPos;
	}

	@Override
	public void setGiftManagerPosition(int pos)
	{
		this.selGMPos = pos;
	}

	@Override
	public void stopProgress()
	{
	}

	@Override
	public ContactInfo getContactInfo()
	{
		return contactInfoObj;
	}

	@Override
	public void setContactInfo(ContactInfo contactInfo)
	{
		this.contactInfoObj = contactInfo;
	}
}
