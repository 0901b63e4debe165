/*
 * Stand-in for the dialer maker's account and payment server (login.dialer.example, pay.dialer.example,
 * www.dialer.example), which can't be had here. It answers those hosts' requests sent to it as an HTTP proxy,
 * keeps its accounts in memory and works each answer out from the request. Its payment page is a billing
 * stand-in: it always answers unpaid. Run alone: java stubs/org/fenradex/stub/DialerServer.java PORT
 */
package org.fenradex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DialerServer {

    private final Map<String, String> pendingOtps = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Set<Integer>> takenOffers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public DialerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String user = query.getOrDefault("username", "");
        String result = "failed", extra = "";
        switch (exchange.getRequestURI().getPath()) {
            case "/app/api/signup1.php":
                if (passwords.containsKey(user)) {
                    result = "User already exists";
                } else if (user.matches("\\d{7,15}")) {
                    String otp = String.format("%04d", random.nextInt(10000));
                    pendingOtps.put(user, otp);
                    result = "success";
                    extra = ",\"OTP\":\"" + otp + "\"";
                } else {
                    result = "Invalid Phone Number";
                }
                break;
            case "/app/api/signup2.php":
                if (pendingOtps.containsKey(user) && pendingOtps.get(user).equals(query.get("otp"))) {
                    pendingOtps.remove(user);
                    String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                    passwords.put(user, password);
                    result = "success";
                    extra = ",\"password\":\"" + password + "\"";
                }
                break;
            case "/app/api/login.php":
                if (passwords.containsKey(user) && passwords.get(user).equals(query.get("password"))) {
                    result = "success";
                }
                break;
            case "/app/api/subscribe_offer.php":
                String offer = query.getOrDefault("offerid", "");
                if (passwords.containsKey(user) && offer.matches("[1-9]|1\\d|2[0-7]")
                        && takenOffers.computeIfAbsent(user, u -> new HashSet<>()).add(Integer.valueOf(offer))) {
                    result = "success";
                }
                break;
            case "/app/paypal/mobile_payment.php":
                send(exchange, 200, "text/html", "<html><body><p>No payment was made: payments can't be taken here.</p>"
                        + "<a href=\"http://pay.dialer.example/app/paypal/cancel.php\">Back to the app</a></body></html>");
                return;
            case "/support.html":
                send(exchange, 200, "text/html", "<html><body><h1>Support</h1><p>Dialer support</p></body></html>");
                return;
            default:
                send(exchange, 404, "text/plain", "Not found");
                return;
        }
        send(exchange, 200, "application/json", "{\"result\":\"" + result + "\"" + extra + "}");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DialerServer server = new DialerServer(Integer.parseInt(args[0]));
        System.out.println("Dialer server stand-in listening as a proxy on port " + server.port());
    }
}
