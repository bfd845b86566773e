/*
 * Single callback that sets the checked state of the entry at a given position.
 */
package com.daldevex.elgifto.fragments;

public interface IBrandFilterView {
	public void setChecked(int position, boolean isChecked);
}
