/*
 * One suggested gift for an occasion; both ids are ints and every other field is text.
 */
package com.daldevex.elgifto.entities;

public class OccasionList {

    public String CreatedTime;
    public String GiftName;
    public String DisplayAttributes;
    public String Attributes;
    public String SubCategoryName;
    public int SubCategoryId;
    public int UpComingSeasonGiftIdeaId;
    public String ImageUrl;
    public String delete_ind;
}
