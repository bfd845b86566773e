package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A vendor selling a gift, with its price and where to buy it.
 */
public class Vendor {
    @SerializedName("VendorName")
    private String vendorName;

    @SerializedName("IsAvailable")
    private boolean isAvailable;

    @SerializedName("Price")
    private double price;

    /**
     * Tapping the vendor opens this address as the vendor_url argument of VendorDetailsFragment.
     */
    @SerializedName("BuyUrl")
    private String buyUrl;

    public String getVendorName() {
        return vendorName;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public double getPrice() {
        return price;
    }

    public String getBuyUrl() {
        return buyUrl;
    }
}
