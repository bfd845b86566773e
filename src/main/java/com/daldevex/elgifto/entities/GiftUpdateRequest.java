/*
 * Request body for updating a gift, written by Gson under the annotated keys. All fields are set
 * once in the constructor, and the class has no getters.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

public class GiftUpdateRequest {
    /**
     * Sent under the key GiftID, not ItemId.
     */
    @SerializedName("GiftID")
    private int itemId;

    @SerializedName("TargetPrice")
    private float targetPrice;

    @SerializedName("UserID")
    private int userId;

    @SerializedName("FriendID")
    private int friendId;

    /**
     * A boxed Boolean, so it can be null, and Gson by default leaves null fields out of the JSON.
     * The primitive isBought is always written.
     */
    @SerializedName("IsDelete")
    private Boolean isDelete;

    @SerializedName("IsBought")
    private boolean isBought;

    public GiftUpdateRequest(int itemId, float targetPrice, int userId, int friendId, Boolean isDelete, boolean isBought) {
        this.itemId = itemId;
        this.targetPrice = targetPrice;
        this.userId = userId;
        this.friendId = friendId;
        this.isDelete = isDelete;
        this.isBought = isBought;
    }

    @Override
    public String toString() {
        return "GiftUpdateRequest{" +
                "itemId=" + itemId +
                ", targetPrice=" + targetPrice +
                ", userId=" + userId +
                ", friendId=" + friendId +
                ", isDelete=" + isDelete +
                ", isBought=" + isBought +
                '}';
    }
}
