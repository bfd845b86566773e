/*
 * Gson request body for a page of categories that match a list of attribute ids, with paging
 * values and the user's name.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchingCategoryRequest {
    @SerializedName("GUID")
    private String guid;

    @SerializedName("SearchSetId")
    private int searchSetId;

    /**
     * The list reference is kept as passed, so changes to the caller's list before serialization
     * show up in the request.
     */
    @SerializedName("AttributeIds")
    private List<Integer> attrIds;

    /**
     * Held as text even though it is a count.
     */
    @SerializedName("ItemSampleCount")
    private String itemCount;

    @SerializedName("PageIndex")
    private int page;

    @SerializedName("PageSize")
    private int pageSize;

    @SerializedName("TotalCount")
    private int totalCount;

    @SerializedName("UserName")
    private String userName;

    /**
     * The three int parameters page, pageSize and totalCount sit next to each other, so they are
     * easy to swap at a call site.
     */
    public MatchingCategoryRequest(String guid, int searchSetId, List<Integer> attrIds, String itemCount, int page, int pageSize, int totalCount, String userName) {
        this.guid = guid;
        this.searchSetId = searchSetId;
        this.attrIds = attrIds;
        this.itemCount = itemCount;
        this.page = page;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "MatchingCategoryRequest{" +
                "guid='" + guid + '\'' +
                ", searchSetId=" + searchSetId +
                ", attrIds=" + attrIds +
                ", itemCount='" + itemCount + '\'' +
                ", page=" + page +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", userName='" + userName + '\'' +
                '}';
    }
}
