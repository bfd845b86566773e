/*
 * Gson fills the private fields from the JSON keys named in the SerializedName annotations, and
 * the getters only read them, so nothing changes after parsing. A key missing from the response
 * leaves its field at the Java default: null for the strings and 0 for the id and the minimum
 * price.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One gift that matches a sub category.
 */
public class MatchingGift {
    @SerializedName("ProductId")
    private long productId;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("BrandName")
    private String brandName;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("PriceRange")
    private String priceRange;

    @SerializedName("MinimumPrice")
    private double minimumPrice;

    /**
     * Kept as text; GiftDetailsFragment parses it with Float.valueOf before setting the rating
     * bar.
     */
    @SerializedName("Rating")
    private String rating;

    @SerializedName("SubCategoryName")
    private String subCategoryName;

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public double getMinimumPrice() {
        return minimumPrice;
    }

    public String getRating() {
        return rating;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
