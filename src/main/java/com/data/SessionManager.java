package com.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cluebix.com.dhokloapp.HomeActivity;

import java.util.HashMap;

/**
 * The signed-in user, kept in SharedPreferences by the login part of the app.
 */
public class SessionManager {
    public static final String PREF_NAME = "DhokloSession";
    public static final String KEY_IS_LOGGED_IN = "IsLoggedIn";
    /** The user's email. */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_ITEM_ADDED = "ItemAdded";

    private final Context context;
    private SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        // pref is set here so the methods below never see it as null.
        load();
    }

    /** Reads the session again. */
    public void load() {
        // MODE_PRIVATE keeps the preferences file to this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // An empty string is returned when no user name is stored.
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, ""));
        return user;
    }

    public void setItemAdded(boolean added) {
        // apply writes to disk in the background. A read right after it already sees the new
        // value.
        pref.edit().putBoolean(KEY_ITEM_ADDED, added).apply();
    }

    /** Sends a user who is not signed in back to the start. */
    public void checkLogin() {
        // A missing key counts as signed out.
        if (!pref.getBoolean(KEY_IS_LOGGED_IN, false)) {
            Intent intent = new Intent(context, HomeActivity.class);
            // NEW_TASK lets this start from a context that is not an activity. CLEAR_TOP closes
            // the screens above an existing HomeActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
