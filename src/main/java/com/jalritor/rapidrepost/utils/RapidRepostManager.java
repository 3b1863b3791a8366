/*
 * Keeps the signed-in session in a private preferences file: the access token and the user's id,
 * each read back as null when absent. Writes use apply, so they reach disk in the background while
 * later reads through the same preferences already see them.
 */
package com.jalritor.rapidrepost.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored session: the token and the id of the signed-in user.
 */
public class RapidRepostManager {

    static final String PREFERENCES = "rapidrepost";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_ID = "id";
    private SharedPreferences preferences;

    public RapidRepostManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Null when no one is signed in.
     */
    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public void resetAccessToken() {
        // Clears only the token; the stored id is left in place.
        preferences.edit().remove(KEY_ACCESS_TOKEN).apply();
    }

    public String getId() {
        return preferences.getString(KEY_ID, null);
    }

    public void setId(String id) {
        preferences.edit().putString(KEY_ID, id).apply();
    }
}
