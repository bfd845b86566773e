/*
 * Declares a view contract that takes a staff-picks response to display.
 */
package com.daldevex.elgifto.fragments;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.StaffPickResponse;

public interface IStaffPicksView extends IElgiftoView {

    public void showStaffPicks(StaffPickResponse staffPickResponse);

}
