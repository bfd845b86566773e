package com.daldevex.elgifto.entities;

/**
 * A matching category; the same JSON as CategoryListModel, whose fields it reads.
 */
public class Category extends CategoryListModel {

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getName() {
        return Name;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public String getPriceRange() {
        return PriceRange;
    }

    /**
     * Throws NumberFormatException when SubCategoryId is null or not a whole number.
     */
    public int getSubCategoryId() {
        return Integer.parseInt(SubCategoryId);
    }
}
