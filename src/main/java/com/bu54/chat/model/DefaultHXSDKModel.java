/*
 * Keeps the chat user name and password in the app's default SharedPreferences under "username"
 * and "pwd", committing each save at once. The getters return null while nothing is stored. Roster
 * use and debug mode are false here, and subclasses can override them.
 */
package com.bu54.chat.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Chat settings and the chat account kept between starts; subclasses choose the settings.
 */
public class DefaultHXSDKModel {

    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    protected Context context;

    public DefaultHXSDKModel(Context ctx) {
        context = ctx;
    }

    public boolean getUseHXRoster() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    public void saveHXId(String hxId) {
        prefs().edit().putString(PREF_USERNAME, hxId).commit();
    }

    public String getHXId() {
        return prefs().getString(PREF_USERNAME, null);
    }

    public void savePassword(String pwd) {
        prefs().edit().putString(PREF_PWD, pwd).commit();
    }

    public String getPwd() {
        return prefs().getString(PREF_PWD, null);
    }

    /**
     * Looked up again on every call rather than held in a field.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
