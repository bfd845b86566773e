/*
 * Gson request body for counting the matches of a set of attribute value ids for one user.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchingCountRequest {
    @SerializedName("GUID")
    private String guid;

    /**
     * The field is named email, but its value is sent under the key UserName.
     */
    @SerializedName("UserName")
    private String email;

    @SerializedName("AttributeIds")
    private List<Integer> attrValueIds;

    public MatchingCountRequest(String guid, String email, List<Integer> attrValueIds) {
        this.guid = guid;
        this.email = email;
        this.attrValueIds = attrValueIds;
    }

    @Override
    public String toString() {
        return "MatchingCountRequest{" +
                "guid='" + guid + '\'' +
                ", email='" + email + '\'' +
                ", attrValueIds=" + attrValueIds +
                '}';
    }
}
