/*
 * Holds one gift idea as public fields whose names match capitalised JSON keys directly, with no
 * annotations.
 */
package com.daldevex.elgifto.entities;

public class TopGiftIdea {

    public int TopGiftIdeaId;

    public String ImageUrl;

    public String GiftName;

    public String Attributes;

    public String CreatedTime;

    public String DisplayAttributes;

    public String delete_ind;

    public int SubCategoryId;

    public String SubCategoryName;
}
