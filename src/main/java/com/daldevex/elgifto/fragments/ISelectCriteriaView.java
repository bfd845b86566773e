/*
 * Declares a click-handling contract for choosing criteria: it expands or collapses groups by
 * position, alerts when too many are selected, asks for and shows a matching count, and shows
 * attributes.
 */
package com.daldevex.elgifto.fragments;

import android.view.View;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.Attribute;

import java.util.List;

public interface ISelectCriteriaView extends IElgiftoView, View.OnClickListener {

    public void setExpandGroup(int groupPosition);

    public void setCollapseGroup(int groupPosition);

    public void showAlertOnMoreSelect();

    public void requestForMatchingCount(List<Integer> subCategory);

    public void showMatchingCategoriesCount(int matchingCount);

    public void showAttributes(List<Attribute> attributes);

}
