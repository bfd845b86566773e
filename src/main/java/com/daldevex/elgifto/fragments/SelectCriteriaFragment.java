/*
 * Lets the user pick gift criteria from an expandable list grouped by attribute header, shows how
 * many gifts match the current selection, and opens the matching-categories screen. On first view
 * creation it wires up the views and asks the REST data source for attributes, using the stored
 * last-fetch date. showAttributes then groups the returned attributes per header and builds the
 * adapter, which receives this fragment as its view. requestForMatchingCount sends the selected
 * value ids with the stored guid and email, and showMatchingCategoriesCount records the result for
 * the launch step. The host activity must implement IMenuScreenView, which is cast in onAttach and
 * used throughout.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.daldevex.elgifto.OrientationUtils;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.CriteriaExpListAdapter;
import com.daldevex.elgifto.dialogs.CriteriaAlertDialog;
import com.daldevex.elgifto.dialogs.IDialogView;
import com.daldevex.elgifto.entities.Attribute;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.MatchingCountRequest;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.utils.AppConstants;
import com.daldevex.elgifto.utils.ApplicationUtil;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.IRestDataSource;
import com.daldevex.elgifto.webservices.RestDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This is the class which will have the implementation of the visuals of View {@link com.daldevex.elgifto.fragments.ISelectCriteriaView}
 *
 */
