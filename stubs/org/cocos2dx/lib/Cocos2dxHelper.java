/*
 * Stand-in for the Cocos2d-x engine's helper (the engine's Java side). The key setters write the
 * engine's UserDefault: SharedPreferences of the running Cocos2dxActivity, where the C++ side
 * reads them back.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivity.getContext().runOnGLThread(runnable);
    }

    public static void setStringForKey(String key, String value) {
        userDefault().edit().putString(key, value).commit();
    }

    public static void setIntegerForKey(String key, int value) {
        userDefault().edit().putInt(key, value).commit();
    }

    private static SharedPreferences userDefault() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
