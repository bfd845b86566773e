/*
 * Describes one staff-picked gift idea deserialized from JSON. It mirrors the fields of Occasions
 * but is keyed by "TopGiftIdeaId" and adds a deleted flag. Each private field is bound to its
 * capitalised JSON key through @SerializedName, exposed by a getter and setter, and listed by
 * toString.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

public class StaffPicks {
    /**
     * Most of these keys, such as "TopGiftIdeaId", also appear as the public field names of
     * TopGiftIdea, whose fields carry the key names directly.
     */
    @SerializedName("TopGiftIdeaId")
    private int topGiftId;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("GiftName")
    private String giftName;
    @SerializedName("Attributes")
    private String attributes;
    @SerializedName("CreatedTime")
    private String createdTime;
    @SerializedName("DisplayAttributes")
    private String displayAttributes;
    @SerializedName("SubCategoryId")
    private int subCategoryId;
    /**
     * The JSON key "IsDeleted" maps to a boolean, and a missing key leaves it false.
     */
    @SerializedName("IsDeleted")
    private boolean isDelete;
    @SerializedName("SubCategoryName")
    private String subCategoryName;

    public int getTopGiftId() {
        return topGiftId;
    }

    public void setTopGiftId(int topGiftId) {
        this.topGiftId = topGiftId;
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
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDisplayAttributes() {
        return displayAttributes;
    }

    public void setDisplayAttributes(String displayAttributes) {
        this.displayAttributes = displayAttributes;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    /**
     * The getter and setter follow the JavaBeans boolean form, so bean tools see the property as
     * "delete", not "isDelete".
     */
    public boolean isDelete() {
        return isDelete;
    }

    /**
     * The assignment needs no "this" because the parameter name delete does not shadow the field.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    @Override
    public String toString() {
        return "StaffPicks{" +
                "topGiftId=" + topGiftId +
                ", imageUrl='" + imageUrl + '\'' +
                ", giftName='" + giftName + '\'' +
                ", attributes='" + attributes + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", displayAttributes='" + displayAttributes + '\'' +
                ", subCategoryId=" + subCategoryId +
                ", isDelete=" + isDelete +
                ", subCategoryName='" + subCategoryName + '\'' +
                '}';
    }
}
