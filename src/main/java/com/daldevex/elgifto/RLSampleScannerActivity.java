package com.daldevex.elgifto;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ebay.redlasersdk.BarcodeScanActivity;

/**
 * The scanner ScannerScreenFragment opens: the code is typed in place of the camera, and Scan
 * hands it back as the barcode read.
 */
public class RLSampleScannerActivity extends BarcodeScanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rl_sample_scanner);
		final EditText etCode = (EditText) findViewById(R.id.scanner_code_et);
		findViewById(R.id.scanner_scan_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whatever was typed, empty included, is handed on as the barcode; nothing checks
				// it here.
				onBarcodeRead(etCode.getText().toString());
			}
		});
		findViewById(R.id.scanner_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the screen without reporting a barcode.
				finish();
			}
		});
	}
}
