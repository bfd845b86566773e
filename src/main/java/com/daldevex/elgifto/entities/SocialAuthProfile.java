/*
 * Keeps one profile per social provider, keyed by the provider name in id. All seven values are
 * set once in the constructor, but only the id, token and email have getters, so the image, names
 * and gender cannot be read back through this class.
 */
package com.daldevex.elgifto.entities;

/**
 * A social network profile kept on the device; the id is the provider name.
 */
public class SocialAuthProfile {
    private String id;
    private String authToken;
    private String imageUrl;
    private String firstName;
    private String lastName;
    private String gender;
    private String email;

    public SocialAuthProfile(String id, String authToken, String imageUrl, String firstName,
                             String lastName, String gender, String email) {
        this.id = id;
        this.authToken = authToken;
        this.imageUrl = imageUrl;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getEmail() {
        return email;
    }
}
