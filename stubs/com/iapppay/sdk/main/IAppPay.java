/*
 * Stand-in for the billing SDK. It shows no pay screen and takes no payment: startPay answers
 * unpaid (a non-zero result code) unless a test's own call has set the code.
 */
package com.iapppay.sdk.main;

import android.app.Activity;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    private static final String TAG = "IAppPay";
    public static final int PAY_UNPAID = 2;

    private static int resultCode = PAY_UNPAID;

    public static void init(Activity activity, int screenType, String appId, String waresId) {
        Log.i(TAG, "init: appId=" + appId + ", waresId=" + waresId);
    }

    public static void startPay(Activity activity, String params, IPayResultCallback callback) {
        Log.i(TAG, "startPay: " + params);
        callback.onPayResult(resultCode, resultCode == 0 ? "paid" : "unpaid", "");
    }

    /** For tests only. */
    public static void setResultCode(int code) {
        resultCode = code;
    }
}
