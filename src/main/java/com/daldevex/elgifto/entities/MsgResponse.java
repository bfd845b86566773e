package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A plain server message; every error body has this shape.
 */
public class MsgResponse {
    /**
     * Subclasses add their own fields beside Message.
     */
    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
