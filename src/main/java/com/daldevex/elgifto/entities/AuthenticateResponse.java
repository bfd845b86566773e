package com.daldevex.elgifto.entities;

/**
 * What log-in and registration return: the user's Authenticate details, stored as they come.
 */
public class AuthenticateResponse extends Authenticate {

    /**
     * isSkip starts false; an IsSkip field in the JSON overrides it.
     */
    public AuthenticateResponse() {
        super(false);
    }
}
