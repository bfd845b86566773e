/*
 * Holds one item's name, prices, vendor, brand, condition, links and id as public fields, and can
 * be serialized whole.
 */
package com.daldevex.elgifto.fragments;

import java.io.Serializable;

class UpcItemDetail implements Serializable {
	public double fPrice;

	public String Name;
	public String Price;
	public float MeanPrice;
	public String BuyUrl;
	public String ImageUrl;
	public String ItemName;
	public String VendorName;
	public int ProductId;
	public String BrandName;
	public String ItemCondition;
}
