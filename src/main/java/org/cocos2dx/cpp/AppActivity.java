/*
 * Game activity that, once the engine's own onCreate has run, publishes itself and a freshly
 * initialized IappPayment in static fields, which payment code and native callers read.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fennovo.IappPayment;

/**
 * The game's activity. The native side reaches the payment through iappPayment.
 */
public class AppActivity extends Cocos2dxActivity {
    public static Activity cppSharedContext;
    public static IappPayment iappPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cppSharedContext = this;
        // Each creation, including a recreation, replaces any earlier IappPayment instance.
        iappPayment = new IappPayment(this);
        iappPayment.iappPayInit();
    }

    public static native void onIappPayPurchased();

    public static native void onIappPayDidRestored();
}
