/*
 * Holds one upcoming-season gift idea as it is read from or written to JSON, with Gson's
 * @SerializedName mapping each capitalised JSON key onto a camel-case field. Every field has a
 * plain getter and setter pair, and toString prints all eight fields in declaration order for
 * logging.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

public class Occasions {

    /**
     * Gson matches these keys case-sensitively, so a payload that spells a key differently, such
     * as "UpcomingSeasonGiftIdeaId", leaves the int at 0 and any String at null.
     */
    @SerializedName("UpComingSeasonGiftIdeaId")
    private int upComingGiftId;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("GiftName")
    private String giftName;

    /**
     * The field name starts with a capital letter, but the JSON key comes from the annotation, so
     * renaming the field does not change the wire format.
     */
    @SerializedName("Attributes")
    private String Attributes;

    @SerializedName("CreatedTime")
    private String createdTime;

    @SerializedName("DisplayAttributes")
    private String displayattribute;
    @SerializedName("SubCategoryId")
    private int subCategoryId;
    @SerializedName("SubCategoryName")
    private String subCategoryName;

    public int getUpComingGiftId() {
        return upComingGiftId;
    }

    public void setUpComingGiftId(int upComingGiftId) {
        this.upComingGiftId = upComingGiftId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getAttributes() {
        return Attributes;
    }

    /**
     * The assignment needs no "this" because the parameter name differs from the field only by the
     * case of its first letter.
     */
    public void setAttributes(String attributes) {
        Attributes = attributes;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDisplayattribute() {
        return displayattribute;
    }

    public void setDisplayattribute(String displayattribute) {
        this.displayattribute = displayattribute;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    @Override
    public String toString() {
        return "Occasions{" +
                "upComingGiftId=" + upComingGiftId +
                ", imageUrl='" + imageUrl + '\'' +
                ", giftName='" + giftName + '\'' +
                ", Attributes='" + Attributes + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", displayattribute='" + displayattribute + '\'' +
                ", subCategoryId=" + subCategoryId +
                ", subCategoryName='" + subCategoryName + '\'' +
                '}';
    }
}
