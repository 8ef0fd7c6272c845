/*
 * Stand-in for the ads SDK's core that engine bridges extend. It holds the activity, app key and
 * message callback it is given and logs what it is asked; it loads no ad, shows no debug screen and
 * asks no config server.
 */
package com.peldetro.sdk.unity;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenUpBaseProxy {
    private static final String TAG = "OpenUpBaseProxy";

    private static Activity activity;
    private static u951b callback;
    private static final Map<String, String> abtConfigs = new ConcurrentHashMap<>();

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity newActivity) {
        activity = newActivity;
    }

    /** The SDK tracks no activity of its own here: it answers the one held. */
    public static Activity getCurrentActivity() {
        return activity;
    }

    public static void unityLogi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void reportIvokePluginMethodSend(String msg) {
        Log.i(TAG, "report: " + msg);
    }

    public static boolean isReportOnlineEnable() {
        return true;
    }

    public static void bindSDKWithPolyProxyCallback(Activity bindActivity, String appKey, u951b polyCallback) {
        activity = bindActivity;
        callback = polyCallback;
        Log.i(TAG, "bindSDKWithPolyProxyCallback: appKey=" + appKey);
    }

    public static void setGameEngineType(int type) {
        Log.i(TAG, "setGameEngineType: " + type);
    }

    public static void setApplicationDefaultFoucus(boolean focus) {
        Log.i(TAG, "setApplicationDefaultFoucus: " + focus);
    }

    public static void onApplicationFocus(boolean focus) {
        Log.i(TAG, "onApplicationFocus: " + focus);
    }

    public static void showVideoDebugActivity() {
        Log.i(TAG, "showVideoDebugActivity");
    }

    public static void showInterstitialDebugActivity() {
        Log.i(TAG, "showInterstitialDebugActivity");
    }

    public static void setRewardVideoLoadCallback() {
        Log.i(TAG, "setRewardVideoLoadCallback");
    }

    /** hbaes128 and aesType are unused: nothing is decrypted here. */
    public static void initAbtConfigJson(String zone, boolean checkNeedDebug, int version, String placementId, String hbaes128, int aesType, String tags) {
        try {
            JSONObject config = new JSONObject().put("zone", zone).put("version", version).put("placementId", placementId);
            abtConfigs.put(tags, config.toString());
        } catch (JSONException e) {
            Log.e(TAG, "initAbtConfigJson", e);
        }
    }

    public static String getAbtConfig(String tags) {
        String config = abtConfigs.get(tags);
        return config == null ? "" : config;
    }

    public static boolean isInterstitialReady(String zone) {
        Log.i(TAG, "isInterstitialReady: " + zone);
        return false;
    }

    /** Nothing loads here, so there is nothing to show: the callback is told so. */
    public static void showInterstitial(String zone) {
        Log.i(TAG, "showInterstitial: " + zone);
        if (callback != null) {
            callback.invokeUnitySendMessage("onInterstitialShowFailed", "no interstitial for zone " + zone, zone);
        }
    }
}
