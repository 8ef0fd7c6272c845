package org.cocos2dx.cpp;

import com.peldetro.sdk.cocoscpp.ShadowCppJavaHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the game's C++ side of AppActivity's native methods: it records each call beside
 * CppJavaHelper's.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    @Implementation
    protected static void onIappPayPurchased() {
        ShadowCppJavaHelper.calls.add("onIappPayPurchased()");
    }

    @Implementation
    protected static void onIappPayDidRestored() {
        ShadowCppJavaHelper.calls.add("onIappPayDidRestored()");
    }
}
