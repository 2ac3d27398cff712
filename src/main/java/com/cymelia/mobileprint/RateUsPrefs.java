/*
 * Persists the rate-us prompt state in a private preferences file: success and app-open counters,
 * recorded and saturation dates, rating and feedback flags, the app version and a set of session
 * ids. Every reader takes a key from that file with a default. Every writer opens a fresh editor
 * and applies a single value. Two reset methods clear overlapping groups of keys. The session id
 * set is copied before each change and written back whole.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class RateUsPrefs {

    /**
     * Every read and write in the class goes through this single private preferences file.
     */
    private final SharedPreferences prefs;

    private SharedPreferences getPrefs() { return prefs; }
    private SharedPreferences.Editor getEditor() { return getPrefs().edit(); }

    // base read and write functions
    private boolean readBoolean(String key) {
        // A missing key reads as false, 0 or 0L, so writing these defaults in a reset behaves like
        // clearing the key.
        return getPrefs().getBoolean(key, false);
    }
    private int readInt(String key) {
        return getPrefs().getInt(key, 0);
    }
    private long readLong(String key) { return getPrefs().getLong(key, 0L); }

    private void writeInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a write sees the new value.
        editor.apply();
    }
    private void writeLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }
    private void writeStringSet(String key, Set value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet(key, value);
        editor.apply();
    }
    private void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.apply();
    }

    RateUsPrefs(Context context) {
        prefs = context.getSharedPreferences("preferences_rate_us", Context.MODE_PRIVATE);
        getAppVersion();
    }

    /**
     * Clears the print success count, the app-open count and the recorded date, but leaves the
     * rating flags alone.
     */
    void resetCounters() {
        writeInt("print_success_count", 0);
        writeInt("app_open_count", 0);
        writeLong("date_recorded", 0L);
    }
    /**
     * Clears the rating, do-not-show and feedback flags plus the print count and recorded date;
     * app_open_count is kept.
     */
    void resetRating() {
        writeBoolean("user_rated", false );
        writeBoolean("do_not_show_again", false);
        writeInt("print_success_count", 0);
        writeLong("date_recorded", 0L);
        writeBoolean("feedback_no_button", false);
    }


    // get and set application version

    int getAppVersion() {
        return readInt("app_version");
    }
    void setAppVersion(int appVersion) {
        writeInt("app_version", appVersion);
    }


    // get and set do not show again

    boolean isDoNotShowAgain() {
        return readBoolean("do_not_show_again");
    }
    void setDoNotShowAgain(boolean value) {
        writeBoolean("do_not_show_again", value);
    }

    int getPrintSuccessCount() {
        return readInt("print_success_count");
    }

    /**
     * A saturation date that was never set reads as 0.
     */
    long getSaturationDate() { return readLong("saturation_date"); }
    void setSaturationDate(long saturationDate) {writeLong("saturation_date", saturationDate);}


    /**
     * Unlike the other readers, this returns null when no set has been stored, so callers must
     * check for null.
     */
    Set getSessionIds() {
        return prefs.getStringSet("sessionid", null);
    }


    /**
     * Reads and then writes: a stored count of 3 becomes 4, and a missing count becomes 1.
     */
    void incrementPrintSuccessCount() {
        writeInt("print_success_count", getPrintSuccessCount() + 1);
    }

    boolean isUserRated() { return readBoolean( "user_rated"); }


    /**
     * Double quotes are stripped before removal, so "\"abc\"" removes abc. The result is true
     * whenever a stored set exists, even if the id was not in it; it is false only when no set has
     * been stored.
     */
    boolean removeSessionId(String sessionId) {
        Set sessionSet = getSessionIds();
        if(sessionSet != null) {
            // copy, the set returned by SharedPreferences must not be modified
            sessionSet = new HashSet(sessionSet);
            sessionSet.remove(sessionId.replaceAll("\"", ""));
            new StringBuilder().append("removed session id : ").append(sessionId).append(" Size : ").append(sessionSet.size());
            writeStringSet("sessionid", sessionSet);
            return true;
        }
        return false;
    }

    void addSessionId(String sessionid) {
        // if key is not found, create a new set
        Set sessionSet = getSessionIds();
        // The first id added creates the set.
        if(sessionSet == null) {
            sessionSet = new HashSet();
        } else {
            // copy, the set returned by SharedPreferences must not be modified
            sessionSet = new HashSet(sessionSet);
        }
        // Adding an id that is already present leaves the set unchanged, but the set is still
        // written back.
        sessionSet.add(sessionid);
        new StringBuilder().append("added session id : ").append(sessionid).append(" Size : ").append(sessionSet.size());
        writeStringSet("sessionid", sessionSet);
    }

    void setUserRated( boolean value ) { writeBoolean("user_rated", value); }


    /**
     * Reads the key directly, with the same false default that readBoolean uses.
     */
    boolean isFeedbackNoButton() { return getPrefs().getBoolean("feedback_no_button", false); }

    void setFeedbackNoButton(boolean value) { writeBoolean("feedback_no_button", value); }


}
