package com.daldevex.elgifto.entities;

/**
 * Field names match the JSON keys; Age arrives as a string.
 */
public class FriendResult {
    public int FriendID;
    public String SocialID;
    public String FirstName;
    public String LastName;
    public String Gender;
    public String Age;
    public String ImageUrl;
}
