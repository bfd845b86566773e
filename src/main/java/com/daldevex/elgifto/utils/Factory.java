package com.daldevex.elgifto.utils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the maps Gson makes of an untyped JSON array into typed entities.
 */
public class Factory<T> {

    public List<T> deserialize(List<LinkedTreeMap> maps, Class<T> type) {
        Gson gson = new Gson();
        List<T> items = new ArrayList<>();
        for (LinkedTreeMap map : maps) {
            // Going through a JSON tree lets Gson apply the target type's field names and number
            // types to each map.
            items.add(gson.fromJson(gson.toJsonTree(map), type));
        }
        return items;
    }
}
