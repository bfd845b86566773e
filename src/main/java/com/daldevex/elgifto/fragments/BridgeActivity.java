/*
 * Hosts a navigation drawer around a content frame and, shortly after start-up, puts a
 * BirthdayCalendarFragment into that frame with an empty back stack. A blocking progress dialog is
 * shown during onCreate and stays up until stopProgress is called. The DataPassListener methods
 * are stubs: getters return null, 0 or false, and setters drop their values. Picking any drawer
 * row, or pressing back, finishes the activity. The static instance field holds the last created
 * instance.
 */
package com.daldevex.elgifto.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldevex.elgifto.ContactInfo;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.CategoryListModel;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.FriendResult;
import com.daldevex.elgifto.entities.OccasionList;
import com.daldevex.elgifto.entities.TopGiftIdea;
import com.daldevex.elgifto.entities.UserPreference;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import java.util.List;

import org.brickred.socialauth.Contact;

public class BridgeActivity extends FragmentActivity implements DataPassListener, CaldroidFragment.OnNextYearSelectedListener {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    /**
     * Set in onCreate to the newest instance; nothing in this class clears it.
     */
    public static BridgeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);
        // Shown during onCreate; because both touch-outside and back cancelling are turned off, it
        // stays up until stopProgress.
        progressDialog = createProgress();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.menu_screen_drawer_list);
        mTitle = getTitle();
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, 
                R.drawable.ic_drawer,
                R.string.drawer_open,
                R.string.drawer_close
                ){

			@Override
			public void onDrawerClosed(View drawerView) {
				// Restores the title kept by setTitle; invalidateOptionsMenu then asks the
				// activity to rebuild its options menu for the new drawer state.
				getActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
				
			}
            
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        instance = this;
        // The fragment swap is posted to the main-thread looper to run 100 ms later, instead of
        // running inline in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectBirthdayView();
            }
        }, 100);
    }

    private void selectBirthdayView() {
        Fragment fragment = new BirthdayCalendarFragment();
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Pops each back stack entry synchronously, so the calendar replaces the frame with
        // nothing stacked beneath it. The count is read once before the loop because each pop
        // shrinks it.
        for(int i = 0 ; i < count ; i++){
            fm.popBackStackImmediate();
        }
        FragmentTransaction ft  = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss does not throw if the delayed commit runs after the activity
        // state was saved; in that case the change can be lost on restore.
        ft.replace(R.id.menu_screen_content_frame, fragment).commitAllowingStateLoss();

    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept in mTitle so that onDrawerClosed can restore it.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // The superclass call may pop a fragment or finish; finish is called either way, so back
        // always ends this activity.
        super.onBackPressed();
        Log.d("onBackPressed", "BridgeActivity");
        finish();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the drawer toggle handles the home button
		return mDrawerToggle.onOptionsItemSelected(item);
	}

	/**
	 * Every DataPassListener getter below returns null, 0 or false, and every setter ignores its
	 * argument, so fragments that use this host as their listener get no stored data back.
	 */
	@Override
	public List<String> getSelectedBrands() {
		return null;
	}

	@Override
	public void setSelectedBrands(List<String> selectedBrands) {}
	@Override
	public List<CategoryListModel> getCategories() {
		return null;
	}
	@Override
	public void setCategories(List<CategoryListModel> occasionsList) {}
	@Override
	public List<TopGiftIdea> getStaffPicks() {
		return null;
	}
	@Override
	public void setStaffPicks(List<TopGiftIdea> staffPicksList) {}

	@Override
	public List<OccasionList> getOccasions() {
		return null;
	}
	@Override
	public void setOccasions(List<OccasionList> occasionsList) {}
	@Override
	public void restBrands() {}
	@Override
	public String getSpecialEvent() {
		return null;
	}
	@Override
	public void setSpecialEvent(String specialEvent) {}
	@Override
	public UserPreference getPreferences() {
		return null;
	}
	@Override
	public void setPreferences(UserPreference prefObj) {}
	@Override
	public int getUserId() {
		return 0;
	}
	@Override
	public void setUserId(int userId) {}
	@Override
	public void setGUID(String strGUID) {}
	@Override
	public String getUserGuid() {
		return null;
	}
	@Override
	public String getUserEmail() {
		return null;
	}
	@Override
	public void setUserEmail(String email) {}
	@Override
	public FriendDetails getFriendDetails() {
		return null;
	}
	@Override
	public void setFriendDetails(FriendDetails friendDetailsObj) {}
	@Override
	public Contact getContact() {
		return null;
	}
	@Override
	public void setContact(Contact contact) {}
	@Override
	public ContactInfo getContactInfo() {
		return null;
	}
	@Override
	public void setContactInfo(ContactInfo contactInfo) {}
	@Override
	public List<FriendResult> getAllFriends() {
		return null;
	}
	@Override
	public void setAllFriends(List<FriendResult> allFriends) {}
	@Override
	public FriendResult getRecentFriend() {
		return null;
	}
	@Override
	public void setRecentFriend(FriendResult recentFriend) {}
	@Override
	public boolean isSkip() {
		return false;
	}
	@Override
	public void setSkip(boolean isSkip) {}
	@Override
	public String getGiftsSortResponse() {
		return null;
	}
	@Override
	public void setGiftsSortResponse(String strGiftsSortResponse) {}
	@Override
	public int getGiftManagerFilterPos() {
		return 0;
	}
	@Override
	public void setGiftManagerFilterPos(int fliterPos) {}
	/**
	 * Always false here, so fragments that ask this host treat the device as a phone.
	 */
	@Override
	public boolean isTablet() {
		return false;
	}
	@Override
	public void setTablet(boolean isTablet) {}
	@Override
	public int getCategoriesPosition() {
		return 0;
	}
	@Override
	public void setCategoriesPosition(int categoriesPos) {}
	@Override
	public int getGiftManagerPosition() {
		return 0;
	}
	@Override
	public void setGiftManagerPosition(int gmPos) {}


	private ProgressDialog progressDialog;
    /**
     * Creates and shows the dialog at once; the field above holds it for stopProgress.
     */
    private ProgressDialog createProgress(){

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        return progressDialog;
    }
	@Override
	public void stopProgress() {
        // Dismisses only a dialog that is showing, so a second call does nothing.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
	}

	/**
	 * Left empty; choosing the next year in the calendar has no effect in this activity.
	 */
	@Override
	public void onNextYearSelected(boolean mIsNextYear, DateTime currTime) {
        

	}

    /* The click listner for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        @SuppressLint("ResourceAsColor")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every row closes the activity whatever its position; drawerItemClick also ends in
            // finish.
            finish();
            drawerItemClick(position);
        }
    }

    public void drawerItemClick(int position){
    	// The position argument is not used.
    	finish();
    }

}