public class SelectCriteriaFragment extends Fragment implements
		ISelectCriteriaView {

	private static final String TAG = SelectCriteriaFragment.class
			.getSimpleName();

	/**
	 * Kept across onCreateView calls, so inflation and initViews, including the attribute fetch,
	 * run only once per fragment instance.
	 */
	private View rootView;
	private TrackerUtil tracker;
	private IMenuScreenView menuScreenView;
	private IRestDataSource dataSource;
	private TextView giftCountTView;
	private ProgressBar matchingCountProgress;
	private ExpandableListView expandableListView;
	private Button showGiftsBtn;
	private Button resetBtn;
	/**
	 * Read from the host in initViews. When false, onResume sets the toolbar title and locks
	 * portrait, and onPause unlocks it again.
	 */
	private boolean isTablet;
	private CriteriaExpListAdapter expandableListAdapter;
	private List<AppConstants.AttributeHeader> listDataHeader;
	private HashMap<AppConstants.AttributeHeader, List<Attribute>> listDataChild;
	/**
	 * Last count given to showMatchingCategoriesCount. It stays 0 until a count arrives, and
	 * launchMatchingCategory then passes DEFAULT_ITEM_COUNT instead.
	 */
	private int itemCount;
	// Item count passed on when no matching count has been received.
	private static final String DEFAULT_ITEM_COUNT = "500";

	/**
	 * Attribute value ids of two gender options; if either is among the selected ids, an age must
	 * also be chosen before launching.
	 */
	private static final int DUDE_ATTRIBUTE_VALUE = 433;
	private static final int CHICK_ATTRIBUTE_VALUE = 434;

	public static ISelectCriteriaView newInstance() {
		return new SelectCriteriaFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_select_criteria,
					container, false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement IMenuScreenView. onAttach runs
		// before onCreateView, so initViews can rely on menuScreenView.
		menuScreenView = (IMenuScreenView) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears items added by the activity or other fragments, so this screen shows no option
		// items.
		menu.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tablets skip both the title change and the portrait lock.
		if (!isTablet) {
			menuScreenView
					.setToolbarTitle(getString(R.string.select_criteria_screen));
			OrientationUtils.lockOrientationPortrait(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!isTablet) {
			OrientationUtils.unlockOrientation(getActivity());
		}
	}

	private void initViews() {
		setHasOptionsMenu(true);

		tracker = new TrackerUtil(
				getString(R.string.ga_selectcriteria_screen), getActivity());

		isTablet = menuScreenView.isTablet();

		TextView matchGiftText = (TextView) rootView
				.findViewById(R.id.criteria_match_gift);
		matchGiftText.setTypeface(FontManager.setFont(getActivity(),
				FontManager.FontType.BOLD));

		giftCountTView = (TextView) rootView
				.findViewById(R.id.select_criteria_gift_count);
		giftCountTView.setTypeface(FontManager.setFont(getActivity(),
				FontManager.FontType.BOLD));

		matchingCountProgress = (ProgressBar) rootView
				.findViewById(R.id.select_criteria_progress_bar);

		expandableListView = (ExpandableListView) rootView
				.findViewById(R.id.select_criteria_expandable_list);
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					// -1 means no group has been expanded yet. Expanding group 1 and then group 3
					// collapses group 1 and sets this to 3, so expansions leave only one group
					// open.
					public int lastExpPos = -1;

					@Override
					public void onGroupExpand(final int groupPosition) {
						if (lastExpPos != -1 && groupPosition != lastExpPos) {
							expandableListView.collapseGroup(lastExpPos);
						}
						lastExpPos = groupPosition;

					}
				});

		showGiftsBtn = (Button) rootView.findViewById(R.id.show_gifts_btn);
		showGiftsBtn.setTypeface(FontManager.setFont(getActivity(),
				FontManager.FontType.BOLD));
		// The fragment itself is the click listener; onClick dispatches on the view id.
		showGiftsBtn.setOnClickListener(this);
		resetBtn = (Button) rootView.findViewById(R.id.reset_btn);
		resetBtn.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.BOLD));
		resetBtn.setOnClickListener(this);

		// The data source gets this fragment as its view. The progress shown below is hidden again
		// in showAttributes, showMessage and showErrorMsg.
		dataSource = new RestDataSource(this);
		IAuthSharedPref authSharedPref = new AuthSharedPref(getActivity());
		String lastFetchDate = authSharedPref.getLastFetchDate();
		menuScreenView.showProgress(getString(R.string.please_wait));
		dataSource.fetchAttributes(lastFetchDate);
	}

	private void initListValues(List<Attribute> attributeList) {
		// Each header receives the attributes whose search attribute id equals the number in its
		// case; for example, Gender collects those with id 29. Headers outside the switch get no
		// entry.
		listDataHeader = Arrays.asList(AppConstants.AttributeHeader.values());

		listDataChild = new HashMap<AppConstants.AttributeHeader, List<Attribute>>();
		//Get the negative attribute list
		HashMap<Integer, String> negativeAttrMap = addNegativeAttrToMap(attributeList);
		for (AppConstants.AttributeHeader header : listDataHeader) {
			switch (header) {
			case Gender:
				listDataChild.put(AppConstants.AttributeHeader.values()[0],
						getAttrList(attributeList, 29));
				break;
			case Age:
				listDataChild.put(AppConstants.AttributeHeader.values()[1],
						getAttrList(attributeList, 30));
				break;
			case Price:
				listDataChild.put(AppConstants.AttributeHeader.values()[2],
						getAttrList(attributeList, 32));
				break;
			case Ego:
				listDataChild.put(AppConstants.AttributeHeader.values()[3],
						getAttrList(attributeList, 37));
				break;
			case Interests:
				listDataChild.put(AppConstants.AttributeHeader.values()[4],
						getAttrList(attributeList, 33));
				break;
			case Occasion:
				listDataChild.put(AppConstants.AttributeHeader.values()[5],
						getAttrList(attributeList, 31));
				break;
			case Relationship:
				listDataChild.put(AppConstants.AttributeHeader.values()[6],
						getAttrList(attributeList, 34));
				break;
			default:
				break;
			}
		}
		expandableListAdapter = new CriteriaExpListAdapter(this, listDataHeader,
				listDataChild, negativeAttrMap);
		expandableListView.setAdapter(expandableListAdapter);
		// The first group is opened once the adapter is in place.
		setExpandGroup(0);

	}
	
	/**
	 * Maps each attribute value id to its negative attribute ids; attributes with null ids are
	 * left out, and a repeated value id keeps the last one seen.
	 */
	private HashMap<Integer, String> addNegativeAttrToMap(List<Attribute> attributeList) {
		HashMap<Integer, String> negativeAttrMap = new HashMap<Integer, String>();
		for (Attribute attribute : attributeList) {
			if (attribute.getNegativeAttributeIds() != null) {
				negativeAttrMap.put(attribute.getAttributeValueId(),
						attribute.getNegativeAttributeIds());
			}
		}
		return negativeAttrMap;
	}

	private List<Attribute> getAttrList(final List<Attribute> attributeList,
			final int searchAttrId) {
		// Collections2.filter returns a live filtered view; Lists.newArrayList copies it into a
		// separate list, keeping the input order, or an empty list if nothing matches.
		return Lists.newArrayList(Collections2.filter(attributeList,
				new Predicate<Attribute>() {

					@Override
					public boolean apply(Attribute input) {
						return input.getSearchAttributeId() == searchAttrId;
					}
				}));
	}

	@Override
	public void showAttributes(List<Attribute> attributeList) {
		menuScreenView.hideProgress();
		// A null or empty list leaves the adapter null. launchMatchingCategory then returns early,
		// and resetViews only clears the count.
		if (attributeList != null && !attributeList.isEmpty()) {
			initListValues(attributeList);
		}
	}

	@Override
	public void setExpandGroup(int position) {
		expandableListView.expandGroup(position);
	}

	@Override
	public void setCollapseGroup(int position) {
		expandableListView.collapseGroup(position);
	}

	@Override
	public void requestForMatchingCount(List<Integer> attrValueIdList) {
		IAuthSharedPref authSharedPref = new AuthSharedPref(getActivity());
		// The stored details are cast to Authenticate. Its guid and email are sent with the
		// selected value ids.
		Authenticate authenticate = (Authenticate) authSharedPref.getDetails();
		// The old count is cleared and a spinner is shown until showMatchingCategoriesCount
		// replaces it.
		giftCountTView.setText("");
		matchingCountProgress.setVisibility(View.VISIBLE);
		dataSource.fetchMatchingCategoriesCount(new MatchingCountRequest(
				authenticate.getGuid(), authenticate.getEmail(),
				attrValueIdList));
	}

	@Override
	public void showMatchingCategoriesCount(int count) {
		matchingCountProgress.setVisibility(View.GONE);
		itemCount = count;
		// The count is shown as text; for example, 42 becomes "42".
		giftCountTView.setText("" + count);
	}

	@Override
	public void showAlertOnMoreSelect() {
		IDialogView dialogView = new CriteriaAlertDialog(getActivity());
		dialogView.initDialog();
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reset_btn:
			resetViews();
			break;
		case R.id.show_gifts_btn:
			showGifts();
			break;
		}
	}

	/**
	 * Shows a message if no network is available, else launches the
	 * Matching Categories fragment.
	 */
	private void showGifts() {
		String alertMsg = "El Gifto requires a data connection! Please check your network connectivity.";
		if (!ApplicationUtil.isNetworkAvailable(getActivity())) {
			showMessage(alertMsg);
			return;
		}
		launchMatchingCategory();
	}

	private void resetViews() {
		matchingCountProgress.setVisibility(View.GONE);
		giftCountTView.setText("");
		// Both are null until attributes have loaded; in that case only the count display is
		// reset.
		if (listDataHeader != null && expandableListAdapter != null) {
			// Every group is collapsed, then only the first is reopened and the adapter's
			// selection is cleared.
			for (int i = 0; i < listDataHeader.size(); i++) {
				expandableListView.collapseGroup(i);
			}
			setExpandGroup(0);
			expandableListAdapter.clearSelection();
		}
	}

	/**
	 * This will launch the Fragment Matching Categories
	 */
	private void launchMatchingCategory() {
		// Attributes have not been loaded yet
		if (expandableListAdapter == null) {
			return;
		}
		// Value ids of everything currently selected in the adapter.
		List<Integer> selectedAttributeValueIds = expandableListAdapter
				.getAttrValueIds();
		Fragment fragment;
		// An empty selection gets the same select-gender prompt as a missing gender.
		if (selectedAttributeValueIds.size() == 0) {
			menuScreenView.showMessage(getString(R.string.select_gender));
		} else {
			// If gender is not selected.
			List<Attribute> listAttr = listDataChild.get(listDataHeader.get(0));
			boolean isSelected = false;
			// Group 0's children are treated as the gender options; any one of them being selected
			// sets the flag.
			for (Attribute at : listAttr) {
				if (selectedAttributeValueIds.contains(at.getAttributeValueId())) {
					isSelected = true;
				}
			}
			if (!isSelected) {
				menuScreenView.showMessage(getString(R.string.select_gender));
			} else {
				// If Age is not selected for Dude and Chick option.
				if (selectedAttributeValueIds.contains(DUDE_ATTRIBUTE_VALUE)
						|| selectedAttributeValueIds
								.contains(CHICK_ATTRIBUTE_VALUE)) {
					// Group 1's children are treated as the age options; at least one must be
					// selected.
					List<Attribute> listAge = listDataChild.get(listDataHeader
							.get(1));
					isSelected = false;
					for (Attribute attr : listAge) {
						if (selectedAttributeValueIds.contains(attr
								.getAttributeValueId())) {
							isSelected = true;
						}
					}
					if (!isSelected) {
						menuScreenView.showMessage(getString(R.string.select_age));
						return;
					}
				}
				IMatchingCategoriesView matchingCategoriesView = MatchingCategoriesFragment
						.newInstance();
				fragment = (Fragment) matchingCategoriesView;
				Bundle args = new Bundle();
				// The receiving fragment gets type 0, the selected ids and the count text.
				args.putInt("type", 0);
				// putIntegerArrayList needs an ArrayList, so the adapter's list must be an
				// ArrayList at runtime for this cast to succeed.
				args.putIntegerArrayList(
						"matching_category_attributes",
						(ArrayList<Integer>) selectedAttributeValueIds);
				// The count is passed as text; for example, itemCount 0 sends "500", and 37 sends
				// "37".
				String giftChartCount = itemCount + "";
				if (itemCount == 0) {
					giftChartCount = DEFAULT_ITEM_COUNT;
				}
				args.putString("matching_category_count",
						giftChartCount);
				fragment.setArguments(args);
				menuScreenView.launchFragment(fragment, true);
			}
		}
	}
}
