/*
 * View contract that receives category and staff-pick responses, exposes the category, staff-pick
 * and occasion lists it holds, and handles a row click by position.
 */
package com.daldevex.elgifto.fragments;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.Category;
import com.daldevex.elgifto.entities.CategoryResponse;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.entities.StaffPickResponse;
import com.daldevex.elgifto.entities.StaffPicks;

import java.util.List;

public interface IMatchingCategoriesView extends IElgiftoView {
	public List<Category> getCategories();
	public void showMatchingCategories(CategoryResponse categoryResponse);
	public void showStaffPicks(StaffPickResponse staffPickResponse);
	public List<StaffPicks> getStaffPicksList();
	public List<Occasions> getOccasionsList();
	public void onItemClickAction(int position);
}
