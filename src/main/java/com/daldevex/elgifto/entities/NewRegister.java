/*
 * Carries the registration form values in one object: each field is set only by the constructor
 * and read back unchanged by its getter, and no input is checked for null or empty.
 */
package com.daldevex.elgifto.entities;

/**
 * What the user typed to register a new account.
 */
public class NewRegister {
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Held as the plain text given to the constructor and returned as is by getPassword.
     */
    private String password;
    private String regId;

    public NewRegister(String firstName, String lastName, String email, String password, String regId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.regId = regId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getRegId() {
        return regId;
    }
}
