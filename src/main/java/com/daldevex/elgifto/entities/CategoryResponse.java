package com.daldevex.elgifto.entities;

import java.util.List;

/**
 * One page of matching categories; the same JSON as CategoryResponseModel, whose fields it reads.
 */
public class CategoryResponse extends CategoryResponseModel {

    public int getTotalCount() {
        return TotalCount;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public long getSearchSetId() {
        return SearchSetId;
    }

    /**
     * Returns the stored list; null when the JSON has no Categories.
     */
    public List<Category> getCategories() {
        return Categories;
    }
}
