/*
 * Lets a caller ask, through one boolean query, whether the fragment is currently visible.
 */
package com.daldevex.elgifto.fragments;

public interface IFragmentView {
	boolean isFragmentVisible();
}
