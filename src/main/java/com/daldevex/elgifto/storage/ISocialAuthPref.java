/*
 * Declares storage for one social auth profile per provider, with a key constant each for
 * Facebook, Twitter and Google Plus inside the ELGIFTO_SOCIAL_MEDIA preferences file.
 */
package com.daldevex.elgifto.storage;

import com.daldevex.elgifto.entities.SocialAuthProfile;

/**
 * Interface for model client
 */
public interface ISocialAuthPref {

    String PREF_NAME="ELGIFTO_SOCIAL_MEDIA", FACEBOOK_SOCIAL_AUTH_PROFILE = "facebook_social_profile", TWITTER_SOCIAL_AUTH_PROFILE= "twitter_social_profile", GOOGLE_PLUS_SOCIAL_AUTH_PROFILE = "google_plus_social_profile";

    void saveProfile(SocialAuthProfile authProfile);

    SocialAuthProfile getProfile(String provider);

    String getToken(String provider);

    void clearProfile(String provider);

    void clearDetails();
}
