/*
 * Stand-in for the SDK's servers (*.gamesdk.example: sign-in, billing, reports), which are not
 * served: a small JDK HTTP server on 127.0.0.1 answering each request the SDK sends in the JSON
 * shape its models read. Accounts, sessions and orders live in memory; every request is kept in
 * `received` so a run can see it. The answers of each area are in CoreAnswers, LoginAnswers,
 * CenterAnswers and PayAnswers.
 */
package com.fendatro.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    public interface Answer {
        Object answer(Map<String, String> p);
    }

    public static class Account {
        public String uname;
        public String pwd;
        public int uid;
        public String phone = "";
        public int fcm;
        public int adult;
        public int bindPhone;
    }

    public static class Session {
        public String uname;
        public String phone;
        public String code;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, Answer> answers = new HashMap<>();
    private final HttpServer http;
    private int nextId = 10000;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        CoreAnswers.register(this);
        LoginAnswers.register(this);
        CenterAnswers.register(this);
        PayAnswers.register(this);
    }

    /** Starts a server on a free port and points the SDK's requests at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(0);
        server.http.start();
        System.setProperty("fendatro.server", server.base());
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String key, Answer answer) {
        answers.put(key, answer);
    }

    public synchronized Account addAccount(String uname, String pwd) {
        Account account = new Account();
        account.uname = uname;
        account.pwd = pwd;
        account.uid = nextId++;
        accounts.put(uname, account);
        return account;
    }

    /** A new session id, kept with what it stands for. */
    public String newSession(Session session) {
        String id = Long.toHexString(Double.doubleToLongBits(Math.random()));
        sessions.put(id, session);
        return id;
    }

    /** The account logged in under the request's phpsessid, or null. */
    public Account user(Map<String, String> p) {
        Session session = sessions.get(String.valueOf(p.get("phpsessid")));
        return session == null || session.uname == null ? null : accounts.get(session.uname);
    }

    /** The requests received so far whose path and action match, e.g. "/mpsw/index.php#login". */
    public List<Map<String, String>> received(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> p : received) {
                if (key.equals(p.get("path") + "#" + action(p))) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", 1);
        map.put("msg", "");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> err(int ret, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", ret);
        map.put("msg", msg);
        return map;
    }

    private static String action(Map<String, String> p) {
        if (p.containsKey("do")) {
            return p.get("do");
        }
        return p.containsKey("op") ? p.get("op") : "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(read(exchange.getRequestBody()), p);
        p.put("path", exchange.getRequestURI().getPath());
        received.add(p);
        Answer answer = answers.get(p.get("path") + "#" + action(p));
        Object reply;
        try {
            reply = answer == null ? err(0, "unknown request") : answer.answer(p);
        } catch (RuntimeException e) {
            reply = err(0, String.valueOf(e));
        }
        byte[] body = (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
