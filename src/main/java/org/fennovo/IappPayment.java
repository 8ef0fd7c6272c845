/*
 * Connects a Cocos2d-x game to the IAppPay SDK. iappPayInit picks a wares id from the fixed
 * channel and initializes the SDK. doPurchase pre-orders through IapConnection, starts SDK payment
 * on the UI thread, and on SDK success re-queries the order before reporting. Results reach the
 * game as keys written through Cocos2dxHelper, followed by a static AppActivity notifier call. The
 * only mutable state is orderId, overwritten by each pre-order callback.
 */
package org.fennovo;

import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class IappPayment {
    /**
     * Fixed at "official", so the switch below always takes its first case; a value matching no
     * case would make init return without calling IAppPay.init.
     */
    private static final String CHANNEL = "official";

    private AppActivity appActivity;
    private String appId = "IAPPPAY_APP_ID";
    /**
     * Set to the pay order id whenever a pre-order callback fires; nothing shown reads it back.
     */
    private String orderId = "";

    public IappPayment(AppActivity activity) {
        appActivity = activity;
    }

    public void iappPayInit() {
        String waresId = "";
        // Wares id depends on the distribution channel of this build
        switch (CHANNEL) {
            case "official":
                waresId = "524724";
                break;
            case "kkp":
                waresId = "523128";
                break;
            case "m4399":
                waresId = "524726";
                break;
            case "hykb":
                waresId = "524219";
                break;
            case "wdjNoCo":
                waresId = "524734";
                break;
            case "yyh":
                waresId = "524734";
                break;
            default:
                return;
        }
        // Passes the static cppSharedContext, not the appActivity stored by the constructor.
        IAppPay.init(AppActivity.cppSharedContext, 1, appId, waresId);
    }

    public void doPurchase(final String item_name, final int itemId, String account, String item_type) {
        TOrderInfo orderInfo = new TOrderInfo();
        orderInfo.pay_id = 1;
        orderInfo.item_id = itemId;
        orderInfo.item_name = item_name;
        orderInfo.item_count = 1;
        orderInfo.item_type = item_type;
        orderInfo.app_id = appId;
        // Only account gets the "#01" suffix, so "abc" yields account "abc#01" and third_account
        // "abc".
        orderInfo.account = account + "#01";
        orderInfo.third_account = account;
        // The success flag is never checked; payment starts with whatever transid and pay_orderid
        // arrive.
        IapConnection.preOrder(orderInfo, (success, transid, pay_orderid) -> {
            orderId = pay_orderid;
            final IPayResultCallback payActivityCallback = (resultCode, resultMsg, extraMsg) -> {
                // SDK code 0 alone is not reported as success: the order is queried first, and a
                // failed query reports -1.
                if (resultCode == 0) {
                    IapConnection.queryOrder(pay_orderid, (orderSuccess, orderinfoString) -> {
                        if (orderSuccess) {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // All keys are written before the notifier runs, so it reads
                                    // this purchase's values.
                                    Cocos2dxHelper.setStringForKey("onIappPayPurchased=iapId", item_name);
                                    Cocos2dxHelper.setIntegerForKey("onIappPayPurchased=result", 0);
                                    Cocos2dxHelper.setStringForKey("onIappPayPurchased=orderId", pay_orderid);
                                    AppActivity.onIappPayPurchased();
                                }
                            });
                        } else {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxHelper.setStringForKey("onIappPayPurchased=iapId", item_name);
                                    Cocos2dxHelper.setIntegerForKey("onIappPayPurchased=result", -1);
                                    AppActivity.onIappPayPurchased();
                                }
                            });
                        }
                    });
                } else {
                    // Any nonzero SDK code is passed through unchanged, and no orderId key is
                    // written.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxHelper.setStringForKey("onIappPayPurchased=iapId", item_name);
                            Cocos2dxHelper.setIntegerForKey("onIappPayPurchased=result", resultCode);
                            AppActivity.onIappPayPurchased();
                        }
                    });
                }
            };
            // For transid "T1" this gives "transid=T1&appid=IAPPPAY_APP_ID".
            final String playerInfo = "transid=" + transid + "&appid=" + appId;
            Log.d("IappPayment", "startingPay");
            // startPay is posted to the activity's UI thread instead of being called on the
            // pre-order callback's thread.
            appActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("IappPayment", "readyToPay");
                    IAppPay.startPay(AppActivity.cppSharedContext, playerInfo, payActivityCallback);
                }
            });
        });
    }

    public void restorePurchase(String tid) {
        // The callback always reports result 0 and writes the keys on its own thread, without
        // runOnGLThread.
        IapConnection.restoreOrder(tid, (iapId) -> {
            Cocos2dxHelper.setStringForKey("onIappPayDidRestored=iapId", iapId);
            Cocos2dxHelper.setIntegerForKey("onIappPayDidRestored=result", 0);
            AppActivity.onIappPayDidRestored();
        });
    }

    public void confirmOrder(String tid) {
        IapConnection.confirmOrder(tid);
    }
}
