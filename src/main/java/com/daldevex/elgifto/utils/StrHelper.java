/*
 * Static checks for user-entered name, email and password text, plus rounding of a double to two
 * decimals.
 */
package com.daldevex.elgifto.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StrHelper {
	public static Boolean isValidName(String val) {
		if (val != null && val.length() >= 1)
			return true;
		return false;
	}

	public static Boolean isValidEmail(String val) {
		if (TextUtils.isEmpty(val)) 
			return false;
		return Patterns.EMAIL_ADDRESS.matcher(val).matches();  
	}

	/**
	 * Only length is checked: four or more characters of any kind pass, and null fails.
	 */
	public static Boolean isValidPwd(String val) {
		if (val != null && val.length() >= 4)
			return true;
		return false;
	}
	
	/**
	 * Rounds by formatting and reparsing, e.g. 3.14159 becomes "3.14" and then 3.14.
	 */
	public static double RoundTo2Decimals(double val){
	    // fixed symbols so the formatted text parses back with Double.valueOf in any locale
	    DecimalFormat twoDecimals = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
	    return Double.valueOf(twoDecimals.format(val));
	}
}
