/*
 * Stand-in for the RedLaser barcode SDK's scanning screen (not served; a camera device): there is
 * no camera here, so a subclass hands in the code the user typed. It answers its caller with the
 * barcodes read under "com.ebay.redlasersdk.results", after the first one unless started with
 * "intent_multi_scan" true. Written for this app from its callers.
 */
package com.ebay.redlasersdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public abstract class BarcodeScanActivity extends Activity {

	public static final String RESULTS = "com.ebay.redlasersdk.results";

	protected final ArrayList<BarcodeResult> barcodes = new ArrayList<BarcodeResult>();

	/** One code read; empty text reads nothing. */
	protected void onBarcodeRead(String text) {
		if (text.trim().length() == 0) {
			return;
		}
		barcodes.add(BarcodeResult.fromText(text.trim()));
		if (!getIntent().getBooleanExtra("intent_multi_scan", false)) {
			doneScanning();
		}
	}

	protected void doneScanning() {
		setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULTS, barcodes));
		finish();
	}
}
