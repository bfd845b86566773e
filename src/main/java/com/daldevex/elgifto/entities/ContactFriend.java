/*
 * Holds a friend record and converts it to and from JSON. toJson writes every field under the
 * column-name constants, and fromJson reads the same keys back. There are no setters, so outside
 * this class the fields can only be set through the constructors. JSON errors are logged rather
 * than thrown in both directions, so callers always get a result.
 */
package com.daldevex.elgifto.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFriend {
    public static final String TAG = ContactFriend.class.getSimpleName();

    public static final String TABLE_NAME = "FRIEND";
    /**
     * These column constants are also the JSON keys in toJson and fromJson, so renaming one
     * changes both formats.
     */
    public static final String ROW_ID = "_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String DATE_OF_BIRTH = "date_of_birth";
    public static final String BITMAP_URI = "bitmap_uri";
    public static final String DEVICE_CONTACT_FLAG = "device_contact_flag";
    public static final String DEVICE_CONTACT_ID = "device_contact_id";
    public static final String NOTIFY = "notification";

    private int id;
    private String firstName;
    private String lastName;
    private String dateOfBirth;
    /**
     * Starts as "" only for the no-argument constructor; the other constructors store what they
     * are given, and fromJson stores null when the key is absent.
     */
    private String bitmapUri = "";
    private boolean deviceContactFlag;
    private int deviceContactId;
    private boolean notify;

    /**
     * Used by fromJson; all fields start at their defaults: 0, null, false, and "" for bitmapUri.
     */
    public ContactFriend() {
        super();
    }

    public ContactFriend(int id, String firstName, String lastName, String dateOfBirth, String bitmapUri,
                         boolean deviceContactFlag, int deviceContactId, boolean notify) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.bitmapUri = bitmapUri;
        this.deviceContactFlag = deviceContactFlag;
        this.deviceContactId = deviceContactId;
        this.notify = notify;
    }

    /**
     * Has no id or notify parameter, so id stays 0 and notify stays false.
     */
    public ContactFriend(String firstName, String lastName, String dateOfBirth, String bitmapUri,
                         boolean deviceContactFlag, int deviceContactId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.bitmapUri = bitmapUri;
        this.deviceContactFlag = deviceContactFlag;
        this.deviceContactId = deviceContactId;
    }

    /**
     * A missing name, birth date or image URI reads as null, as toJson leaves null values out.
     * Any other missing key or malformed JSON is only logged. The friend is still returned, with
     * the fields read before the failure and defaults for the rest.
     */
    public static ContactFriend fromJson(String string) {
        ContactFriend friend = new ContactFriend();
        try {
            JSONObject jsonObject = new JSONObject(string);
            // The id is read first, so JSON without _id leaves every other field at its default.
            friend.id = jsonObject.getInt(ROW_ID);
            friend.firstName = jsonObject.optString(FIRST_NAME, null);
            friend.lastName = jsonObject.optString(LAST_NAME, null);
            friend.dateOfBirth = jsonObject.optString(DATE_OF_BIRTH, null);
            friend.bitmapUri = jsonObject.optString(BITMAP_URI, null);
            friend.deviceContactFlag = jsonObject.getBoolean(DEVICE_CONTACT_FLAG);
            friend.deviceContactId = jsonObject.getInt(DEVICE_CONTACT_ID);
            // notify is read last, so JSON lacking only this key still fills every other field and
            // leaves notify false.
            friend.notify = jsonObject.getBoolean(NOTIFY);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return friend;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getBitmapUri() {
        return bitmapUri;
    }

    public boolean isDeviceContactFlag() {
        return deviceContactFlag;
    }

    public int getDeviceContactId() {
        return deviceContactId;
    }

    public boolean isNotify() {
        return notify;
    }

    /**
     * Writes all eight fields under the column-name keys.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ROW_ID, id);
            jsonObject.put(FIRST_NAME, firstName);
            jsonObject.put(LAST_NAME, lastName);
            jsonObject.put(DATE_OF_BIRTH, dateOfBirth);
            jsonObject.put(BITMAP_URI, bitmapUri);
            jsonObject.put(DEVICE_CONTACT_FLAG, deviceContactFlag);
            jsonObject.put(DEVICE_CONTACT_ID, deviceContactId);
            jsonObject.put(NOTIFY, notify);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // If a put fails, the keys added before it are still in the returned string.
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "ContactFriend{" +
                "id=" + id +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", bitmapUri='" + bitmapUri + '\'' +
                ", deviceContactFlag=" + deviceContactFlag +
                ", deviceContactId=" + deviceContactId +
                ", notify=" + notify +
                '}';
    }
}
