/*
 * Runnable demonstration with no assertions: it prints logs to stdout and sets up AppActivity,
 * then calls invokeCppSdk and initSdk and idles the main looper so that initSdk's posted work runs
 * before the recorded C++ calls are printed.
 */
package com.peldetro.sdk.cocoscpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's activity as Android does, then makes the C++ side's first calls
 * (`mvn test -Dtest=StartExample`).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getName() + " in " + activity.getPackageName());
        CppJavaHelper.invokeCppSdk();
        CppProxy.initSdk("key", 42);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reached the C++ side: " + ShadowCppJavaHelper.calls);
    }
}
