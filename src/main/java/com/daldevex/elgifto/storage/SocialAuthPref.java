/*
 * Keeps one Gson-serialized SocialAuthProfile per provider in the private ELGIFTO_SOCIAL_MEDIA
 * preferences file. Every read, write and removal maps the provider string to its key through
 * getKey. A saved profile is therefore found only when its id equals the provider name later used
 * to read it. Each change commits synchronously.
 */
package com.daldevex.elgifto.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daldevex.elgifto.entities.SocialAuthProfile;
import com.daldevex.elgifto.utils.AppConstants;

/**
 * Saves the social media auth profiles
 */
public class SocialAuthPref implements ISocialAuthPref {

    private SharedPreferences sharedPref;

    public SocialAuthPref(Context context){
        sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveProfile(SocialAuthProfile authProfile) {
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson  = new Gson();
        String profile = gson.toJson(authProfile);
        // The profile's id serves as the provider name here, so saving throws when the id is not
        // one of the enum names getKey accepts.
        editor.putString(getKey(authProfile.getId()), profile);
        editor.commit();
    }

    @Override
    public SocialAuthProfile getProfile(String provider) {
        String profile = sharedPref.getString(getKey(provider), null);
        if(null != profile) {
            Gson gson = new Gson();
            return gson.fromJson(profile, SocialAuthProfile.class);
        }
        return null;
    }

    @Override
    public String getToken(String provider) {
        SocialAuthProfile authProfile = getProfile(provider);
        // Returns null when no profile is stored for the provider.
        return ((null == authProfile)?null:authProfile.getAuthToken());
    }

    @Override
    public void clearProfile(String provider) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(getKey(provider));
        editor.commit();
    }

    @Override
    public void clearDetails() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    private  String getKey(String provider){
        String key = null;
        // valueOf is case-sensitive: "facebook" selects the Facebook key, while "Facebook" throws
        // IllegalArgumentException and null throws NullPointerException rather than yielding a
        // null key.
        switch (AppConstants.SocialAuthProvider.valueOf(provider)){

            case facebook: key = FACEBOOK_SOCIAL_AUTH_PROFILE; break;
            case twitter: key = TWITTER_SOCIAL_AUTH_PROFILE; break;
            case googleplus: key = GOOGLE_PLUS_SOCIAL_AUTH_PROFILE; break;
        }
        return key;
    }
}
