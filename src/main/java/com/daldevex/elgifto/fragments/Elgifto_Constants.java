package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlertDialog;

import com.daldevex.elgifto.entities.Attributes;
import com.daldevex.elgifto.entities.FriendResult;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide flags, the web service addresses and the last plain HTTP status.
 */
public class Elgifto_Constants {
    public static final boolean DEBUG = false;
    public static final boolean WARN = true;

    public static boolean IsFromBirthdayListOrNotification = false;
    /**
     * One shared, mutable list; SocialContactsActivity indexes it by the tapped row, so it must
     * not change while that screen is open.
     */
    public static List<FriendResult> allFriendsObj = new ArrayList<FriendResult>();

    /**
     * The one server setting: the backend on this machine, or the "elgifto.server" system
     * property; setServerUrl points every address below (and CustomRetrofit and the image
     * service, server_url + "Image/Get") somewhere else.
     */
    public static String server_url, users_webservice_url, match_webservice_url, gifts_webservice_url;

    static {
        // Runs once at class load, so every address is set before first use.
        setServerUrl(System.getProperty("elgifto.server", "http://127.0.0.1:8080/"));
    }

    public static void setServerUrl(String url) {
        server_url = url;
        users_webservice_url = url + "UserService/";
        match_webservice_url = url + "MatchService/";
        gifts_webservice_url = url + "GiftService/";
    }

    /**
     * Status of the last HttpClientGet/HttpClientPost call: the HTTP code, or -1 when the server
     * could not be reached.
     */
    public static int nRestWSStatusCode;

    public static class AppData {
        public List<Attributes> arAttributes = new ArrayList<Attributes>();
    }

    /**
     * One AppData per process; its arAttributes list is shared and mutable.
     */
    private static final AppData appData = new AppData();

    public static AppData getAppData() {
        return appData;
    }

    /**
     * Shows a dialog, so it needs a live activity and the UI thread.
     */
    public static void showUnknownHostDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Network error")
                .setMessage("The server could not be reached. Please check your connection and try again.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showBadRequestDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Error")
                .setMessage("The server could not handle the request. Please try again.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
