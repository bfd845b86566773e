/*
 * Declares a contract that adds nothing to the shared view base.
 */
package com.daldevex.elgifto.fragments;

import com.daldevex.elgifto.base.IElgiftoView;

public interface ISpecialEventView extends IElgiftoView {

}
