/*
 * Shows one of three gift screens, chosen by the "Type" argument: categories that match a search
 * ("FindGifts"), staff picks ("StaffPicks") or suggestions for an occasion ("Occasion"). Each mode
 * puts a MatchingCategoriesFragment in the categories frame and then loads gifts for one entry
 * into the gifts frame, through MatchingGiftsTask, getGifts and ParseGiftsResponse. FindGifts
 * takes its categories from its arguments and the host activity. The other two modes first fetch
 * their list on a background AsyncTask and parse it with Gson. The host activity, cast to
 * DataPassListener in onAttach, supplies the user details and holds the categories, brands, sort
 * response and occasion that other screens share. Each parse method branches on the shared status
 * code in Elgifto_Constants.nRestWSStatusCode, not on the response alone.
 */
package com.daldevex.elgifto.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.CategoryListModel;
import com.daldevex.elgifto.entities.CategoryResponseModel;
import com.daldevex.elgifto.entities.OccasionDataResult;
import com.daldevex.elgifto.entities.OccasionList;
import com.daldevex.elgifto.entities.StaffPicksResult;
import com.daldevex.elgifto.entities.TopGiftIdea;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.HttpClientPost;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingCategoriesNGiftsScreenFragment extends Fragment {
	
	/**
	 * Set in onAttach before any other callback runs, so onCreateView can already read the special
	 * event from it in Occasion mode.
	 */
	DataPassListener dataPassListener;
	CategoryResponseModel categoryResposneObj;
	OccasionDataResult occasionReposneObj ;
	StaffPicksResult staffPicksReposneObj ;
	/**
	 * Used only in FindGifts mode; a MatchingGiftsTask position indexes into this list.
	 */
	public List<CategoryListModel> categoryListObj;
	/**
	 * Filled by ParseStaffPicksResponse; ParseGiftsResponse reads the sub-category id at the
	 * task's position.
	 */
	List<TopGiftIdea> staffPicksListObj;
	/**
	 * Filled by ParseOccasionsResponse and indexed the same way as staffPicksListObj.
	 */
	List<OccasionList> occasionListObj;
	String TAG = MatchingCategoriesNGiftsScreenFragment.class.getSimpleName();
	private boolean isListView;
	/**
	 * Stays empty until onCreateView reads the argument. The match is case-insensitive, and a
	 * value that matches none of the three modes sets no title and loads nothing.
	 */
	String strType = "";
	/**
	 * Kept as a field so ParseOccasionsResponse can change the title after its request returns.
	 */
	TextView tvTitle;
	
	private TrackerUtil tracker;
		
	public MatchingCategoriesNGiftsScreenFragment(){}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            	Bundle savedInstanceState) {
				 getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
				 strType = getArguments().getString("Type");
				 
				 Log.i(TAG, ""+strType);
				
				 // Inflated with no parent because setCustomView below attaches it to the action
				 // bar, not to this fragment's layout.
				 View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_custom_title, null);
				 tvTitle = (TextView) v.findViewById(R.id.actionbar_title);
				 tvTitle.setTypeface(FontManager.setFont(getActivity(), FontManager.FontType.ROMAN));
				 
				 if(strType.equalsIgnoreCase("FindGifts")){
					 tvTitle.setText(getResources().getString(R.string.matching_gifts_screen));
				 }else if (strType.equalsIgnoreCase("StaffPicks")) {
					tvTitle.setText(getResources().getString(R.string.staff_picks_screen));
				}else if (strType.equalsIgnoreCase("Occasion")) {
					// The title for occasions comes from the listener until this screen's own
					// request returns; ParseOccasionsResponse then stores and shows its occasion.
					tvTitle.setText(dataPassListener.getSpecialEvent());
				}
				
				 getActivity().getActionBar().setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT));
				
				 // attachToRoot is false because the fragment manager adds the returned view to
				 // the container itself.
				 View view = inflater.inflate(R.layout.fragment_categories_gifts,container, false);
				 init();
				 return view;
	}
	
	private void init(){
		tracker = new TrackerUtil(
				getString(R.string.ga_selectfriend_screen), getActivity());
	}
	

	
	@Override
	 public void onAttach(Activity activity) {
		super.onAttach(activity);	
		try
		{
			// The cast fails at attach time, so a host without DataPassListener crashes here
			// rather than at the first listener call.
			dataPassListener= (DataPassListener) activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException("Parent activity must implement interface FragmentListener.");
		}
	}  
	
	@Override
	 public void onActivityCreated(Bundle savedInstanceState)
	    {
	        super.onActivityCreated(savedInstanceState);        
	        
	        // Runs after onCreateView, so strType is already set.
	        if(strType.equalsIgnoreCase("FindGifts")){
		        String categoryResponse = getArguments().getString("CategoryResponse");
		        ArrayList<Integer> arSelectedAttributes = getArguments().getIntegerArrayList("SelectedAttributes");
		       
		        Gson gson = new Gson();
				Type typeOfSrc = new TypeToken<CategoryResponseModel>() {}.getType();
				// categoryResposneObj supplies TotalCount for the list header, and SearchSetId for
				// later gift requests and gift arguments.
				categoryResposneObj  = gson.fromJson(categoryResponse,typeOfSrc);
			
				// If the listener returns null, categoryListObj keeps its earlier value, and the
				// gift load below is skipped when that value is null.
				if(dataPassListener.getCategories()!= null){
					categoryListObj = dataPassListener.getCategories();
				}
				MatchingCategoriesFragment matchingCategoriesFragment = new MatchingCategoriesFragment();
				isListView = true;
				Bundle categoriesArgs=new Bundle();
				categoriesArgs.putInt("type", 0);
				categoriesArgs.putString("matching_category_count", String.valueOf(categoryResposneObj.TotalCount));
				categoriesArgs.putIntegerArrayList("matching_category_attributes", arSelectedAttributes);
				matchingCategoriesFragment.setArguments(categoriesArgs);
				getFragmentManager().beginTransaction().replace(R.id.matching_categories_framelayout,matchingCategoriesFragment).commit();
				
				if(categoryListObj != null && categoryListObj.size() > 0){
					// Loads gifts for the category the listener reports as selected. For position
					// 2, it sends categoryListObj.get(2).SubCategoryId, and ParseGiftsResponse
					// later reads the name and id from index 2 as well.
					new MatchingGiftsTask(dataPassListener.getCategoriesPosition()).execute(categoryListObj.get(dataPassListener.getCategoriesPosition()).SubCategoryId);
				}
	        }else if (strType.equalsIgnoreCase("StaffPicks")) {
	        	new StaffPicksTask().execute();
			}else if (strType.equalsIgnoreCase("Occasion")) {
				new RecentOccasionTask().execute();
			}
	      
	    }
	 
	/**
	 * Builds the GetMatchingGifts request and posts it synchronously, so it runs from
	 * MatchingGiftsTask.doInBackground. Example for sub-category 12 outside FindGifts:
	 * SubCategoryID 12, SearchSetID 0, Brands [], PageIndex 0, PageSize 25, price ascending, and
	 * the user's email.
	 */
	public String getGifts(int SubCategoryID) throws Exception
	{
		String strResponse = null;
		String url = Elgifto_Constants.match_webservice_url + "GetMatchingGifts";
		JSONObject jsonObjSend = new JSONObject();

		try{
			// The array has no elements, so Brands is always sent as an empty JSON array.
			String[] brands =  { };
			JSONArray jaBrands = new JSONArray();
			for(String brand : brands)
			{
				jaBrands.put(brand );	
			}

			jsonObjSend.put("SubCategoryID", SubCategoryID);
			if(strType.equalsIgnoreCase("FindGifts")){
				// Only FindGifts has a search set; its long id is narrowed to int for the request
				// body.
				jsonObjSend.put("SearchSetID", (int)categoryResposneObj.SearchSetId);
			}else{
				jsonObjSend.put("SearchSetID", 0);
			}
			
			jsonObjSend.put("Brands", jaBrands);
			
			jsonObjSend.put("PageIndex", 0);
			jsonObjSend.put("PageSize", 25);
			jsonObjSend.put("SortOrderColumn", "price");
			jsonObjSend.put("IsDesc", false);

			jsonObjSend.put("UserName", dataPassListener.getUserEmail());
			
			if(Elgifto_Constants.DEBUG)		Log.v(TAG, "GetMatchingGifts Request body: " + jsonObjSend.toString(2));

		}catch(JSONException e){
			if(Elgifto_Constants.WARN)
			{
				Log.i(TAG, "error in GetMatchingGifts web service: " + e.toString());
			}
		}

		// Errors from the post are not caught here; they reach MatchingGiftsTask, which then
		// passes null on.
		strResponse = HttpClientPost.SendHttpPost(url, jsonObjSend);

		return strResponse;
	}
	
	/**
	 * Runs on the main thread after MatchingGiftsTask finishes. position must index the list of
	 * the current mode, because each branch reads its sub-category id from that list.
	 */
	void ParseGiftsResponse(String strResponse, int position)
	{
		if(Elgifto_Constants.nRestWSStatusCode == 200)
		{
			if(strResponse!= null && strResponse.length() > 0)
			{
				MatchingGiftsFragment fragment = new MatchingGiftsFragment();
				isListView = false;
				if(strType.equalsIgnoreCase("FindGifts")){
					// FindGifts writes its categories back to the listener and clears the sort
					// response. The other modes clear the selected brands and sort response
					// instead.
					dataPassListener.setCategories(categoryListObj);
					dataPassListener.setGiftsSortResponse(null);
					Bundle args = new Bundle();
					args.putString("GiftsResponse", strResponse);
					// Only FindGifts passes a search set id and category name; the other modes tag
					// their source with REQUEST_FROM 1 (staff picks) or 2 (occasion).
					args.putLong("search_set_id", categoryResposneObj.SearchSetId);
					args.putString("CategoryName",categoryListObj.get(position).SubCategory);
					args.putInt("SUB_CATEGORY_ID",Integer.valueOf(categoryListObj.get(position).SubCategoryId));
					fragment.setArguments(args);
					// If the commit throws, the error is only logged and the gifts frame keeps
					// what it showed before.
					try{
						getFragmentManager().beginTransaction().replace(R.id.matching_gifts_framelayout,fragment, "MatchingGiftsFragment").commit();
					}catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}else if (strType.equalsIgnoreCase("StaffPicks")) {
					dataPassListener.setSelectedBrands(null);
					dataPassListener.setGiftsSortResponse(null);
					Bundle args = new Bundle();
					args.putString("GiftsResponse", strResponse);
					args.putInt("REQUEST_FROM", 1);
					args.putInt("SUB_CATEGORY_ID", staffPicksListObj.get(position).SubCategoryId);
					fragment.setArguments(args);
					
					try{
						getFragmentManager().beginTransaction().replace(R.id.matching_gifts_framelayout,fragment, "MatchingGiftsFragment").commit();
					}catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}else if (strType.equalsIgnoreCase("Occasion")) {
					dataPassListener.setSelectedBrands(null);
					dataPassListener.setGiftsSortResponse(null);
					Bundle args = new Bundle();
					args.putString("GiftsResponse", strResponse);
					args.putInt("REQUEST_FROM", 2);
					args.putInt("SUB_CATEGORY_ID", occasionListObj.get(position).SubCategoryId);
					fragment.setArguments(args);
				
					try{
						getFragmentManager().beginTransaction().replace(R.id.matching_gifts_framelayout,fragment, "MatchingGiftsFragment").commit();
					}catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
				
			}
		}else if(Elgifto_Constants.nRestWSStatusCode != -1)
		{
			// For a status other than 200 or -1, the body is read as JSON with a "Message" field
			// and shown as a toast. If it cannot be parsed, the error is only logged.
			try
			{
				JSONObject jsonObjRecv = new JSONObject(strResponse);
				String strErrorMsg = jsonObjRecv.getString("Message");
				Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_LONG).show();
				return;
			}catch (JSONException e) 
			{
				if(Elgifto_Constants.WARN)
				{
					Log.i(TAG, "error in parsing GetMatchingGifts web service response: " + e.toString());
				}
			}

		}else
		{
			// A status of -1 shows the unknown-host dialog.
			Elgifto_Constants.showUnknownHostDialog(getActivity());
		}
	}
	
