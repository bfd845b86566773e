package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the server returns it, or a skip-mode record with no user.
 */
public class Authenticate {
    @SerializedName("UserID")
    private String userId;

    @SerializedName("Email")
    private String email;

    @SerializedName("GUID")
    private String guid;

    @SerializedName("IsSkip")
    private boolean isSkip;

    /**
     * A skip-mode record: only isSkip is set, and userId, email and guid stay null.
     */
    public Authenticate(boolean isSkip) {
        this.isSkip = isSkip;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isSkip() {
        return isSkip;
    }
}
