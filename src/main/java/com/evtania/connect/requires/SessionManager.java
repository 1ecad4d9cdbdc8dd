/*
 * Wraps one private SharedPreferences file with two values: the raw text of the last server reply
 * under data, and a rated flag that, once set, stays true. Writes use apply, which queues the disk
 * write, while reads in the same process see the new value at once.
 */
package com.evtania.connect.requires;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's last reply and whether the app was rated, in SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "connect_session";
    private static final String KEY_DATA = "data";
    private static final String KEY_RATED = "rated";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveData(String data) {
        pref.edit().putString(KEY_DATA, data).apply();
    }

    /** Null until a reply has been saved. */
    public String getData() {
        return pref.getString(KEY_DATA, null);
    }

    public boolean isRated() {
        return pref.getBoolean(KEY_RATED, false);
    }

    public void setRated() {
        pref.edit().putBoolean(KEY_RATED, true).apply();
    }
}