/** 
 * Method for Fetch Staff Picks Data  
 */
	public String getStaffPicks() throws Exception
	{
		String strResponse = null;
		String url = Elgifto_Constants.gifts_webservice_url + "GetStaffPicks";
		JSONObject jsonObjSend = new JSONObject();
		try 
		{
			jsonObjSend.put("UserID",dataPassListener.getUserId());
			
			jsonObjSend.put("Page", 0);
			jsonObjSend.put("PageSize", 15);
			
			if(Elgifto_Constants.DEBUG)
			{
				Log.v(TAG, "GetStaffPicks Request:" + jsonObjSend.toString(2) );
			}
		}catch(JSONException e)
		{
			if(Elgifto_Constants.WARN)
			{
				Log.v(TAG,"Error in GetStaffPicks Webservice call:" + e.toString());
			}
		}
		strResponse = HttpClientPost.SendHttpPost(url,jsonObjSend);
		if(Elgifto_Constants.DEBUG)
		{
			Log.v(TAG,"GetStaffPicks Response:" + strResponse);
		}
		return strResponse;
	}
	
	/**
	 * Any exception, including a Gson parse error or a failed transaction, is caught and logged. A
	 * status other than 200 or -1 leaves the screen unchanged.
	 */
	void ParseStaffPicksResponse(String strResponse){

		try {

			if(Elgifto_Constants.nRestWSStatusCode == 200)
			{
				if(strResponse!= null && strResponse.length() > 0)
				{
					Gson gson = new Gson();
					Type typeOfSrc = new TypeToken<StaffPicksResult>() {}.getType();
					staffPicksReposneObj  = gson.fromJson(strResponse,typeOfSrc);
			
					staffPicksListObj = staffPicksReposneObj.StaffPicks;
					MatchingCategoriesFragment matchingCategoriesFragment = new MatchingCategoriesFragment();
					isListView = true;
					Bundle categoriesArgs=new Bundle();
					categoriesArgs.putString("StaffPicksResponse", strResponse);
					categoriesArgs.putInt("type", 1);
					matchingCategoriesFragment.setArguments(categoriesArgs);
					getFragmentManager().beginTransaction().replace(R.id.matching_categories_framelayout,matchingCategoriesFragment).commit();			
					
					if(staffPicksListObj != null && staffPicksListObj.size() > 0){
						// Only the first staff pick's gifts load automatically, so the task gets
						// position 0 to match index 0.
						new MatchingGiftsTask(0).execute(String.valueOf(staffPicksListObj.get(0).SubCategoryId));
					}
				}
			}else if(Elgifto_Constants.nRestWSStatusCode == -1){
			Elgifto_Constants.showUnknownHostDialog(getActivity());
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Exception in ParseStaffPicksResponse: "+e.toString());
		}
	}
	
/**
* Method to run on Background Thread for Staff Picks
**/
	 class StaffPicksTask extends AsyncTask<Void, Void, String>{
		/**
		 * The dialog is built from the fragment's activity when the task object is constructed,
		 * not when it executes.
		 */
		ProgressDialog dialog = new ProgressDialog(getActivity());
		
	 @Override
	  protected void onPreExecute() {
		  dialog.setMessage("Please wait...");
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.show();
	  }
	  @Override
	  protected String doInBackground(Void... params) {
		  String strResponse = null;
		  try{
			  // On an exception the result stays null. ParseStaffPicksResponse then shows nothing
			  // for status 200 because of its empty-response check.
			  strResponse = getStaffPicks();
		  }catch (Exception e) {
			if(Elgifto_Constants.WARN)
			{
				Log.v(TAG,"Error in doInBackground of StaffPicksTask :" + e.toString());
			}
		}
		 return strResponse;
	  }
	  
	  @Override
	  protected void onPostExecute(String result) {
		  // The dialog is dismissed before parsing, so any error dialog or toast that the parse
		  // raises appears without it.
		  if(dialog.isShowing()){
			  dialog.dismiss();
		  }
		ParseStaffPicksResponse(result);
	  }
	 }
	 
/**
* Method to run on Background Thread for Matching Gifts
**/
	 class MatchingGiftsTask extends AsyncTask<String, Void, String>{
		 ProgressDialog dialog = new ProgressDialog(getActivity());
		 /**
		  * The task's parameter carries only the sub-category id, so the list index travels here
		  * to ParseGiftsResponse.
		  */
		 private int position;
		 public MatchingGiftsTask(int position) {
				this.position = position;
			}	
		 @Override
		 protected void onPreExecute() {
		  dialog.setMessage("Please wait...");
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.show();
		 }
		 @Override
		 protected String doInBackground(String... params) {
			 String strResponse = null;
			  try{
				  // The id arrives as a string and is parsed to int. A non-numeric value throws
				  // NumberFormatException, which is caught below and leaves the result null.
				  strResponse = getGifts(Integer.valueOf(params[0]));
			  }catch (Exception e) {
				if(Elgifto_Constants.WARN)
				{
					Log.i(TAG, "error in doInBackground of MatchingGiftsTask: " + e.toString());
				}
			}
			 return strResponse;
		  }
		  
		  @Override
		  protected void onPostExecute(String result) {
			  if(dialog.isShowing()){
				  dialog.dismiss();
			  }
			ParseGiftsResponse(result,position);
		  }
	 }
	 
/** 
 * Method for Fetch Recent Occasion Data  
 */
	public String getOccasions() throws Exception
	{
		String strResponse = null;
		String url = Elgifto_Constants.gifts_webservice_url + "GetOccasionBasedSuggestions";
		JSONObject jsonObjSend = new JSONObject();
		try 
		{
			jsonObjSend.put("UserID", dataPassListener.getUserId());
			
			jsonObjSend.put("Page", 0);
			jsonObjSend.put("PageSize", 15);
			
			if(Elgifto_Constants.DEBUG)
			{
				Log.v(TAG, "GetOccasionBasedSuggestions Request:" + jsonObjSend.toString(2) );
			}
		}catch(JSONException e)
		{
			if(Elgifto_Constants.WARN)
			{
				Log.v(TAG,  "Error in GetOccasionBasedSuggestions Web service: " + e.toString());
			}
		}
		strResponse = HttpClientPost.SendHttpPost(url,jsonObjSend);
		return strResponse;
	}
	
	/**
	 * On success, the occasion from the response replaces the title and is stored in the listener,
	 * and suggestions go to the categories frame. Status 400 shows the bad-request dialog, and
	 * other non-200 codes besides -1 do nothing.
	 */
	void ParseOccasionsResponse(String strResponse){

		if(Elgifto_Constants.nRestWSStatusCode == 200)
		{
			if(strResponse!= null && strResponse.length() > 0)
			{
				Gson gson = new Gson();
				Type typeOfSrc = new TypeToken<OccasionDataResult>() {}.getType();
				occasionReposneObj  = gson.fromJson(strResponse,typeOfSrc);
				dataPassListener.setSpecialEvent(occasionReposneObj.Occasion);
				tvTitle.setText(occasionReposneObj.Occasion);
				occasionListObj = occasionReposneObj.OccasionSuggestions;
				MatchingCategoriesFragment matchingCategoriesFragment = new MatchingCategoriesFragment();
				isListView = true;
				Bundle categoriesArgs=new Bundle();
				categoriesArgs.putString("OccasionsResponse", strResponse);
				categoriesArgs.putInt("type", 2);
				matchingCategoriesFragment.setArguments(categoriesArgs);
				try{
					getFragmentManager().beginTransaction().replace(R.id.matching_categories_framelayout,matchingCategoriesFragment).commit();
					
					if(occasionListObj != null && occasionListObj.size() > 0){
						// As with staff picks, only the first suggestion's gifts load, at position
						// 0.
						new MatchingGiftsTask(0).execute(String.valueOf(occasionListObj.get(0).SubCategoryId));
					}
				}catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}else if(Elgifto_Constants.nRestWSStatusCode == -1){
			Elgifto_Constants.showUnknownHostDialog(getActivity());
		}else if(Elgifto_Constants.nRestWSStatusCode == 400){
			Elgifto_Constants.showBadRequestDialog(getActivity());
		}
	}
	
/**
* Method to run on Background Thread for Recent Occasion
**/
	 class RecentOccasionTask extends AsyncTask<Void, Void, String>{
		/**
		 * Built from the fragment's activity when the task is constructed; shown in onPreExecute
		 * and dismissed before ParseOccasionsResponse runs.
		 */
		ProgressDialog dialog = new ProgressDialog(getActivity());
		
	 @Override
	  protected void onPreExecute() {
		  dialog.setMessage("Please wait...");
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.show();
	  }
	  @Override
	  protected String doInBackground(Void... params) {
		String strResponse = null;  
		try{
			// On an exception the result stays null, and ParseOccasionsResponse skips the screen
			// update for status 200.
			strResponse = getOccasions();
		  }
		catch (Exception e) {
			if(Elgifto_Constants.WARN)
			{
				Log.v(TAG,"Error in doInBackground of RecentOccasionTask:" + e.toString());
			}
		}
		return strResponse;
	  }
	  
	  @Override
	  protected void onPostExecute(String result) {
		  if(dialog.isShowing()){
			  dialog.dismiss();
		  }
		ParseOccasionsResponse(result);
	  }
	 }
}
