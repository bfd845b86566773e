package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to saving a friend: the friend's id and a message.
 */
public class SaveFriendResponse extends MsgResponse {
    /**
     * Stays 0 when the answer has no FriendID.
     */
    @SerializedName("FriendID")
    private int id;

    public int getId() {
        return id;
    }
}
