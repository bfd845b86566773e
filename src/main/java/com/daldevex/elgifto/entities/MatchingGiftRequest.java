/*
 * Gson request body for a page of gifts in one subcategory of a search set, filtered by brand
 * names and sorted by a named column, in ascending or descending order.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A json data class that holds following attributes and
 * parameterized constructor to instantiate it.
 */
public class MatchingGiftRequest {
    @SerializedName("SubCategoryID")
    private int subCategoryId;

    /**
     * A long here, like CategoryResponseModel.SearchSetId, while MatchingCategoryRequest holds its
     * search set id as an int.
     */
    @SerializedName("SearchSetID")
    private long searchSetId;

    /**
     * The constructor replaces this empty default with the list it receives and keeps that
     * reference. A null argument therefore leaves Brands out of the JSON under Gson's default
     * handling of nulls.
     */
    @SerializedName("Brands")
    private ArrayList<String> brands = new ArrayList<>();

    @SerializedName("PageIndex")
    private int pageIndex;

    @SerializedName("PageSize")
    private int pageSize;

    @SerializedName("SortOrderColumn")
    private String sortOrderCol;

    /**
     * When false, the order is not descending.
     */
    @SerializedName("IsDesc")
    private boolean isDesc;

    @SerializedName("UserName")
    private String userName;

    /**
     * Constructs a new MatchingGiftRequest.
     */
    public MatchingGiftRequest(int subCategoryId, long searchSetId, ArrayList<String> brands, int pageIndex,
                               int pageSize, String sortOrderCol, boolean isDesc, String userName) {
        this.subCategoryId = subCategoryId;
        this.searchSetId = searchSetId;
        this.brands = brands;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sortOrderCol = sortOrderCol;
        this.isDesc = isDesc;
        this.userName=userName;
    }

    @Override
    public String toString() {
        return "MatchingGiftRequest{" +
                "subCategoryId=" + subCategoryId +
                ", searchSetId=" + searchSetId +
                ", brands=" + brands +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", sortOrderCol='" + sortOrderCol + '\'' +
                ", isDesc=" + isDesc +
                ", userName='" + userName + '\'' +
                '}';
    }
}
