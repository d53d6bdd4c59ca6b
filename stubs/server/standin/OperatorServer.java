/*
 * Stand-in for the operator's servers that the app talks to and that can't be had here: the sign-in
 * services (MyNumber, MII implicit and explicit identify, OAuth client registration with OCRA, authorize
 * and token) and the call-forward fleetPlanning API. One JDK HttpServer on 127.0.0.1 serves all their
 * paths; its state is kept in memory and every answer is computed from what it issued or was sent.
 */
package standin;

import co.selrania.android.proximus.auth.registration.OCRA;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class OperatorServer {

    public static final String SESSION_COOKIE = "MII_SESSION";

    private static final String ALPHANUMERICS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    protected final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String msisdn;
    private final String appSecret;
    private final String ownSecret = token(32);
    private final HttpServer server;

    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** session id → the msisdn of its subscriber */
    protected final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * @param msisdn    the subscriber whose phone this is
     * @param appSecret the app's OCRA secret (hex), as the app's settings hold it
     */
    public OperatorServer(String msisdn, String appSecret, int port) throws IOException {
        this.msisdn = msisdn;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange, exchange.getRequestURI().getPath().replaceAll("/+", "/"));
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
    }

    public OperatorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The scheme, host and port the app's requests are sent to, e.g. http://127.0.0.1:8765 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    protected void handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.equals("/ws/my-number") && method.equals("GET")) {
            myNumber(exchange);
        } else if (path.equals("/mii/identify/implicit/fls") && method.equals("GET")) {
            implicitIdentify(exchange);
        } else if (path.equals("/oauth/client/challenge") && method.equals("GET")) {
            String identifier = token(16);
            StringBuilder challenge = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                challenge.append(ALPHANUMERICS.charAt(random.nextInt(ALPHANUMERICS.length())));
            }
            challenges.put(identifier, challenge.toString());
            sendJson(exchange, 200, json("identifier", identifier, "challenge", challenge.toString()));
        } else if (path.equals("/oauth/client/response") && method.equals("POST")) {
            clientResponse(exchange, form(readBody(exchange)));
        } else if (path.equals("/oauth/authorize") && method.equals("GET")) {
            authorize(exchange, form(exchange.getRequestURI().getRawQuery()));
        } else if (path.equals("/oauth/token") && method.equals("POST")) {
            token(exchange, form(readBody(exchange)));
        } else if (path.equals("/tb/html/proxy/mii") && method.equals("GET")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String accessToken = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
            if (accessTokens.containsKey(accessToken)) {
                startSession(exchange, accessTokens.get(accessToken));
                send(exchange, 200, "");
            } else {
                send(exchange, 401, "");
            }
        } else {
            send(exchange, 404, "");
        }
    }

    private void myNumber(HttpExchange exchange) throws IOException {
        String date = OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
        JsonObject container = new JsonObject();
        container.add("connection", json("msisdn", msisdn, "networkProvider", "20601", "apn", "internet", "connectionType", "1"));
        container.add("token", json("date", date, "hash", hash(msisdn, date)));
        sendJson(exchange, 200, container);
    }

    private void implicitIdentify(HttpExchange exchange) throws IOException {
        String status = "INVALID";
        String raw = exchange.getRequestURI().getRawQuery();
        String prefix = "x-belgacom-mynumbertoken-v1=";
        if (raw != null && raw.startsWith(prefix)) {
            try {
                String value = URLDecoder.decode(raw.substring(prefix.length()).replace("+", "%2B"), "UTF-8");
                JsonObject container = gson.fromJson(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8), JsonObject.class);
                String number = container.getAsJsonObject("connection").get("msisdn").getAsString();
                JsonObject token = container.getAsJsonObject("token");
                if (hash(number, token.get("date").getAsString()).equals(token.get("hash").getAsString())) {
                    status = "VALID";
                    startSession(exchange, number);
                }
            } catch (RuntimeException ignored) {
                // Not a token of ours: INVALID
            }
        }
        sendJson(exchange, 200, json("status", status));
    }

    private void clientResponse(HttpExchange exchange, Map<String, String> form) throws IOException {
        String challenge = challenges.remove(String.valueOf(form.get("identifier")));
        String response = form.get("response");
        long step = System.currentTimeMillis() / 60000L;
        boolean valid = false;
        for (long t = step - 1; challenge != null && t <= step; t++) {
            valid |= OCRA.generateOCRA(OCRA.OCRA_SUITE, appSecret, "", challenge, "", "", Long.toHexString(t)).equals(response);
        }
        if (valid) {
            String clientId = token(16);
            String clientSecret = token(32);
            clients.put(clientId, clientSecret);
            sendJson(exchange, 200, json("client_id", clientId, "client_secret", clientSecret));
        } else {
            send(exchange, 401, "");
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirectUri = query.get("redirect_uri");
        if (!clients.containsKey(String.valueOf(query.get("client_id"))) || redirectUri == null) {
            send(exchange, 400, "");
            return;
        }
        String code = token(16);
        codes.put(code, query.get("client_id"));
        exchange.getResponseHeaders().add("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?")
                + "code=" + code + "&state=" + query.getOrDefault("state", ""));
        send(exchange, 302, "");
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String clientId = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            if (credentials.length == 2 && credentials[1].equals(clients.get(credentials[0]))) {
                clientId = credentials[0];
            }
        }
        if (clientId == null) {
            send(exchange, 401, "");
            return;
        }
        String grantType = String.valueOf(form.get("grant_type"));
        boolean granted = grantType.equals("authorization_code") && clientId.equals(codes.remove(String.valueOf(form.get("code"))))
                || grantType.equals("refresh_token") && clientId.equals(refreshTokens.remove(String.valueOf(form.get("refresh_token"))));
        if (!granted) {
            send(exchange, 400, "");
            return;
        }
        String accessToken = token(24);
        String refreshToken = token(24);
        accessTokens.put(accessToken, msisdn);
        refreshTokens.put(refreshToken, clientId);
        JsonObject tokens = json("access_token", accessToken, "refresh_token", refreshToken);
        // Access tokens issued here never expire and are never removed, whatever expires_in says,
        // so a request made after the hour still succeeds. The response also has no token_type,
        // which an OAuth 2.0 token response must carry.
        tokens.addProperty("expires_in", 3600);
        sendJson(exchange, 200, tokens);
    }

    private void startSession(HttpExchange exchange, String subscriber) {
        String session = token(24);
        sessions.put(session, subscriber);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }

    /** The subscriber of the session cookie the request carries, or null. */
    protected String subscriberOf(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? List.<String>of() : headers) {
            for (String part : header.split(";")) {
                String cookie = part.trim();
                if (cookie.startsWith(SESSION_COOKIE + "=") && sessions.containsKey(cookie.substring(SESSION_COOKIE.length() + 1))) {
                    return sessions.get(cookie.substring(SESSION_COOKIE.length() + 1));
                }
            }
        }
        return null;
    }

    private String hash(String number, String date) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((number + date + ownSecret).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(Character.forDigit(random.nextInt(16), 16));
        }
        return token.toString();
    }

    private static JsonObject json(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return values;
    }

    protected static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, status, gson.toJson(body));
    }

    protected static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
