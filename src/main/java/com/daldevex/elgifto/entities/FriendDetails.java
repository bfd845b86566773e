package com.daldevex.elgifto.entities;

/**
 * A friend of the user; the same JSON as FriendResult, whose fields it reads.
 */
public class FriendDetails extends FriendResult {

    /**
     * Only names and image are set; the ids keep whatever FriendResult gives them.
     */
    public FriendDetails(String firstName, String lastName, String imageUrl) {
        FirstName = firstName;
        LastName = lastName;
        ImageUrl = imageUrl;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getSocialId() {
        return SocialID;
    }

    public int getId() {
        return FriendID;
    }

    public void setId(int id) {
        FriendID = id;
    }
}
