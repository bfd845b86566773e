package com.daldevex.elgifto.entities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The occasion-based suggestions: the same JSON as OccasionDataResult, its items read as Occasions.
 */
public class OccasionResponse extends OccasionDataResult {

    /**
     * Round-trips through a JSON tree, so each call builds new Occasions objects; a null list
     * gives null.
     */
    public List<Occasions> getOccasionSuggestions() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(OccasionSuggestions), new TypeToken<List<Occasions>>() {}.getType());
    }
}
