/*
 * Shows the signed-in user's saved gifts in a list grouped into one section per friend, with share
 * and delete actions on each row and a delete-all menu item. Each resume reads the stored login. A
 * known user triggers a friends fetch, whose handler passes the friends to the host and then
 * fetches the saved gifts, and that result rebuilds the adapter. Requests go through a
 * RestDataSource built with this fragment as its view, and the show methods here handle the
 * replies. The host activity must implement IMenuScreenView, which supplies progress, messages,
 * navigation and the friend list.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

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
import com.daldevex.elgifto.GiftManagerAdapter;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.FriendResult;
import com.daldevex.elgifto.entities.GiftItem;
import com.daldevex.elgifto.entities.GiftUpdateRequest;
import com.daldevex.elgifto.listeners.SocialDialogListener;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class GiftManagerFragment extends Fragment implements IGiftManagerView {

	private static final String TAG = GiftManagerFragment.class.getSimpleName();
	/**
	 * Kept across view recreation, so onCreateView inflates the layout and runs initViews only
	 * once per fragment instance.
	 */
	private View rootView;
	private IMenuScreenView menuScreenView;
	private IRestDataSource dataSource;
	private GiftManagerAdapter adapter;
	private MenuItem deleteAll;
	private boolean isLoggedIn = Boolean.FALSE;
	/**
	 * Read from stored preferences on each resume; 0 means there is no signed-in user.
	 */
	private int userId;
	private ListView GiftListView;
	private boolean isTablet = Boolean.FALSE;
	private TrackerUtil tracker;
	private ShareDialog shareDialog;
	private CallbackManager callbackManager;
	private String shareFriendName;
	private SocialAuthAdapter socialAuthAdapter;
	private SocialDialogListener socialDialogListener;
	/**
	 * Row position of the overflow menu opened last; it is read later, when one of that menu's
	 * items is clicked.
	 */
	private int giftPos;
	
	public GiftManagerFragment() {
	}
	
	public static IGiftManagerView newInstance() {
		return new GiftManagerFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gift_manager, container, false);
			initViews();
		}
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host implements IMenuScreenView; initViews relies
		// on this reference, and onAttach runs before onCreateView.
		menuScreenView = (IMenuScreenView) activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		menuScreenView.setToolbarTitle(getString(R.string.gift_manager_screen));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login screen re-reads the login and
		// reloads the list.
		checkUserLogin();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing drops items the host activity added, so only this fragment's items show. Filter
		// is always hidden, and delete-all stays hidden until showSavedGifts reveals it for a
		// non-empty list.
		menu.clear();
		// On tablets nothing is inflated, so deleteAll remains null.
		if (!isTablet) {
			inflater.inflate(R.menu.menu_gift_manager, menu);
			MenuItem filter = menu.findItem(R.id.filter_menu_item);
			filter.setVisible(false);
			deleteAll = menu.findItem(R.id.deleteall_menu_item);
			deleteAll.setVisible(false);
		}
	}

	private void initViews() {
		setHasOptionsMenu(true);
		tracker = new TrackerUtil(getString(R.string.ga_giftmanager_screen), getActivity());
		dataSource = new RestDataSource(this);
		socialDialogListener = new SocialDialogListener(menuScreenView, true, null);
		socialAuthAdapter = new SocialAuthAdapter(socialDialogListener);
		isTablet = menuScreenView.isTablet();
		GiftListView = (ListView) rootView.findViewById(R.id.gift_manager_list);
		GiftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickAction(position);
			}
		});
		// The SDK is initialized before the callback manager and share dialog that depend on it
		// are created.
		FacebookSdk.sdkInitialize(getActivity());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(getActivity());
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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

	}
	
	private void onItemClickAction(int position) {
		// Header rows are not clickable. The same position is checked against the header set and
		// then used as an index into the adapter's gift items, so both must follow one row
		// numbering.
		if (!adapter.getSectionHeader().contains(position)) {
			adapter.setSelectedItemPos(position);
			IManagerGiftDetailsView giftDetails = ManagerGiftDetailsFragment.newInstance(adapter.getGiftItems().get(position));
			menuScreenView.launchFragment((Fragment) giftDetails, Boolean.TRUE);
		}
	}
	
	private void checkUserLogin() {
		IAuthSharedPref prefs = new AuthSharedPref(getActivity());
		userId = prefs.getUserId();
		boolean isSkip = prefs.isSkip();
		// A zero id or the skip flag both count as not signed in.
		if (userId != 0 && !isSkip) {
			isLoggedIn = Boolean.TRUE;
			menuScreenView.showProgress(getString(R.string.please_wait));
			// Saved gifts are fetched only after the friends arrive, in showAllFriends.
			dataSource.fetchAllFriends(userId);
		} else {
			isLoggedIn = Boolean.FALSE;
			// Rebuilds the menu, which comes up with delete-all hidden for the signed-out state.
			getActivity().invalidateOptionsMenu();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle(getString(R.string.alert_dialog_title));
		    builder.setMessage(getString(R.string.please_login_to_track_item));
		    builder.setPositiveButton(getString(R.string.alert_dialog_yes_btn), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	Intent i = new Intent(getActivity(), LoginActivity.class);
					i.putExtra("gift_manager", Boolean.TRUE);
					startActivity(i);
		        }
		    });
		    builder.setNegativeButton(getString(R.string.alert_dialog_no_btn), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	dialog.cancel();
		        }
		    });
		    builder.show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the outcome of the Facebook share dialog reaches the callback
		// registered in initViews.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = true;
		switch (item.getItemId()) {
		case R.id.filter_menu_item:
			
			break;
		case R.id.deleteall_menu_item:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle(getString(R.string.alert_dialog_delete_all_gifts));
		    builder.setMessage(getString(R.string.delete_all_gifts_msg));
		    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	// userId stays 0 when the login check found no user, so the request is sent
		        	// only for a positive id.
		        	if (userId > 0) {
						dataSource.fetchAllDeleteGifts(userId);
					} else {
						showMessage(getString(R.string.please_login));
					}
		        }
		    });
		    builder.setNegativeButton(getString(R.string.alert_dialog_no_btn), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	dialog.cancel();
		        }
		    });
		    builder.show();
		    break;
		default:
			// Unhandled items go to the default handling, which returns false.
			bResult = super.onOptionsItemSelected(item);
			break;
		}
		return bResult;
	}
	
	private void showNoGiftsAlert() {
		// Hides any progress left over from the fetch before the alert appears.
		menuScreenView.hideProgress();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(getString(R.string.alert_dialog_title));
	    builder.setMessage(getString(R.string.no_gifts));
	    builder.setPositiveButton(getString(R.string.alert_dialog_ok_btn), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	dialog.cancel();
	        }
	    });
	    builder.show();
	}
	
	@Override
	public void showMessage(String msg) {
		menuScreenView.hideProgress();
		menuScreenView.showMessage(msg);
	}
	
	@Override
	public void showErrorMsg(String errorMsg) {
		menuScreenView.hideProgress();
		menuScreenView.showErrorMsg(errorMsg);
	}

	@Override
	public void showSavedGifts(List<GiftItem> giftItems) {
		menuScreenView.hideProgress();
		// A null or empty list shows the no-gifts alert and empties the list.
		if (giftItems == null || giftItems.size() == 0) {
			showNoGiftsAlert();
			updateGiftsWithHeader(new ArrayList<GiftItem>());
		} else {
			// the options menu is not inflated on tablets
			if (deleteAll != null) {
				// Delete-all is shown only while the user is signed in.
				deleteAll.setVisible(isLoggedIn);
			}
			updateGiftsWithHeader(giftItems);
		}
	}

	@Override
	public void onOverflowItemClick(View view, int position) {
		// Stored in a field because the popup's click handler runs later; opening another row's
		// menu overwrites it.
		giftPos = position;
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.getMenuInflater().inflate(R.menu.gift_manager_overflow_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				switch (item.getItemId()) {
				case R.id.gift_manager_share:
					shareOptions(adapter.getItem(giftPos));
					break;
				case R.id.gift_manager_delete:
					deleteItem(adapter.getItem(giftPos));
					break;
				}
				// Every item click counts as handled, including ids matched by no case.
				return true;
			}
		});
		popup.show();
	}

	@Override
	public void showDeletedGifts(String message) {
		showMessage(message);
		// Clears the adapter in place rather than building a new one, and hides delete-all since
		// nothing is left.
		deleteAll.setVisible(false);
		adapter.setGiftItems(new ArrayList<GiftItem>());
		adapter.setSectionHeader(new TreeSet<Integer>());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showItemDeleted(String message) {
		showMessage(message);
		menuScreenView.showProgress(getString(R.string.please_wait));
		// Reloads the whole list instead of removing the row locally, so the section headers are
		// rebuilt.
		dataSource.fetchSavedGifts(userId);
	}
	
	@Override
	public void showAllFriends(List<FriendDetails> friends) {
		menuScreenView.showAllFriends(friends);
		// Gifts are fetched only after the friends reach the host, so the new adapter can take
		// them from menuScreenView.getFriends().
		dataSource.fetchSavedGifts(userId);
	}
	
	private void shareOptions(final GiftItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// List positions 0, 1 and 2 are handled below as Facebook, Twitter and email, so the order
		// of share_via_array must match.
		builder.setTitle(R.string.dialog_title_share_via).setItems(R.array.share_via_array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// A friend id of 0 or less means the gift has no friend, and the name "Other" is
				// used.
				if (item.getFriendId() > 0) {
					// The friends last fetched; if the friend is not among them, shareFriendName
					// keeps its earlier value.
					List<FriendResult> allFriendsObj = Elgifto_Constants.allFriendsObj;
					List<FriendResult> currentFriendObj = Lists.newArrayList(Collections2.filter(allFriendsObj, new Predicate<FriendResult>() {
						@Override
						public boolean apply(FriendResult friendObj) {
							boolean bResult = false;
							if (friendObj.FriendID == item.getFriendId()) {
								bResult = true;
							}
							return bResult;
						}
					}));
					if (currentFriendObj != null && currentFriendObj.size() > 0) {
						shareFriendName = currentFriendObj.get(0).FirstName + " " + currentFriendObj.get(0).LastName;
					}
				} else {
					shareFriendName = "Other";
				}
				if (position == 0) {// Facebook
					String shareProductName = item.getName();
					String shareProductUrl = item.getImageUrl();
					// When the share dialog cannot show link content, nothing happens.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle("El Gifto").setContentDescription("I found this cool gift idea for " + shareFriendName + " on El Gifto! " + shareProductName + " via El Gifto App for Android").setContentUrl(Uri.parse("http://www.giftsite.example/Home/SiteIndexTito")).setImageUrl(Uri.parse(shareProductUrl)).build();
						shareDialog.show(linkContent);
					}
				} else if (position == 1) {
					// The message is handed to the listener before Twitter authorization starts.
					socialDialogListener.shareData(socialAuthAdapter, "I found this cool gift idea for " + shareFriendName + " on El Gifto! " + item.getName() + " via El Gifto App for Android");
					socialAuthAdapter.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);
				} else if (position == 2) {
					String body = "<html><body>" +
							"<p>Hey!</p>" +
							"<br/><p>I found this cool gift idea for " + shareFriendName + " on El Gifto!</p>" +
							"<br/><p>" +
							"<a href=\"" + item.getImageUrl() + "\">" + item.getName() + "</a>" +
							"</p><br/><p>" +
							"<i>via El Gifto Android App!</i>" +
							"</p></body></html>";
					// ACTION_SENDTO with a mailto: URI limits the targets to email apps.
					// Html.fromHtml turns the body into styled text, with the gift name linked to
					// its image URL.
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "A Cool Gift Idea!");
					startActivity(shareIntent);
				}
			}
		});
		builder.create();
		builder.show();
	}
	
	private void deleteItem(final GiftItem giftItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Delete All Gifts");
		builder.setMessage("Are you sure you want to delete this gift?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				IAuthSharedPref pref = new AuthSharedPref(getActivity());
				// Reads the user id afresh from preferences instead of using the field.
				int userId = pref.getUserId();
				// The gift is removed through an update request built from its item id, target
				// price and friend id.
				GiftUpdateRequest request = new GiftUpdateRequest(giftItem.getItemId(), giftItem.getTargetPrice(), userId, giftItem.getFriendId(), true, false);
				dataSource.fetchUpdateGift(request);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	private void updateGiftsWithHeader(List<GiftItem> giftItems) {
		// A new adapter is built on every load with the host's friend list; only showDeletedGifts
		// changes an adapter in place.
		adapter = new GiftManagerAdapter(this, isTablet, menuScreenView.getFriends());
		addItemsToAdapter(giftItems);
		GiftListView.setAdapter(adapter);
	}
	
	private void addItemsToAdapter(List<GiftItem> giftItems) {
		// The reverse-ordered TreeSet drops duplicate friend ids and sorts them in descending
		// order, so sections run from the highest id to the lowest. Example: ids 3, 0, 3, 7 give
		// sections 7, 3, 0, each opened by a header built from that friend's first gift.
		TreeSet<Integer> friendIds = new TreeSet<Integer>(Collections.reverseOrder());
		for (GiftItem item : giftItems) {
			friendIds.add(item.getFriendId());
		}
		for (Integer id : friendIds) {
			List<GiftItem> items = getFriendGifts(id, giftItems);
			// items is never empty, since each id was taken from giftItems.
			adapter.addSectionHeader(items.get(0));
			for (GiftItem item : items) {
				adapter.addItem(item);
			}
		}
	}
	
	private List<GiftItem> getFriendGifts(final int friendId, List<GiftItem> giftItems) {
		// Keeps the input order and copies the filtered view into a new list; addItemsToAdapter
		// makes one such pass per friend.
		return Lists.newArrayList(Collections2.filter(giftItems, new Predicate<GiftItem>() {
			@Override
			public boolean apply(GiftItem item) {
				boolean bResult = false;
				if (item.getFriendId() == friendId) {
					bResult = true;
				}
				return bResult;
			}
		}));
	} 

}
