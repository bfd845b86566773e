/*
 * Caches one OccasionResponse as Gson JSON under a single key in the private ELGIFTO_RECENT
 * preferences file. saveDetails writes it, getDetails reads it back, and clearDetails empties the
 * file.
 */
package com.daldevex.elgifto.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daldevex.elgifto.entities.OccasionResponse;

public class OccasionSharedPref implements IOccasionSharedPref {


    private SharedPreferences sharedPref;

    public OccasionSharedPref(Context context) {
        sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    @Override
    public void saveDetails(Object obj) {
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson  = new Gson();
        String occasion = gson.toJson(obj);
        editor.putString(OCCASION_INFO, occasion);
        editor.commit();
    }

    @Override
    public OccasionResponse getDetails() {
        // Returns null when nothing was saved or after clearDetails; saveDetails accepts any
        // object, but this always parses it as OccasionResponse.
        String occasion = sharedPref.getString(OCCASION_INFO, null);
        if(null != occasion) {
            Gson gson = new Gson();
            return gson.fromJson(occasion, OccasionResponse.class);
        }
        return null;
    }

    @Override
    public void clearDetails() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }
}
