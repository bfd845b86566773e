/*
 * One page of categories for a search set, with paging totals.
 */
package com.daldevex.elgifto.entities;

import java.util.List;

public class CategoryResponseModel {

	public long SearchSetId;
	public int TotalCount;
	public int TotalPages;
	List<Category> Categories;

}
