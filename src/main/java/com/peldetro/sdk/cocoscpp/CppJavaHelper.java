/*
 * Bridges Java calls into native C++ through three native methods. Each native method is reached
 * through a public static wrapper that checks isLoaded and swallows any Throwable, so a failing
 * native call never propagates back into the Java caller.
 */
package com.peldetro.sdk.cocoscpp;

import android.util.Log;

public class CppJavaHelper {
    /**
     * Gates all three wrappers; while it is false they return without touching native code.
     */
    static boolean isLoaded = true;

    public static void callNotifyCocosCppCallback(String zone, boolean isReady) {
        if (isLoaded) {
            // Catching Throwable also covers UnsatisfiedLinkError, which the JVM throws when no
            // native implementation is bound to the method.
            try {
                notifyCocosCppCallback(zone, isReady);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void callNotifyCocosCppCallback2(String callbackId, int errorCode, String msg) {
        if (isLoaded) {
            try {
                notifyCallback2(callbackId, errorCode, msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void callInvokeCocosCppMethod(String functionName, String cpsid, String cpadsResult) {
        if (isLoaded) {
            try {
                invokeCocosCppMethod(functionName, cpsid, cpadsResult);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected static void invokeCppSdk() {
        Log.i("java ===> ", "invokeCppSdk call(), isLoaded :"+isLoaded);
        CppProxy.setNativeClass(CppJavaHelper.class);

    }

    public static native void notifyCocosCppCallback(String zone, boolean isReady);

    public static native void notifyCallback2(String callbackId, int errorCode, String msg);

    public static native void invokeCocosCppMethod(String functionName, String cpsid, String cpadsResult);
}
