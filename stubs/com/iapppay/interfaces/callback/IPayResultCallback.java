/*
 * Stand-in for the billing SDK's result callback (see IAppPay in stubs/).
 */
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String resultMsg, String extraMsg);
}
