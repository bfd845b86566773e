package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of matching gifts, the number of pages and the brands found in the whole result.
 */
public class MatchingGiftResponse {
    @SerializedName("PageCount")
    private int pageCount;

    /**
     * gifts holds one page, while pageCount and brands cover the whole result; a missing list
     * stays null.
     */
    @SerializedName("Gifts")
    private List<MatchingGift> gifts;

    @SerializedName("Brands")
    private List<String> brands;

    public int getPageCount() {
        return pageCount;
    }

    public List<MatchingGift> getGifts() {
        return gifts;
    }

    public List<String> getBrands() {
        return brands;
    }
}
