package stubs.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account server (app.user.api.AccountApi), on this machine's loopback. It keeps
 * its accounts, tokens and e-mail codes in memory: registers accounts after an e-mail code check,
 * signs in with a password or a Google id token, refreshes and revokes tokens, links a Google
 * account to an e-mail account, and stores synced purchases (it grants no VIP time: it can't
 * check a purchase with Google). The e-mail it "sends" lands in a mailbox kept here, which
 * {@link #lastCode} reads as a mail reader would. It also refuses Google's OAuth token endpoint
 * (/oauth2/v4/token): purchase verification is a licence check, and a stand-in of it refuses.
 * Every reply is HTTP 200 with the envelope {code, msg, data}.
 */
public final class AccountServer {

    public static final int BAD_CREDENTIALS = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int EMAIL_TAKEN = 409;
    /** Unknown Google account on sign-in; e-mail already registered on Google registration. */
    public static final int GOOGLE_ACCOUNT = 231208;
    private static final long VERIFIED_FOR_MS = 30 * 60_000L;

    private static AccountServer shared;

    /** The server for this process, started on first use. */
    public static synchronized AccountServer shared() {
        if (shared == null) {
            try {
                shared = new AccountServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    private static final class Account {
        long uid;
        String email;
        String passwordHash;
        String salt;
        String firstName;
        String lastName;
        String country;
        String googleId;
        final List<Object> purchases = new ArrayList<>();
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> userTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    /** refresh token -> the access token issued with it (revoked when it is refreshed) */
    private final Map<String, String> accessOfRefresh = new HashMap<>();
    private final Map<String, String> clientTokens = new HashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private long nextUid = 100001;

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        accounts.clear();
        userTokens.clear();
        refreshTokens.clear();
        accessOfRefresh.clear();
        clientTokens.clear();
        mailbox.clear();
        verified.clear();
    }

    /** The last code mailed to this address for this purpose, or null. */
    public synchronized String lastCode(String email, int type) {
        return mailbox.get(key(email, type));
    }

    /** Registers an account as a finished sign-up would have (for a test's starting state). */
    public synchronized void addAccount(String email, String password, String firstName, String lastName) {
        Account account = newAccount(lower(email));
        account.salt = newToken();
        account.passwordHash = hash(account.salt, password);
        account.firstName = firstName;
        account.lastName = lastName;
    }

    public synchronized boolean hasAccount(String email) {
        return accounts.containsKey(email.toLowerCase());
    }

    public synchronized int tokenCount() {
        return userTokens.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
            }
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        int status = 200;
        if (reply instanceof Refusal) {
            status = 401;
            reply = ((Refusal) reply).body;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Refusal {
        final Map<String, String> body = new HashMap<>();
    }

    private Object route(String method, String path, HttpExchange exchange) throws IOException {
        String request = method + " " + path;
        switch (request) {
            // Google's token endpoint issues tokens for valid client credentials or refresh
            // tokens; this stub refuses every request with invalid_client, whatever the form
            // holds.
            case "POST /oauth2/v4/token": {
                Refusal refusal = new Refusal();
                refusal.body.put("error", "invalid_client");
                return refusal;
            }
            case "POST /oauth/token":
                return token(form(exchange));
            case "DELETE /oauth/token": {
                String token = bearer(exchange);
                Long uid = userTokens.remove(token);
                if (uid == null) {
                    return error(UNAUTHORIZED, "invalid token");
                }
                accessOfRefresh.values().remove(token);
                refreshTokens.values().removeIf(owner -> owner.equals(uid));
                return ok(null);
            }
            default:
                break;
        }
        if (!clientTokens.containsKey(bearer(exchange)) && !userTokens.containsKey(bearer(exchange))) {
            return error(UNAUTHORIZED, "invalid token");
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        switch (request) {
            case "GET /users/exists": {
                Map<String, Integer> data = new HashMap<>();
                data.put("exists", accounts.containsKey(lower(query.get("email"))) ? 1 : 0);
                return ok(data);
            }
            case "POST /captcha/email":
                return sendCode(form(exchange));
            case "POST /captcha/email/verify":
                return verifyCode(form(exchange));
            case "POST /users":
                return register(form(exchange));
            case "POST /users/google":
                return registerGoogle(form(exchange));
            case "POST /users/oauth/bind":
                return bind(form(exchange));
            case "GET /users/me":
            case "POST /users/me/purchases": {
                Account account = byUid(userTokens.get(bearer(exchange)));
                if (account == null) {
                    return error(UNAUTHORIZED, "sign in first");
                }
                if (method.equals("POST")) {
                    account.purchases.addAll(gson.fromJson(readBody(exchange), List.class));
                    return ok(null);
                }
                return ok(user(account, null, null));
            }
            default:
                return error(404, "no such call: " + request);
        }
    }

    private Object token(Map<String, String> form) {
        String grant = String.valueOf(form.get("grant_type"));
        switch (grant) {
            case "client_credentials": {
                String token = newToken();
                clientTokens.put(token, form.get("client_id"));
                Map<String, String> data = new HashMap<>();
                data.put("access_token", token);
                return ok(data);
            }
            case "password": {
                Account account = accounts.get(lower(form.get("username")));
                if (account == null || !account.passwordHash.equals(hash(account.salt, form.get("password")))) {
                    return error(BAD_CREDENTIALS, "wrong e-mail or password");
                }
                return signIn(account);
            }
            case "google": {
                JsonObject claims = googleClaims(form.get("id_token"));
                Account account = claims == null ? null : byGoogleId(claims.get("sub").getAsString());
                if (account == null) {
                    return error(GOOGLE_ACCOUNT, "no account for this Google account");
                }
                return signIn(account);
            }
            case "refresh_token": {
                String refresh = form.get("refresh_token");
                Account account = byUid(refreshTokens.remove(refresh));
                userTokens.remove(accessOfRefresh.remove(refresh));
                if (account == null) {
                    return error(UNAUTHORIZED, "invalid refresh token");
                }
                return signIn(account);
            }
            default:
                return error(BAD_CREDENTIALS, "unsupported grant_type");
        }
    }

    private Object sendCode(Map<String, String> form) {
        String email = lower(form.get("email"));
        if (email.isEmpty()) {
            return error(BAD_CREDENTIALS, "e-mail required");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        mailbox.put(key(email, parseInt(form.get("type"))), code);
        return ok(null);
    }

    private Object verifyCode(Map<String, String> form) {
        String email = lower(form.get("email"));
        int type = parseInt(form.get("type"));
        if (!codeMatches(email, type, form.get("code"))) {
            return error(BAD_CREDENTIALS, "wrong code");
        }
        verified.put(key(email, type), System.currentTimeMillis() + VERIFIED_FOR_MS);
        return ok(null);
    }

    private Object register(Map<String, String> form) {
        String email = lower(form.get("email"));
        if (accounts.containsKey(email)) {
            return error(EMAIL_TAKEN, "this e-mail is already registered");
        }
        Long until = verified.remove(key(email, 1));
        if (until == null || until < System.currentTimeMillis()) {
            return error(FORBIDDEN, "confirm the e-mail with its code first");
        }
        String password = form.get("password");
        if (password == null || password.isEmpty()) {
            return error(BAD_CREDENTIALS, "password required");
        }
        Account account = newAccount(email);
        account.salt = newToken();
        account.passwordHash = hash(account.salt, password);
        account.firstName = form.get("first_name");
        account.lastName = form.get("last_name");
        account.country = form.get("country");
        return ok(user(account, null, null));
    }

    private Object registerGoogle(Map<String, String> form) {
        JsonObject claims = googleClaims(form.get("id_token"));
        if (claims == null) {
            return error(BAD_CREDENTIALS, "invalid id token");
        }
        String googleId = claims.get("sub").getAsString();
        String email = lower(claims.get("email").getAsString());
        Account account = byGoogleId(googleId);
        if (account == null) {
            if (accounts.containsKey(email)) {
                return error(GOOGLE_ACCOUNT, "this e-mail already has an account");
            }
            account = newAccount(email);
            account.googleId = googleId;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("uid", account.uid);
        info.put("email", account.email);
        return ok(info);
    }

    private Object bind(Map<String, String> form) {
        String email = lower(form.get("email"));
        Account account = accounts.get(email);
        if (account == null) {
            return error(BAD_CREDENTIALS, "no account for this e-mail");
        }
        if (!codeMatches(email, 8, form.get("code"))) {
            return error(BAD_CREDENTIALS, "wrong code");
        }
        account.googleId = form.get("oauth_id");
        return signIn(account);
    }

    private boolean codeMatches(String email, int type, String code) {
        String sent = mailbox.get(key(email, type));
        return sent != null && sent.equals(code);
    }

    private Object signIn(Account account) {
        String access = newToken();
        String refresh = newToken();
        userTokens.put(access, account.uid);
        refreshTokens.put(refresh, account.uid);
        accessOfRefresh.put(refresh, access);
        return ok(user(account, access, refresh));
    }

    private Map<String, Object> user(Account account, String access, String refresh) {
        Map<String, Object> user = new HashMap<>();
        user.put("access_token", access);
        user.put("refresh_token", refresh);
        user.put("uid", account.uid);
        user.put("email", account.email);
        String name = ((account.firstName == null ? "" : account.firstName) + " "
                + (account.lastName == null ? "" : account.lastName)).trim();
        user.put("nickname", name);
        user.put("vip_expire_time", 0);
        return user;
    }

    private Account newAccount(String email) {
        Account account = new Account();
        account.uid = nextUid++;
        account.email = email;
        accounts.put(email, account);
        return account;
    }

    private Account byUid(Long uid) {
        for (Account account : accounts.values()) {
            if (uid != null && account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    private Account byGoogleId(String googleId) {
        for (Account account : accounts.values()) {
            if (googleId != null && googleId.equals(account.googleId)) {
                return account;
            }
        }
        return null;
    }

    /** The claims of a Google id token (the payload part of the JWT), or null if it is none. */
    private static JsonObject googleClaims(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            // Google id tokens are signed JWTs; here no signature, audience, issuer or expiry is
            // checked, only that the payload parses and holds sub and email.
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            return claims.has("sub") && claims.has("email") ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> error(int code, String msg) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String email, int type) {
        return lower(email) + "/" + type;
    }

    private static String lower(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(readBody(exchange));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
