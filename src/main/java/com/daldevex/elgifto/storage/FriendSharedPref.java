/*
 * Keeps friend data in the private ELGIFTO_FRIEND preferences file: one friend object as Gson
 * JSON, a contact type and a skip flag, each under its own key. Every save opens an editor and
 * commits synchronously.
 */
package com.daldevex.elgifto.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daldevex.elgifto.entities.FriendDetails;

/**
 * SharePref details for friends
 */
public class FriendSharedPref implements IFriendSharedPref{

    private SharedPreferences sharedPref;

    public FriendSharedPref(Context context){
        sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveDetails(Object obj) {
        // Accepts any object, but getDetails always parses the JSON as FriendDetails, so fields of
        // another type that FriendDetails lacks are lost on read.
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson  = new Gson();
        String friend = gson.toJson(obj);
        editor.putString(FRIEND_INFO, friend);
        editor.commit();
    }

    @Override
    public void saveContactType(int contactType) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(CONTACT_TYPE, contactType);
        editor.commit();
    }

    @Override
    public void saveSkip(boolean isSkip) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SKIP, isSkip);
        editor.commit();
    }

    @Override
    public FriendDetails getDetails() {
        String friend = sharedPref.getString(FRIEND_INFO, null);
        if(null != friend) {
            Gson gson = new Gson();
            return gson.fromJson(friend, FriendDetails.class);
        }
        return null;
    }

    @Override
    public void clearDetails() {
        // Clears every key in the file, so the skip flag and contact type also fall back to their
        // defaults.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public boolean isSkip() {
        return sharedPref.getBoolean(SKIP, false);
    }

    @Override
    public int getContactType() {
        // Returns 0 when no contact type was ever saved.
        return sharedPref.getInt(CONTACT_TYPE, 0);
    }
}
