/*
 * One page of gift suggestions for an occasion, with the total page count.
 */
package com.daldevex.elgifto.entities;

import java.util.List;

public class OccasionDataResult {
    public int TotalPages;
    public String Occasion;
    public List<OccasionList> OccasionSuggestions;
}
