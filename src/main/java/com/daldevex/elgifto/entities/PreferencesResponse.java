package com.daldevex.elgifto.entities;

/**
 * The answer to saving the user's preferences.
 */
public class PreferencesResponse extends MsgResponse {
}
