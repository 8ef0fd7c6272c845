/*
 * Robolectric shadow that replaces CppJavaHelper's three native methods: each call is added to the
 * static calls list as text such as "notifyCocosCppCallback(42, true)", which tests compare
 * exactly.
 */
package com.peldetro.sdk.cocoscpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the game's C++ side of CppJavaHelper's native methods: it records each call.
 */
@Implements(CppJavaHelper.class)
public class ShadowCppJavaHelper {
    /**
     * Calls come from worker threads and the main thread while tests read the list, hence
     * CopyOnWriteArrayList.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void notifyCocosCppCallback(String zone, boolean isReady) {
        calls.add("notifyCocosCppCallback(" + zone + ", " + isReady + ")");
    }

    @Implementation
    protected static void notifyCallback2(String callbackId, int errorCode, String msg) {
        calls.add("notifyCallback2(" + callbackId + ", " + errorCode + ", " + msg + ")");
    }

    @Implementation
    protected static void invokeCocosCppMethod(String functionName, String cpsid, String cpadsResult) {
        calls.add("invokeCocosCppMethod(" + functionName + ", " + cpsid + ", " + cpadsResult + ")");
    }
}
