/*
 * Sends order requests as JSON POSTs to serverUrl plus a path and reports the results through
 * callbacks. preOrder, queryOrder, restoreOrder and confirmOrder each start a new thread that
 * calls post; the last three go through postOrderId, which wraps the id as pay_orderid and turns
 * any exception into null. A null reply becomes a failure answer. Callbacks run on that worker
 * thread, so a caller that touches UI or engine state must switch threads itself. serverUrl is
 * read each time post builds a URL, so a change affects only later requests.
 */
package org.fennovo;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The game's client for its order server. Each call runs on a worker thread and calls back on
 * it; a request that fails answers success or paid false, and no restore.
 */
public class IapConnection {
    private static final String TAG = "IapConnection";

    /** The order server's address; the system property iap.server overrides it. */
    public static String serverUrl = System.getProperty("iap.server", "http://127.0.0.1:8090");

    public interface PreOrderCallback {
        void onPreOrder(boolean success, String transid, String payOrderId);
    }

    public interface QueryOrderCallback {
        void onQueryOrder(boolean paid, String orderInfo);
    }

    public interface RestoreOrderCallback {
        void onRestore(String iapId);
    }

    /**
     * A reply that lacks transid or pay_orderid still counts as success, with "" from optString,
     * so success true does not guarantee non-empty ids.
     */
    public static void preOrder(TOrderInfo order, PreOrderCallback callback) {
        new Thread(() -> {
            JSONObject reply = null;
            try {
                JSONObject request = new JSONObject()
                        .put("pay_id", order.pay_id)
                        .put("item_id", order.item_id)
                        .put("item_name", order.item_name)
                        .put("item_count", order.item_count)
                        .put("item_type", order.item_type)
                        .put("account", order.account)
                        .put("app_id", order.app_id)
                        .put("third_account", order.third_account);
                reply = post("preOrder", request);
            } catch (Exception e) {
                Log.e(TAG, "preOrder", e);
            }
            // A null reply covers both a thrown exception and a non-200 answer from post, so the
            // callback runs once either way.
            if (reply == null) {
                callback.onPreOrder(false, "", "");
            } else {
                callback.onPreOrder(true, reply.optString("transid"), reply.optString("pay_orderid"));
            }
        }).start();
    }

    public static void queryOrder(String payOrderId, QueryOrderCallback callback) {
        new Thread(() -> {
            JSONObject reply = postOrderId("queryOrder", payOrderId);
            // paid is false when the reply is null or has no boolean paid; orderInfo is the whole
            // reply text, or "" on failure.
            boolean paid = reply != null && reply.optBoolean("paid");
            callback.onQueryOrder(paid, reply == null ? "" : reply.toString());
        }).start();
    }

    public static void restoreOrder(String tid, RestoreOrderCallback callback) {
        new Thread(() -> {
            JSONObject reply = postOrderId("restoreOrder", tid);
            // The callback runs only when the reply has item_name; an empty object, an error
            // status or an exception gives no callback at all, so callers cannot tell "nothing to
            // restore" from a failure.
            if (reply != null && reply.has("item_name")) {
                callback.onRestore(reply.optString("item_name"));
            }
        }).start();
    }

    public static void confirmOrder(String tid) {
        // The reply is ignored, and a failure is only logged.
        new Thread(() -> postOrderId("confirmOrder", tid)).start();
    }

    private static JSONObject postOrderId(String path, String payOrderId) {
        try {
            return post(path, new JSONObject().put("pay_orderid", payOrderId));
        } catch (Exception e) {
            Log.e(TAG, path, e);
            return null;
        }
    }

    /** Posts the JSON body to the server and answers its JSON reply, or null when it fails. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, such as a 404, is treated like a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, path + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The whole body is read before parsing; a body that is not a JSON object makes
                // the constructor throw, and the callers turn that into a failure.
                in.transferTo(bytes);
                return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
            }
        } finally {
            // This runs in finally, so the connection is released on the non-200 return and on
            // exceptions as well.
            connection.disconnect();
        }
    }
}
