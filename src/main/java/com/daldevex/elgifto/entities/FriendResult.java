package com.daldevex.elgifto.entities;

import java.io.Serializable;

/**
 * Field names match the JSON keys; Age arrives as a string. Serializable, so a screen can keep its
 * friend list in its saved state.
 */
public class FriendResult implements Serializable {
    public int FriendID;
    public String SocialID;
    public String FirstName;
    public String LastName;
    public String Gender;
    public String Age;
    public String ImageUrl;
}
