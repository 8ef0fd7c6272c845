/*
 * Connects the SDK held by OpenUpBaseProxy to a Cocos2d-x C++ game: static methods called from C++
 * forward requests, and results flow back through CppJavaHelper's native wrappers. Methods that
 * need the Activity first run ensureActivity, which falls back from the stored Activity to
 * Cocos2dxActivity's static fields and then getCurrentActivity. Several replies are posted to the
 * Cocos GL thread when the Activity is a Cocos2dxActivity, otherwise made on the current thread.
 * The shared sdkInitialized flag lets initSdk bind only once while an Activity is held.
 */
package com.peldetro.sdk.cocoscpp;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.peldetro.common.tool.AccessPrivacyInfoManager;
import com.peldetro.common.tool.u951b_2;
import com.peldetro.sdk.OpenUpSDK;
import com.peldetro.sdk.unity.OpenUpBaseProxy;
import com.peldetro.sdk.unity.u951b;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CppProxy extends OpenUpBaseProxy {
    /**
     * Set only after a bind in initSdk; together with a non-null Activity it makes later initSdk
     * calls just report success again.
     */
    private static boolean sdkInitialized = false;

    /**
     * Handed to the SDK at bind time. Each message is forwarded to C++ via invokeCppMethod, and
     * calls with no Activity or a null functionName are dropped.
     */
    private static u951b polyCallback = new u951b() {
        @Override
        public void invokeUnitySendMessage(final String functionName, final String data, final String cpadsId) {
            try {
                Activity activity = OpenUpBaseProxy.getActivity();
                if (activity!=null && functionName!=null) {
                    // Both branches do the same work and differ only in thread. runOnGlThread has
                    // no initializer, so it is false unless assigned, and delivery then stays on
                    // the calling thread.
                    if (runOnGlThread && (activity instanceof Cocos2dxActivity)) {
                        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(OpenUpBaseProxy.isReportOnlineEnable()){
                                        String content = "Function:" + functionName + ",cpadsid :" + cpadsId;
                                        reportIvokePluginMethodSend("CocosCpp Send Message :" + content);
                                    }
                                    // Null id or data become empty strings before the native call;
                                    // note the argument order puts the id before the data payload.
                                    invokeCppMethod(functionName, (cpadsId == null) ? "" : cpadsId, (data == null) ? "" : data);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        try {
                            if(OpenUpBaseProxy.isReportOnlineEnable()){
                                String content = "Function:" + functionName + ",cpadsid :" + cpadsId;
                                reportIvokePluginMethodSend("CocosCpp Send Message :" + content);
                            }

                            invokeCppMethod(functionName, (cpadsId == null) ? "" : cpadsId, (data == null) ? "" : data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    private static boolean runOnGlThread;
    public static void setNativeClass(Class clazz){
    }
    /**
     * The (zone, boolean) native callback serves as a general reply channel. initSdk passes its
     * callback handle as decimal text here, while isInterstitialReadyForCpp passes the zone.
     */
    private static void notifyCppCallback(String zone, boolean isReady) {
        CppJavaHelper.callNotifyCocosCppCallback(zone, isReady);
    }

    private static void invokeCppMethod(String functionName, String cpsid, String dataJson) {
        CppJavaHelper.callInvokeCocosCppMethod(functionName, cpsid, dataJson);
    }

    /**
     * Takes an app key and a callback handle from C++. The handle is sent back as text, e.g.
     * 140234 becomes "140234", with true after a bind or false when no Activity can be found. The
     * result reaches C++ only through notifyCppCallback, never as a return value.
     */
    public static void initSdk(final String publicKey, final long callback) {
        // Binding is retried when the Activity reference is null, even if sdkInitialized is
        // already true.
        if (!sdkInitialized || getActivity() == null) {
            u951b_2.藟(new Runnable() {
                @Override
                public void run() {
                    unityLogi("OpenUpPolyProxy ===>", "iniSDK, appKey :" + publicKey + "，callback: " + callback);
                    // The bind needs the Activity, so it is resolved first. Without one, C++ gets
                    // false and sdkInitialized stays false, so a later call can retry.
                    ensureActivity();
                    if (getActivity() != null) {
                        bindSDKWithPolyProxyCallback(getActivity(), publicKey, polyCallback);
                        setGameEngineType(21);
                        setApplicationDefaultFoucus(true);
                        notifyCppCallback(String.valueOf(callback), true);
                        // Set last, so an exception thrown by the bind or settings calls leaves
                        // the flag false.
                        sdkInitialized = true;
                    } else {
                        notifyCppCallback(String.valueOf(callback), false);
                    }
                }
            });
        } else {
            unityLogi("OpenUpPolyProxy ===>", "initSDKByZone has be called, need not to be called again!");
            // On a repeat call the reply is queued with runOnGLThread when the Activity is a
            // Cocos2dxActivity.
            if (getActivity() instanceof Cocos2dxActivity) {
                ((Cocos2dxActivity) getActivity()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            notifyCppCallback(String.valueOf(callback), true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    notifyCppCallback(String.valueOf(callback), true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when an Activity is already stored. Lifecycle callbacks are registered only on
     * this resolving path, forwarding resumes and pauses of the stored Activity as
     * onApplicationFocus(true) and onApplicationFocus(false).
     */
    private static void ensureActivity() {
        if (getActivity() != null) {
            return;
        }
        findActivityByReflection();
        Activity activity = getActivity();
        if (activity == null) {
            activity = getCurrentActivity();
            if (activity != null) {
                setActivity(activity);
            }
        }
        if (activity == null) {
            return;
        }
        // registerActivityLifecycleCallbacks exists from API level 14; the strict comparison
        // registers only above ICE_CREAM_SANDWICH (14).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Identity comparison with the stored Activity ignores other Activities in the
                    // app, so only that one drives focus.
                    if (activity == getActivity()) {
                        onApplicationFocus(true);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == getActivity()) {
                        onApplicationFocus(false);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Reads Cocos2dxActivity's static sContext by reflection, and scans the declared fields when
     * that value is not a Cocos2dxActivity. Any failure, such as NoSuchFieldException for a
     * missing field, is caught and leaves the Activity unset.
     */
    private static void findActivityByReflection() {
        try {
            unityLogi("OpenUpPolyProxy ===>", "try to load Cocos2dxActivity class");
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            if (clazz == null) {
                return;
            }
            unityLogi("OpenUpPolyProxy ===>", "try to get cocos2dxActivity's sContext field");
            Field field = clazz.getDeclaredField("sContext");
            field.setAccessible(true);
            // field.get(null) reads a static field; the instanceof check rejects a context that is
            // not a Cocos2dxActivity.
            Object obj = field.get(null);
            if (obj != null && obj instanceof Cocos2dxActivity) {
                unityLogi("OpenUpPolyProxy ===>", "find the currentActivity is org.cocos2dx.lib.Cocos2dxActivity");
                setActivity((Cocos2dxActivity) obj);
                return;
            }

            unityLogi("OpenUpPolyProxy ===>", "will find the currentActivity in all fields.");
            Field[] fields = clazz.getDeclaredFields();
            if (fields == null) {
                return;
            }

            // take the first static field typed as an Activity
            for (Field f : fields) {
                String name = f.getType().getName();
                unityLogi("OpenUpPolyProxy ===>", name);
                if (name.equals("android.app.Activity") || name.equals("org.cocos2dx.lib.Cocos2dxActivity")) {
                    f.setAccessible(true);
                    Object fieldValue = f.get(null);
                    // The loop stops at the first field whose declared type matches, even when its
                    // value is null, so later fields are never tried. A non-static match makes
                    // f.get(null) throw NullPointerException, which the outer catch absorbs.
                    if (fieldValue != null && fieldValue instanceof Cocos2dxActivity) {
                        unityLogi("OpenUpPolyProxy ===>", "find the currentActivity");
                        setActivity((Cocos2dxActivity) fieldValue);
                    }
                    unityLogi("OpenUpPolyProxy ===>", "has found the currentActivity");
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes all seven arguments unchanged to initAbtConfigJson inside a Runnable given to
     * u951b_2.锛, whereas most methods here use u951b_2.藟.
     */
    protected static void initAbtConfigJsonForCpp(final String zone, final boolean bCheckNeedDebug, final int abtTestVersion, final String abtTestPlacementId, final String hbaes128, final int aesType, final String hashappkey) {
        u951b_2.锛(new Runnable() {
            @Override
            public void run() {
                unityLogi("OpenUpPolyProxy ===>", "java call initAbtConfigJson zone: " + zone + ", tags: " + hashappkey);
                initAbtConfigJson(zone, bCheckNeedDebug, abtTestVersion, abtTestPlacementId, hbaes128, aesType, hashappkey);
            }
        });
    }

    /**
     * Answers synchronously. With no stored Activity it returns an empty string without calling
     * getAbtConfig, and it does not try ensureActivity first.
     */
    protected static String getAbtConfigForCpp(String tags) {
        if (getActivity() == null) {
            return "";
        }
        return getAbtConfig(tags);
    }

    /**
     * This and the other show or callback wrappers only log, then hand the base-class call to
     * u951b_2.藟 inside a Runnable; nothing is returned to C++.
     */
    protected static void showRewardDebugActivityForCpp() {
        u951b_2.藟(new Runnable() {
            @Override
            public void run() {
                unityLogi("OpenUpPolyProxy ===>", "java call showRewardDebugActivityForCpp()");
                showVideoDebugActivity();
            }
        });
    }

    protected static void setRewardVideoLoadCallbackForCpp() {
        u951b_2.藟(new Runnable() {
            @Override
            public void run() {
                unityLogi("OpenUpPolyProxy ===>", "java call setRewardVideoLoadCallbackForCpp()");
                setRewardVideoLoadCallback();
            }
        });
    }

    protected static void showInterstitialDebugActivityForCpp() {
        u951b_2.藟(new Runnable() {
            @Override
            public void run() {
                unityLogi("OpenUpPolyProxy ===>", "java call showInterstitialDebugActivity()");
                showInterstitialDebugActivity();
            }
        });
    }

    /**
     * Replies through the (zone, boolean) native callback instead of a return value, so C++
     * matches the answer by the zone string it passed in.
     */
    protected static void isInterstitialReadyForCpp(final String zone) {
        u951b_2.藟(new Runnable() {
            @Override
            public void run() {
                unityLogi("OpenUpPolyProxy ===>", "call isInterstitialReadyForCpp(" + zone + ")");
                // Read once and captured as final, so the GL-thread task reports the same value
                // that was logged.
                final boolean isReady = isInterstitialReady(zone);
                if (getActivity() instanceof Cocos2dxActivity) {
                    ((Cocos2dxActivity) getActivity()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                notifyCppCallback(zone, isReady);
                                unityLogi("OpenUpPolyProxy ===>", "call isInterstitialReadyForCpp: " + isReady);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        notifyCppCallback(zone, isReady);
                        unityLogi("OpenUpPolyProxy ===>", "call isInterstitialReadyForCpp: " + isReady);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    protected static void showInterstitialForCpp(final String zone) {
        u951b_2.藟(new Runnable() {
            @Override
            public void run() {
                unityLogi("OpenUpPolyProxy ===>", "call showInterstitialForCpp()");
                showInterstitial(zone);
            }
        });
    }

    /**
     * Resolves the Activity first and drops the id when none is found, so the SDK is not called.
     */
    protected static void setCustomerIdForCpp(final String customerId) {
        ensureActivity();
        if (getActivity() == null) {
            unityLogi("OpenUpPolyProxy ===>", "Fail to Call setCustomerIdForCpp, because of the activity object is not got.");
            return;
        }
        OpenUpSDK.setCustomerId(customerId);
    }

    /**
     * Maps C++ integer codes onto the SDK enum: 1 is Accepted, 2 is Defined, and any other number,
     * e.g. 0 or 7, is Unkown.
     */
    public static void updateAccessPrivacyInfoStatus(int status) {
        ensureActivity();
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("OpenUpPolyProxy ===>", "Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
            return;
        }

        if (status == 1) {
            OpenUpSDK.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        } else if (status == 2) {
            OpenUpSDK.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        } else {
            OpenUpSDK.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        }
    }

    /**
     * Inverse of updateAccessPrivacyInfoStatus: 1 for Accepted, 2 for Defined, and 0 for anything
     * else. A missing Activity also yields 0, so 0 alone cannot tell the two cases apart.
     */
    public static int getAccessPrivacyInfoStatus() {
        ensureActivity();
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("OpenUpPolyProxy ===>", "Fail to Call getAccessPrivacyInfoStatus, because of the activity object is not got.");
            return 0;
        }

        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status = OpenUpSDK.getAccessPrivacyInfoStatus(activity);
        if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            return 1;
        } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Replies through the three-argument native callback keyed by callbackId. It sends code 0 with
     * a message when no Activity exists, or 1 or 2 from the SDK's accepted or Defined callback.
     */
    public static void notifyAccessPrivacyInfoStatus(final String callbackId) {
        ensureActivity();
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("OpenUpPolyProxy ===>", "Fail to Call notifyAccessPrivacyInfoStatus, because of the activity object is not got.");
            CppJavaHelper.callNotifyCocosCppCallback2(callbackId, 0, "Failed, the activity object is not got.");
            return;
        }

        OpenUpSDK.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), new OpenUpSDK.OpenUpAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                CppJavaHelper.callNotifyCocosCppCallback2(callbackId, 1, "User consent.");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                CppJavaHelper.callNotifyCocosCppCallback2(callbackId, 2, "User refusal to authorize.");
            }
        });
    }

    /**
     * The SDK answers asynchronously, and the result goes back through the (zone, boolean)
     * callback keyed by callbackId. With no Activity the method only logs and returns without
     * replying.
     */
    public static void isEuropeanUnionUser(final String callbackId) {
        ensureActivity();
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("OpenUpPolyProxy ===>", "Fail to Call isEuropeanUnionUser, because of the activity object is not got.");
            return;
        }
        OpenUpSDK.isEuropeanUnionUser(activity.getApplicationContext(), new OpenUpSDK.OpenUpEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                notifyCppCallback(callbackId, isEuropeanUnionUser);
            }
        });
    }
}
