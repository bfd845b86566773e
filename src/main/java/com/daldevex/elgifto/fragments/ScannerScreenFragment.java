/*
 * Scans a barcode and shows the matching gifts or the scanned page. The fragment starts the
 * scanner activity once, on its first resume. In onActivityResult an EAN-13 code is looked up
 * through a GET request, with a second web lookup when that list comes back empty, and the items
 * are shown in a ListView through GiftsListAdapter. A QR code is shown as a page in the WebView or
 * as plain text. Tapping a row runs VendorsListTask, which posts the product id and on success
 * opens GiftDetailsFragment. The response handlers set upcItemListObj and isWebProduct, which the
 * adapter and the click listener then read, and every request runs in an AsyncTask behind a
 * progress dialog.
 */
package com.daldevex.elgifto.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ebay.redlasersdk.BarcodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldevex.elgifto.ImageLoader;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.RLSampleScannerActivity;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.daldevex.elgifto.webservices.HttpClientGet;
import com.daldevex.elgifto.webservices.HttpClientPost;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android calls onAttach, then onCreateView, then onActivityCreated, then onResume, and each step
 * here relies on fields set by the one before it.
 */
public class ScannerScreenFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	private TrackerUtil tracker;
	DataPassListener dataPassListener;
	/**
	 * Cleared before the scanner starts, because coming back from the scanner calls onResume again
	 * and would otherwise open it a second time.
	 */
	boolean isFirstTime = true;
	/**
	 * Replaced by each lookup response; the adapter and the row click listener both index into it
	 * by list position.
	 */
	public List<UpcItemDetail> upcItemListObj;
	ListView listScanGifts;
	GiftsListAdapter listAdapter;
	TextView tvProductDetails;
	WebView wvDetails;
	ProgressDialog progressDlg;
	/**
	 * Kept as fields because GetItemByUPCCodeResponse reuses strScanContent for the fallback web
	 * lookup after the first request finishes.
	 */
	String strScanFormat = "", strScanContent = "";
	/**
	 * Chooses which fields of UpcItemDetail the adapter shows and which image sizes it requests.
	 */
	boolean isWebProduct = false;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * dataPassListener must already have been set by onAttach, since isTablet is called before the
	 * layout is inflated; tablets get a custom action bar view, phones only a title.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (dataPassListener.isTablet()) {
			getActivity().getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
			getActivity().getActionBar().setCustomView(R.layout.scanner_title);
		} else
			getActivity().setTitle(
					getResources().getString(R.string.scanner_screen));
		View view = inflater.inflate(R.layout.fragment_scanner, container,
				false);
		init();
		// Runs each time the view is created, but only writes the keys that are not yet stored.
		saveRedLaserPref();
		return view;
	}

	private void init() {
		tracker = new TrackerUtil(getString(R.string.ga_scanner_screen),
				getActivity());
	}

	/**
	 * Rethrows a failed cast with a message naming the required interface, so a host activity that
	 * does not implement DataPassListener fails at attach time.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			dataPassListener = (DataPassListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Parent activity must implement interface FragmentListener.");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// getView() is only non-null after onCreateView has returned, so the child views are
		// looked up here.
		listScanGifts = (ListView) getView().findViewById(R.id.scan_gifts_list);
		// The adapter is created but not attached; it is set on the list only after a response has
		// filled upcItemListObj, because getCount reads that list's size.
		listAdapter = new GiftsListAdapter(getActivity());
		listScanGifts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is kept in the task so ParseVendorsResponse can attach the same
				// UpcItemDetail, and ProductId is passed as the background parameter.
				new VendorsListTask(position).execute(upcItemListObj.get(position).ProductId); // Async task to get vendors for selected product
			}
		});
		tvProductDetails = (TextView) getView().findViewById(
				R.id.product_details_tv);
		wvDetails = (WebView) getView().findViewById(R.id.product_details_wv);
		// The WebView is set up here for the QR-code case, which loads the scanned URL into it.
		wvDetails.getSettings().setDomStorageEnabled(true);
		wvDetails.getSettings().setBuiltInZoomControls(true);
		wvDetails.getSettings().setSupportZoom(true);
		wvDetails.getSettings().setAllowFileAccess(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing the menu removes any items the activity or earlier fragments added, so this
		// screen shows no options.
		menu.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstTime) {
			isFirstTime = false;
			Intent scanIntent = new Intent(getActivity(),
					RLSampleScannerActivity.class);

			// Asks the scanner for a single scan; the result returns to onActivityResult with
			// request code 1.
			scanIntent.putExtra("intent_multi_scan", false);

			startActivityForResult(scanIntent, 1);
		}
	}
	
	/**
	 * @description : enables every barcode type in the scanner preferences that is not set yet.
	 */
	void saveRedLaserPref() {
		// Each key is written only when absent, so a type already stored as false stays false, and
		// on first use all fifteen types are set to true.
		prefs = getActivity().getSharedPreferences("scannerOptionsPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		if (!prefs.contains("optionsEan13"))
			prefsEditor.putBoolean("optionsEan13", true);
		if (!prefs.contains("optionsEan8"))
			prefsEditor.putBoolean("optionsEan8", true);
		if (!prefs.contains("optionsEan5"))
			prefsEditor.putBoolean("optionsEan5", true);
		if (!prefs.contains("optionsEan2"))
			prefsEditor.putBoolean("optionsEan2", true);
		if (!prefs.contains("optionsUpce"))
			prefsEditor.putBoolean("optionsUpce", true);
		if (!prefs.contains("optionsCode128"))
			prefsEditor.putBoolean("optionsCode128", true);
		if (!prefs.contains("optionsCode39"))
			prefsEditor.putBoolean("optionsCode39", true);
		if (!prefs.contains("optionsCode93"))
			prefsEditor.putBoolean("optionsCode93", true);
		if (!prefs.contains("optionsItf"))
			prefsEditor.putBoolean("optionsItf", true);
		if (!prefs.contains("optionsCodabar"))
			prefsEditor.putBoolean("optionsCodabar", true);
		if (!prefs.contains("optionsDatabar"))
			prefsEditor.putBoolean("optionsDatabar", true);
		if (!prefs.contains("optionsDatabarExpanded"))
			prefsEditor.putBoolean("optionsDatabarExpanded", true);
		if (!prefs.contains("optionsQRCode"))
			prefsEditor.putBoolean("optionsQRCode", true);
		if (!prefs.contains("optionsDataMatrix"))
			prefsEditor.putBoolean("optionsDataMatrix", true);
		if (!prefs.contains("optionsPDF417"))
			prefsEditor.putBoolean("optionsPDF417", true);
		// commit writes synchronously and applies all the puts above in one step.
		prefsEditor.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of the scanner, does nothing, and
		// the scanner is not reopened because isFirstTime is already false.
		if (resultCode == Activity.RESULT_OK) {

			ArrayList<BarcodeResult> barcodes = data
					.getParcelableArrayListExtra("com.ebay.redlasersdk.results");

			if (barcodes != null && barcodes.size() > 0) {
				// Only the first barcode in the result list is used.
				strScanFormat = barcodes.get(0).getBarcodeType();
				strScanContent = barcodes.get(0).barcodeString;

				if (strScanFormat.equalsIgnoreCase("EAN-13")) {
					// A 13-character EAN-13 code with a leading zero is cut to 12 digits, for
					// example "0012345678905" becomes "012345678905", before it is sent as the UPC
					// code.
					if (strScanContent.length() > 12
							&& strScanContent.startsWith("0")) {
						strScanContent = strScanContent.substring(1);
						if (Elgifto_Constants.DEBUG)
							Log.d(TAG, "strScanResult:" + strScanContent);
					}
					new BarcodeProductDetails().execute(strScanContent);
				} else if (strScanFormat.equalsIgnoreCase("QR Code")) {
					// The gift list is hidden for QR codes; the WebView shows a link, and the
					// TextView shows any other content.
					listScanGifts.setVisibility(View.GONE);
					if (strScanContent.startsWith("http://")
							|| strScanContent.startsWith("https://")) {
						tvProductDetails.setVisibility(View.GONE);
						wvDetails.setVisibility(View.VISIBLE);
						if (Elgifto_Constants.DEBUG)
							Log.d(TAG, "strPageUrl:" + strScanContent);

						// The dialog stays up until onPageFinished dismisses it.
						progressDlg = ProgressDialog.show(getActivity(), "", "Please wait...", true); // Progressdialog untill the WebView actually shows up
						wvDetails.setWebViewClient(new WebViewClient() {
							@Override
							public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
								if (Elgifto_Constants.DEBUG)
								Log.d(TAG, "Web page error:" + errorCode + "   " + description + "    " + failingUrl);
							}
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								// Loading the link in the same WebView and returning true keeps
								// navigation inside the fragment instead of handing it to another
								// app.
								view.loadUrl(url);

								return true;
							}
							@Override
							public void onPageFinished(WebView view, String url) {
								progressDlg.dismiss();
							}
						});
						wvDetails.loadUrl(strScanContent);
					} else {
						tvProductDetails.setVisibility(View.VISIBLE);
						wvDetails.setVisibility(View.GONE);
						tvProductDetails.setText(strScanContent);
					}
				} else {
					// Passing true lets the user's Ok open the scanner again for another try.
					DisplayMessage("This type of scan is unsupported by this app. Please try again with a different type.", true);
				}
			}
			// These logs also run when no barcode came back, and then print the values from the
			// previous scan.
			if (Elgifto_Constants.DEBUG) {
				Log.d(TAG, "BarcodeType: " + strScanFormat);
				Log.d(TAG, "BarcodeContent: " + strScanContent);
			}
		}
	}
	/**
	 * @description : fetches details of vendors selling a particular gift.
	 * @param itemId : long, ID of the item being sold.
	 * @return String of response.
	 */
	@SuppressLint("NewApi")
	public String getVendors(long itemId) throws Exception {
		/*
		 * Send POST request and get response
		 */
		String serviceUrl = Elgifto_Constants.match_webservice_url + "GetGiftVendors"; 
		// The body carries the item id, an empty SearchSetId and the user's email; if a put fails,
		// the request is still sent with whatever fields were added.
		JSONObject jsonObjSend = new JSONObject();
		try {
			jsonObjSend.put("ItemId", itemId);
			jsonObjSend.put("SearchSetId", "");
			jsonObjSend.put("UserName", dataPassListener.getUserEmail());
			if (Elgifto_Constants.DEBUG)
				Log.d(TAG, "GetGiftVendors request body: "
						+ jsonObjSend.toString(2));
		} catch (JSONException jsonException) {
			if (Elgifto_Constants.WARN)
				Log.i(TAG,
						"error in GetGiftVendors web service: "
								+ jsonException.toString());
		}

		// Exceptions from the POST are not caught here; VendorsListTask catches and logs them and
		// passes on null.
		return HttpClientPost.SendHttpPost(serviceUrl,
				jsonObjSend);
	}

	/**
	 * @description : passes the vendors response of the selected item to the gift details screen.
	 */
	void ParseVendorsResponse(String strResponse, int position) {
		// Reads the status code from Elgifto_Constants after the request. Only 200 with a
		// non-empty body opens the details screen, -1 shows the unknown-host dialog, and any other
		// code does nothing.
		if (Elgifto_Constants.nRestWSStatusCode == 200) {
			if (strResponse != null && strResponse.length() > 0) {
				GiftDetailsFragment fragment = new GiftDetailsFragment();
				Bundle args = new Bundle();
				args.putString("VendorsResponse", strResponse);
				args.putBoolean("isFromScanner", true);
				args.putBoolean("isFromGiftManager", false);
				// The selected item goes in the Bundle as a Serializable, next to the raw vendors
				// response and flags that mark the scanner as the source.
				args.putSerializable("GiftDetails", upcItemListObj.get(position));
				fragment.setArguments(args);
				// Replacing the activity's content frame and adding to the back stack lets Back
				// return to this scan result list.
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.menu_screen_content_frame, fragment,
								"GiftDetailsFragment")
						.addToBackStack("GiftDetailsFragment").commit();
			}
		} else if (Elgifto_Constants.nRestWSStatusCode == -1) {
			Elgifto_Constants.showUnknownHostDialog(getActivity());
		}
	}

	/**
	 * @description : fetches details of products based on the UPC codes, gives response to {@link GetItemByUPCCodeResponse}.
	 * @param strUPCCode : String of UPC code for which item must be searched in database.
	 * @return String of responded data.
	 */
	public String GetItemByUPCCode(String strUPCCode) throws Exception {

		// The scanned code is appended to the query string as it is.
		String serviceUrl = Elgifto_Constants.match_webservice_url + "GetProductsForUPCCode?upcCode=" + strUPCCode;

		HttpClientGet client = new HttpClientGet(serviceUrl);
		try {
			// A failed request is only logged, and whatever the client holds as its response is
			// still returned.
			client.Execute(HttpClientGet.RequestMethod.GET);
		} catch (Exception e) {
			if (Elgifto_Constants.WARN)
				Log.i(TAG, "error in GetProductsForUPCCode web service: " + e.toString());
		}
		return client.getResponse();
	}

	/**
	 * @description : if the database returns no items, the web lookup {@linkplain googleproductsWS} is used.
	 */
	public void GetItemByUPCCodeResponse(String strResponse) {
		// A 200 response with a non-empty body is parsed into the list; an empty list starts the
		// web fallback with the saved scan content, otherwise the adapter is attached. A 200 with
		// an empty body shows nothing.
		if (Elgifto_Constants.nRestWSStatusCode == 200) {
			if (strResponse != null && strResponse.length() > 0) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic type List<UpcItemDetail>,
				// which Gson needs to build typed list elements.
				Type listType = new TypeToken<List<UpcItemDetail>>() {
				}.getType();
				upcItemListObj = gson.fromJson(strResponse, listType);
				if (upcItemListObj.size() == 0) {
					isWebProduct = true;
					new googleproductsWS().execute(strScanContent);
				} else {
					isWebProduct = false;
					// Attaching the adapter after the list is replaced makes the ListView read the
					// new size and rows.
					listScanGifts.setAdapter(listAdapter);
				}
			}
		} else if (Elgifto_Constants.nRestWSStatusCode != -1) {
			// The message is shown without reopening the scanner, so the user stays on this
			// screen.
			DisplayMessage("No Items found!", false);
		} else {
			Elgifto_Constants.showUnknownHostDialog(getActivity());
		}
	}

	/**
	 * @description : loads list of items received from the web lookup.
	 */
	public void GetItemByGoogleResponse(String strResponse) {
		// Same handling as the database lookup, except that an empty list ends with a "No Items
		// found!" message instead of another lookup.
		if (Elgifto_Constants.nRestWSStatusCode == 200) {
			if (strResponse != null && strResponse.length() > 0) {
				Gson gson = new Gson();
				Type listType = new TypeToken<List<UpcItemDetail>>() {
				}.getType();
				upcItemListObj = gson.fromJson(strResponse, listType);
				if (upcItemListObj.size() == 0) {
					DisplayMessage("No Items found!", false);
				} else {
					listScanGifts.setAdapter(listAdapter);
				}
			}
		} else if (Elgifto_Constants.nRestWSStatusCode != -1) {
			DisplayMessage("No Items found!", false);
		} else {
			Elgifto_Constants.showUnknownHostDialog(getActivity());
		}
	}

	/**
	 * @description : fetches products for the UPC code from the web lookup service, called by async task {@linkplain googleproductsWS}.
	 * @param strUPCCode : String
	 * @return String of response received
	 */
	public String GoogleProducts(String strUPCCode) {
		// Same request shape as GetItemByUPCCode but against the web lookup endpoint; errors are
		// logged and the client's response is still returned.
		String serviceUrl = Elgifto_Constants.match_webservice_url + "GetProductsForUPCCodeFromWeb?upcCode=" + strUPCCode;

		HttpClientGet client = new HttpClientGet(serviceUrl);
		try {
			client.Execute(HttpClientGet.RequestMethod.GET);
		} catch (Exception e) {
			if (Elgifto_Constants.WARN)
				Log.i(TAG, "error in GetProductsForUPCCodeFromWeb web service: " + e.toString());
		}
		String response = client.getResponse();
		if (Elgifto_Constants.DEBUG){
			Log.i(TAG, "GetProductsForUPCCodeFromWeb response: " + response);
		}
		return response;
	}

	public class BarcodeProductDetails extends AsyncTask<String, Void, String> {

		/**
		 * The dialog is built with getActivity() when the task is created, so the task has to be
		 * created while the fragment is attached.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String strResponse = null;
			try {
				// params[0] is the barcode string; on an exception the result stays null, which
				// the response handler treats as showing nothing when the status is 200.
				strResponse = GetItemByUPCCode(params[0]);
			} catch (Exception e) {

				if (Elgifto_Constants.WARN)
					Log.i(TAG, "error in doInBackground of BarcodeProductDetails: " + e.toString());
			}
			return strResponse;

		}

		@Override
		protected void onPostExecute(String result) {

			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();

			// onPostExecute runs on the UI thread, so the handler can update the list and show
			// dialogs.
			GetItemByUPCCodeResponse(result);

		}
	}

	public class googleproductsWS extends AsyncTask<String, Void, String> {

		/**
		 * Built the same way as in BarcodeProductDetails and shown while the web lookup runs.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String strResponse = null;
			try {
				// params[0] is the scan content passed from GetItemByUPCCodeResponse.
				strResponse = GoogleProducts(params[0]);
			} catch (Exception e) {

				if (Elgifto_Constants.WARN)
					Log.i(TAG, "error in doInBackground of GetProductsForUPCCodeFromWeb: " + e.toString());
			}
			return strResponse;

		}

		@Override
		protected void onPostExecute(String result) {

			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();

			// Hands the web result to its own handler, which ends with a message instead of
			// another lookup.
			GetItemByGoogleResponse(result);

		}
	}

	class VendorsListTask extends AsyncTask<Integer, Void, String>{

		ProgressDialog dialog = new ProgressDialog(getActivity());
		/**
		 * The list position of the tapped row, kept so the result can be matched to its
		 * UpcItemDetail.
		 */
		int position;

		VendorsListTask(int position){
			this.position = position;
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(Integer... params) {
			String strResponse = null;
			try {
				// The Integer parameter is unboxed and widened to the long that getVendors takes.
				strResponse = getVendors(params[0]);
			} catch (Exception e) {
				if (Elgifto_Constants.WARN)
					Log.i(TAG, "error in doInBackground of VendorsListTask: " + e.toString());
			}
			return strResponse;
		}
		@Override
		protected void onPostExecute(String strResponse) {
			if (dialog.isShowing())
				dialog.dismiss();
			// A null response from a failed request is passed on, and ParseVendorsResponse then
			// opens no details screen.
			ParseVendorsResponse(strResponse, position);
		}
	}
	/**
	 * @description : creates screen for displaying items retrieved from database corresponding to the barcode of the product.
	 */
	class GiftsListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageLoader imageLoader;

		public GiftsListAdapter(Context mContext) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(mContext.getApplicationContext());
		}

		@Override
		public int getCount() {
			// Reads the shared list directly, so the adapter must not be attached before
			// upcItemListObj is set.
			return upcItemListObj.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row click listener reads upcItemListObj by position itself and does not use
			// getItem.
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup root) {
			ViewHolder holder;
			// A new row is inflated and its views cached in a ViewHolder only when there is no
			// recycled view; fonts are set just once per created row.
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.scan_items_list_view,
						null);
				holder = new ViewHolder();
				holder.ivProduct = (ImageView) convertview
						.findViewById(R.id.product_img);
				holder.tvBrandName = (TextView) convertview
						.findViewById(R.id.brand_name);
				holder.tvBrandName.setTypeface(FontManager.setFont(root
						.getContext(), FontManager.FontType.ROMAN));
				holder.tvPriceRange = (TextView) convertview
						.findViewById(R.id.price);
				holder.tvPriceRange.setTypeface(FontManager.setFont(root
						.getContext(), FontManager.FontType.ROMAN));
				holder.tvProductName = (TextView) convertview
						.findViewById(R.id.product_name);
				holder.tvProductName.setTypeface(FontManager.setFont(root
						.getContext(), FontManager.FontType.ROMAN));
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			UpcItemDetail objectItem = upcItemListObj.get(position);
			// The replacements run in order: "&amp;" is unescaped first so its "&" is then encoded
			// as "%26", spaces become "%20" (so "a b" gives "a%20b"), and doubled slashes are
			// collapsed before ":/" is turned back into "://".
			String imgUrl = (objectItem.ImageUrl == null ? "" : objectItem.ImageUrl).replace("&amp;", "&").replace("elgiftosqot", "'").replace("elgiftodqot", "\"").replace("~", "http://www.shop.example").replace(" ", "%20").replace("&", "%26").replace("'", "%27").replace("\"","%22").replace("//", "/").replace(":/", "://");
			
			if (objectItem != null) {
				// Web lookup items show ItemCondition, Price and ItemName; database items show
				// BrandName, MeanPrice and Name.
				if (isWebProduct) {
					// The density factor picks the requested image size; for example 2.625 falls
					// in the 2.0 to 3.0 range, giving 200 on a phone and 600 on a tablet. Below
					// 0.75 both sizes stay 0.
					float densityFactor = getResources().getDisplayMetrics().density;
					int nHeight=0,nWidth=0;
					if(dataPassListener.isTablet()){
						if (densityFactor >= 0.75 && densityFactor < 1.0) {
							nHeight = 225;
							nWidth = 225;
						} else if (densityFactor >= 1.0 && densityFactor < 1.5) {
							nHeight = 300;
							nWidth = 300;
						} else if (densityFactor >= 1.5 && densityFactor < 2.0) {
							nHeight = 450;
							nWidth = 450;
						} else if (densityFactor >= 2.0 && densityFactor < 3.0) {
							nHeight = 600;
							nWidth = 600;
						} else if (densityFactor >= 3.0) {
							nHeight = 900;
							nWidth = 900;
						}
					}else{
						if (densityFactor >= 0.75 && densityFactor < 1.0) {
							nHeight = 75;
							nWidth = 75;
						} else if (densityFactor >= 1.0 && densityFactor < 1.5) {
							nHeight = 100;
							nWidth = 100;
						} else if (densityFactor >= 1.5 && densityFactor < 2.0) {
							nHeight = 150;
							nWidth = 150;
						} else if (densityFactor >= 2.0 && densityFactor < 3.0) {
							nHeight = 200;
							nWidth = 200;
						} else if (densityFactor >= 3.0) {
							nHeight = 300;
							nWidth = 300;
						}
					}
					// The image is requested through the server's Image/Get endpoint, with the
					// cleaned URL and the chosen maximum size as query parameters.
					imgUrl = Elgifto_Constants.server_url + "Image/Get?url="
							+imgUrl+"&maxWidth="
							+nWidth+"&maxHeight="+nHeight;
					imageLoader.DisplayImage(imgUrl, holder.ivProduct);
					holder.tvBrandName.setText(objectItem.ItemCondition);
					holder.tvPriceRange.setText(objectItem.Price);
					holder.tvProductName.setText(objectItem.ItemName);
				}else{
					// Database items use the phone sizes on every device, since this branch has no
					// tablet check.
					float densityFactor = getResources().getDisplayMetrics().density;

					if (Elgifto_Constants.DEBUG)
					Log.i(TAG, "Density: " + densityFactor);
					int nHeight=0,nWidth=0;
					if (densityFactor >= 0.75 && densityFactor < 1.0) {
						nHeight = 75;
						nWidth = 75;
					} else if (densityFactor >= 1.0 && densityFactor < 1.5) {
						nHeight = 100;
						nWidth = 100;
					} else if (densityFactor >= 1.5 && densityFactor < 2.0) {
						nHeight = 150;
						nWidth = 150;
					} else if (densityFactor >= 2.0 && densityFactor < 3.0) {
						nHeight = 200;
						nWidth = 200;
					} else if (densityFactor >= 3.0) {
						nHeight = 300;
						nWidth = 300;
					}
					imgUrl = Elgifto_Constants.server_url + "Image/Get?url="
							+imgUrl+"&maxWidth="
							+nWidth+"&maxHeight="+nHeight;
					imageLoader.DisplayImage(imgUrl, holder.ivProduct);
					holder.tvBrandName.setText(objectItem.BrandName);
					// MeanPrice is turned into text with String.valueOf before it is shown.
					holder.tvPriceRange.setText(String.valueOf(objectItem.MeanPrice));
					holder.tvProductName.setText(objectItem.Name);
				}
			}
			return convertview;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView ivProduct;
			TextView tvBrandName, tvProductName, tvPriceRange;
		}

	}
	
	/**
	 * @description : error message to be displayed
	 * @param strMsg : message String 
	 * @param isReopen : decides whether the scanner is opened again when the dialog is confirmed
	 */
	public void DisplayMessage(String strMsg, final boolean isReopen) {
		// A true isReopen opens the scanner again with request code 1, so its result comes back
		// through onActivityResult. A false isReopen only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("El Gifto Alert");
		alertDialog.setMessage(strMsg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isReopen) {
							// Kept false so the next onResume does not start a second scanner next
							// to this one.
							isFirstTime = false;
							Intent scanIntent = new Intent(getActivity(),
									RLSampleScannerActivity.class);
							scanIntent.putExtra("intent_multi_scan", false);
							startActivityForResult(scanIntent, 1);
						} else {
							dialog.cancel();
						}
					}
				});
		alertDialog.show();
	}

}
