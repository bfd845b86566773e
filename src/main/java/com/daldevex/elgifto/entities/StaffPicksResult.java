/*
 * Pairs a page count with a list of TopGiftIdea records.
 */
package com.daldevex.elgifto.entities;

import java.util.List;

public class StaffPicksResult {

    public int TotalPages;

    public List<TopGiftIdea> StaffPicks;
}
