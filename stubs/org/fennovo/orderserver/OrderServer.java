/*
 * Stand-in for the game's order server, on loopback, for IapConnection. It keeps orders in memory:
 * preOrder makes an unpaid order, queryOrder says whether it is paid, restoreOrder answers the item
 * of a paid, unconfirmed order and confirmOrder marks it delivered. Only pay(), a test's own call,
 * pays an order.
 */
package org.fennovo.orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderServer {
    /** Each order as preOrder sent it, with transid, pay_orderid, paid and confirmed added. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final HttpServer server;

    /** Listens on the given loopback port; 0 takes a free one (see port()). */
    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void pay(String payOrderId) throws Exception {
        orders.get(payOrderId).put("paid", true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = null;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject order = orders.get(request.optString("pay_orderid"));
            switch (exchange.getRequestURI().getPath()) {
                case "/preOrder":
                    int id = nextId.getAndIncrement();
                    request.put("transid", "T" + id).put("pay_orderid", "P" + id).put("paid", false).put("confirmed", false);
                    orders.put("P" + id, request);
                    reply = new JSONObject().put("transid", "T" + id).put("pay_orderid", "P" + id);
                    break;
                case "/queryOrder":
                    reply = order == null ? null : new JSONObject().put("paid", order.getBoolean("paid")).put("order", order);
                    break;
                case "/restoreOrder":
                    boolean restorable = order != null && order.getBoolean("paid") && !order.getBoolean("confirmed");
                    reply = restorable ? new JSONObject().put("item_name", order.getString("item_name")) : new JSONObject();
                    break;
                case "/confirmOrder":
                    if (order != null) {
                        order.put("confirmed", true);
                        reply = new JSONObject();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            reply = null;
        }
        byte[] body = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
