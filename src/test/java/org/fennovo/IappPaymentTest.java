/*
 * Robolectric tests of the in-app payment flow, run against a live HTTP OrderServer on a free
 * loopback port and the IAppPay class. Before each test, setup points IapConnection.serverUrl at a
 * new server and sets IAppPay to unpaid. It then creates AppActivity, whose onCreate initializes
 * IappPayment, and opens the engine's UserDefault preferences, where results are written.
 * IapConnection works on worker threads, so the helpers poll with short sleeps while idling the
 * main looper until the expected calls appear.
 */
package org.fennovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.iapppay.sdk.main.IAppPay;
import com.peldetro.sdk.cocoscpp.ShadowCppJavaHelper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.fennovo.orderserver.OrderServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IappPaymentTest {
    private final List<String> cpp = ShadowCppJavaHelper.calls;
    private OrderServer server;
    private SharedPreferences userDefault;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which port() reads back for serverUrl.
        server = new OrderServer(0);
        IapConnection.serverUrl = "http://127.0.0.1:" + server.port();
        // The result code is static in IAppPay and survives between tests, so it is reset here.
        IAppPay.setResultCode(IAppPay.PAY_UNPAID);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        userDefault = activity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
        // Cleared after setup so that only the calls made by the test are counted.
        cpp.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Buys "gems" and answers the server's order once the C++ side has its result. */
    private JSONObject purchase(boolean payOnServer) throws Exception {
        // Order ids are sequential, so with count orders already stored the new one is "P" +
        // (count + 1), e.g. P2 for a test's second purchase.
        int count = server.orders.size();
        AppActivity.iappPayment.doPurchase("gems", 7, "p123", "consumable");
        // Polls at most 500 times 10 ms, about five seconds, for preOrder to reach the server.
        for (int i = 0; i < 500 && server.orders.size() == count; i++) {
            Thread.sleep(10);
        }
        JSONObject order = server.orders.get("P" + (count + 1));
        if (payOnServer) {
            // Marks the order paid only on the server; paidPurchaseNeedsServerConfirmation shows
            // that the client's result depends on this server state.
            server.pay(order.getString("pay_orderid"));
        }
        // Waits for one C++ call beyond those already recorded, which is this purchase's
        // onIappPayPurchased.
        awaitCpp(cpp.size() + 1);
        return order;
    }

    /**
     * Idles the main looper on every turn so work posted there can run while worker threads
     * finish; after about five seconds it stops without failing.
     */
    private void awaitCpp(int calls) throws InterruptedException {
        for (int i = 0; i < 500 && cpp.size() < calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void restore(String payOrderId) throws Exception {
        AppActivity.iappPayment.restorePurchase(payOrderId);
        // Waits until at least one call is recorded in total; a restore that sends nothing to C++
        // therefore spends the full five seconds here.
        awaitCpp(1);
    }

    @Test
    public void startInitsBillingSdk() {
        assertTrue(ShadowLog.getLogsForTag("IAppPay").stream()
                .anyMatch(log -> log.msg.equals("init: appId=IAPPPAY_APP_ID, waresId=524724")));
    }

    @Test
    public void unpaidPurchaseReportsSdkCode() throws Exception {
        JSONObject order = purchase(false);
        // The stored order shows what the client sent: pay_id 1, item_count 1, account p123#01 and
        // third_account p123, all derived from the arguments "p123" and 7.
        assertEquals("{\"pay_id\":1,\"item_id\":7,\"item_name\":\"gems\",\"item_count\":1,\"item_type\":\"consumable\","
                + "\"account\":\"p123#01\",\"app_id\":\"IAPPPAY_APP_ID\",\"third_account\":\"p123\","
                + "\"transid\":\"T1\",\"pay_orderid\":\"P1\",\"paid\":false,\"confirmed\":false}", order.toString());
        assertTrue(ShadowLog.getLogsForTag("IAppPay").stream()
                .anyMatch(log -> log.msg.equals("startPay: transid=T1&appid=IAPPPAY_APP_ID")));
        assertEquals(List.of("onIappPayPurchased()"), cpp);
        assertEquals("gems", userDefault.getString("onIappPayPurchased=iapId", null));
        // With IAppPay unpaid, its code 2 is passed through as the result.
        assertEquals(IAppPay.PAY_UNPAID, userDefault.getInt("onIappPayPurchased=result", 0));
    }

    @Test
    public void paidPurchaseNeedsServerConfirmation() throws Exception {
        IAppPay.setResultCode(0);
        JSONObject paid = purchase(true);
        assertEquals(0, userDefault.getInt("onIappPayPurchased=result", 1));
        assertEquals(paid.getString("pay_orderid"), userDefault.getString("onIappPayPurchased=orderId", null));
        purchase(false);
        assertEquals(List.of("onIappPayPurchased()", "onIappPayPurchased()"), cpp);
        // On the second purchase IAppPay reports paid but the server does not, so the result is -1
        // and orderId still holds the first order's id.
        assertEquals(-1, userDefault.getInt("onIappPayPurchased=result", 1));
        assertEquals(paid.getString("pay_orderid"), userDefault.getString("onIappPayPurchased=orderId", null));
    }

    @Test
    public void restoreAnswersPaidUnconfirmedOrders() throws Exception {
        IAppPay.setResultCode(0);
        String payOrderId = purchase(true).getString("pay_orderid");
        cpp.clear();
        restore("unknown");
        // An unknown id gets an empty object back, so there is no restore callback and no C++
        // call.
        assertTrue(cpp.isEmpty());
        restore(payOrderId);
        assertEquals(List.of("onIappPayDidRestored()"), cpp);
        assertEquals("gems", userDefault.getString("onIappPayDidRestored=iapId", null));
        assertEquals(0, userDefault.getInt("onIappPayDidRestored=result", -1));
    }

    @Test
    public void confirmedOrderIsNotRestored() throws Exception {
        IAppPay.setResultCode(0);
        JSONObject order = purchase(true);
        cpp.clear();
        AppActivity.iappPayment.confirmOrder(order.getString("pay_orderid"));
        // The server updates the same JSONObject that orders holds, so this loop sees confirmed
        // turn true.
        for (int i = 0; i < 500 && !order.getBoolean("confirmed"); i++) {
            Thread.sleep(10);
        }
        restore(order.getString("pay_orderid"));
        // A confirmed order gets an empty object back, so nothing reaches C++ and awaitCpp runs
        // out its time.
        assertTrue(cpp.isEmpty());
    }
}
