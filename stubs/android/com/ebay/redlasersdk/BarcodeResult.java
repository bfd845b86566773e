/*
 * Stand-in for the RedLaser barcode SDK (not served): one barcode read, as this app uses it (its
 * text and its type's name). Written for this app from its callers.
 */
package com.ebay.redlasersdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeResult implements Parcelable {

	public String barcodeString;
	private final String barcodeType;

	public BarcodeResult(String barcodeType, String barcodeString) {
		this.barcodeType = barcodeType;
		this.barcodeString = barcodeString;
	}

	/**
	 * The barcode a typed text stands for: 13 digits an EAN-13 (12, a UPC-A, read as EAN-13 with a
	 * leading 0), 8 digits an EAN-8, anything else a QR Code.
	 */
	public static BarcodeResult fromText(String text) {
		if (text.matches("\\d{12,13}")) {
			return new BarcodeResult("EAN-13", text.length() == 12 ? "0" + text : text);
		}
		return new BarcodeResult(text.matches("\\d{8}") ? "EAN-8" : "QR Code", text);
	}

	/** "EAN-13", "EAN-8" or "QR Code". */
	public String getBarcodeType() {
		return barcodeType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(barcodeType);
		dest.writeString(barcodeString);
	}

	public static final Parcelable.Creator<BarcodeResult> CREATOR = new Parcelable.Creator<BarcodeResult>() {
		@Override
		public BarcodeResult createFromParcel(Parcel in) {
			return new BarcodeResult(in.readString(), in.readString());
		}

		@Override
		public BarcodeResult[] newArray(int size) {
			return new BarcodeResult[size];
		}
	};
}
