/*
 * A category entry with price bounds, a range label and an image URL, in public fields;
 * Serializable.
 */
package com.daldevex.elgifto.entities;

import java.io.Serializable;

public class CategoryListModel implements Serializable {
	public String CategoryId;
	public float MinimumPrice;
	public float MaximumPrice;
	public String PriceRange;
	public String SubCategoryId;
	public String SubCategory;
	public String Name;
	public String ImageUrl;
}
