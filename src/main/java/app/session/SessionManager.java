/*
 * Reads and writes the signed-in user's id, access token, username and login type in a private
 * SharedPreferences file. createLoginSession stores all four values at once, getUserDetails
 * returns them as a map keyed by the same constants, and logoutUser wipes the file. A key that was
 * never written comes back as null, which other screens read as signed out.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in user's details in shared preferences.
 */
public class SessionManager {

    public static final String PREF_NAME = "UserSession";
    public static final String KEY_ID = "id";
    public static final String KEY_TOKEN = "accessToken";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_LOGINTYPE = "logintype";

    public final SharedPreferences pref;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All four values are written in one edit; commit writes synchronously and its result is
     * ignored.
     */
    public void createLoginSession(String id, String accessToken, String username, String loginType) {
        pref.edit()
                .putString(KEY_ID, id)
                .putString(KEY_TOKEN, accessToken)
                .putString(KEY_USERNAME, username)
                .putString(KEY_LOGINTYPE, loginType)
                .commit();
    }

    /**
     * The map is rebuilt from preferences on each call, so it reflects the latest writes but is
     * not updated afterwards.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_LOGINTYPE, pref.getString(KEY_LOGINTYPE, null));
        return user;
    }

    /** Called by the record screens on start; the preferences are ready once constructed. */
    public void initialize() {
    }

    public void logoutUser() {
        // Clearing removes every key in the file, so getUserDetails afterwards returns null for
        // all four.
        pref.edit().clear().commit();
    }
}
