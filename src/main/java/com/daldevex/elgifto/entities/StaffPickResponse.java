/*
 * Wraps a list of staff-picked gifts together with the total page count that is reported alongside
 * it.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StaffPickResponse {
    @SerializedName("TotalPages")
    public int totalPages;
    /**
     * If the JSON has no "StaffPicks" key, Gson leaves this list null rather than empty, so
     * callers should check it before iterating.
     */
    @SerializedName("StaffPicks")
    public List<StaffPicks> staffPicks;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<StaffPicks> getStaffPicks() {
        return staffPicks;
    }

    public void setStaffPicks(List<StaffPicks> staffPicks) {
        this.staffPicks = staffPicks;
    }

    @Override
    public String toString() {
        return "StaffPickResponse{" +
                "totalPages=" + totalPages +
                ", staffPicks=" + staffPicks +
                '}';
    }
}
