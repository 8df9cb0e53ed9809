/*
 * Stand-in for the platform's account server (the real server is not part of this project): a
 * small HTTP server on 127.0.0.1 that keeps its accounts in memory and answers the platform's
 * bind-account, change-email, profile and network-bind requests from them. Error codes: 1 for a
 * wrong uid or token (the client logs out), 20 for an email that another account has, 21 for a
 * wrong password, 22 for a network account bound to another user.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {
    public static class Account {
        public String uid, token, nickname, thumb, email, password;
        public int sex;
        /** network name ("facebook", "twitter", "googleplus") to that network's account id */
        public final Map<String, String> networks = new HashMap<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final HttpServer server;

    /** Starts on the given port of 127.0.0.1; 0 picks a free one. */
    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/", this::handle);
        server.start();
    }

    /** The base address that the platform's requests go to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A new guest account, as the platform's login makes one. */
    public synchronized Account createGuest() {
        Account account = new Account();
        account.uid = String.valueOf(100001 + accounts.size());
        account.token = UUID.randomUUID().toString();
        account.nickname = "Guest" + account.uid;
        account.thumb = "https://thumbs.example/" + account.uid + ".png";
        accounts.put(account.uid, account);
        return account;
    }

    public synchronized Account account(String uid) {
        return accounts.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> query) throws JSONException,
            UnsupportedEncodingException {
        Account account = accounts.get(query.get("uid"));
        boolean loggedIn = account != null && account.token.equals(query.get("token"));
        String email = query.get("email");
        switch (path) {
            case "/user/bind_account":
                JSONObject status = loggedIn ? (emailTaken(email, account) ? error(20, "This email is already taken")
                        : bindEmail(account, email, query.get("password")))
                        : error(1, "Your login has expired, please log in again");
                return new JSONObject().put("status", status);
            case "/user/change_email":
                if (!loggedIn) {
                    return error(1, "Your login has expired, please log in again");
                } else if (!String.valueOf(account.password).equals(query.get("password"))) {
                    return error(21, "Wrong password");
                } else if (emailTaken(email, account)) {
                    return error(20, "This email is already taken");
                }
                account.email = email;
                return error(0, "ok");
            case "/user/profile":
                return !loggedIn ? error(1, "Your login has expired, please log in again") : error(0, "ok")
                        .put("uid", account.uid).put("nickname", account.nickname).put("email", account.email)
                        .put("stat", account.email == null ? 0 : 4)
                        .put("facebook", account.networks.containsKey("facebook"))
                        .put("twitter", account.networks.containsKey("twitter"))
                        .put("googleplus", account.networks.containsKey("googleplus"));
            case "/user/bind_sns":
                if (!loggedIn) {
                    return error(1, "Your login has expired, please log in again");
                }
                String network = query.get("sns"), id = query.get("sns_id");
                for (Account other : accounts.values()) {
                    if (other != account && id != null && id.equals(other.networks.get(network))) {
                        return error(22, "This account is bound to another user");
                    }
                }
                account.networks.put(network, id);
                return error(0, "ok").put("sns", network);
            default:
                return error(404, "Unknown request " + path);
        }
    }

    private JSONObject bindEmail(Account account, String email, String password) throws JSONException,
            UnsupportedEncodingException {
        account.email = email;
        account.password = password;
        return error(0, "ok").put("uid", account.uid).put("nickname", account.nickname)
                .put("sex", String.valueOf(account.sex)).put("thumb", URLEncoder.encode(account.thumb, "UTF-8"));
    }

    private boolean emailTaken(String email, Account account) {
        for (Account other : accounts.values()) {
            if (other != account && email != null && email.equalsIgnoreCase(other.email)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", code).put("msg", message);
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
