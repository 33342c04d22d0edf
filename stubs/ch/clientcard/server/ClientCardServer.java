package ch.clientcard.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on localhost that
 * implements the nine POST endpoints of the app's RestService under /api (accounts with tokens,
 * password checks, profile, the /All data set from data.json beside this file, seen flags per
 * user, feedback) and serves images under /images: uploaded avatars, and a plain placeholder for
 * every other image path named in its data. Replies carry the call's result in their "status".
 */
public class ClientCardServer {

    private static final String IMAGES = "/images/";

    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final byte[] placeholder;
    private int nextUserId = 1;

    private static class Account {
        String password;
        String token;
        JsonObject profile;
        final Set<Integer> seenNews = new HashSet<>();
        final Set<Integer> seenRewards = new HashSet<>();
    }

    private ClientCardServer(int port) throws IOException {
        data = new JsonParser().parse(new InputStreamReader(
                ClientCardServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        placeholder = read(ClientCardServer.class.getResourceAsStream("placeholder.png"));
        for (JsonElement seed : data.getAsJsonArray("accounts")) {
            JsonObject account = seed.getAsJsonObject();
            addAccount(account.get("password").getAsString(), account.get("token").getAsString(),
                    account.getAsJsonObject("profile"));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject reply;
                synchronized (ClientCardServer.this) {
                    String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    reply = answer(exchange.getRequestURI().getPath().substring("/api".length()),
                            body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject());
                }
                send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext(IMAGES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] upload;
                synchronized (ClientCardServer.this) {
                    upload = uploads.get(exchange.getRequestURI().getPath());
                }
                send(exchange, upload != null ? "image/jpeg" : "image/png", upload != null ? upload : placeholder);
            }
        });
        http.start();
    }

    /**
     * Starts the server on the given port of localhost (0: any free port).
     */
    public static ClientCardServer start(int port) throws IOException {
        return new ClientCardServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The data set that /All answers from (data.json as loaded); changes show in the next reply.
     */
    public synchronized JsonObject data() {
        return data;
    }

    /**
     * The feedback texts received, oldest first.
     */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private Account addAccount(String password, String token, JsonObject profile) {
        Account account = new Account();
        account.password = password;
        account.token = token;
        account.profile = profile;
        nextUserId = Math.max(nextUserId, profile.get("id").getAsInt() + 1);
        byEmail.put(profile.get("email").getAsString().toLowerCase(), account);
        byToken.put(account.token, account);
        return account;
    }

    private JsonObject answer(String endpoint, JsonObject request) {
        if ("/Register".equals(endpoint)) {
            return register(request);
        }
        if ("/Login".equals(endpoint)) {
            Account account = byEmail.get(text(request, "username").toLowerCase());
            if (account == null) {
                return result(404, "Unknown e-mail address", null);
            }
            if (!account.password.equals(text(request, "password"))) {
                return result(401, "Wrong password", null);
            }
            return result(200, "", token(account));
        }
        if ("/Forgot".equals(endpoint)) {
            return byEmail.containsKey(text(request, "email").toLowerCase())
                    ? result(200, "restore_password_sent", null)
                    : result(404, "Unknown e-mail address", null);
        }
        Account account = byToken.get(text(request, "token"));
        if (account == null) {
            return result(401, "Unknown token", null);
        }
        switch (endpoint) {
            case "/ChangePassword":
                return changePassword(account, request);
            case "/SetProfile":
                return setProfile(account, request);
            case "/All":
                return result(200, "", all(account));
            case "/NewsSeen":
                account.seenNews.add(request.get("newsId").getAsInt());
                return result(200, "", null);
            case "/RewardSeen":
                account.seenRewards.add(request.get("rewardId").getAsInt());
                return result(200, "", null);
            case "/Feedback":
                feedback.add(text(request, "text"));
                return result(200, "Thank you for your feedback", null);
            default:
                return result(404, "Unknown call " + endpoint, null);
        }
    }

    private JsonObject register(JsonObject request) {
        String email = text(request, "username");
        String password = text(request, "password");
        if (email.isEmpty() || password.isEmpty()) {
            return result(400, "E-mail and password are required", null);
        }
        if (byEmail.containsKey(email.toLowerCase())) {
            return result(409, "This e-mail address is already registered", null);
        }
        if (password.length() < 6 || !password.equals(text(request, "confirmPassword"))) {
            return result(400, "The password is too short or does not match its confirmation", null);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", nextUserId);
        profile.addProperty("email", email);
        profile.addProperty("points", 0);
        profile.addProperty("sendPush", true);
        profile.addProperty("rewardBanner", true);
        return result(200, "", token(addAccount(password, "t-" + UUID.randomUUID(), profile)));
    }

    private JsonObject changePassword(Account account, JsonObject request) {
        if (!account.password.equals(text(request, "password"))) {
            return result(400, "The current password is wrong", null);
        }
        String newPassword = text(request, "newPassword");
        if (newPassword.isEmpty() || !newPassword.equals(text(request, "confirmPassword"))) {
            return result(400, "The new password does not match its confirmation", null);
        }
        account.password = newPassword;
        return result(200, "", null);
    }

    private JsonObject setProfile(Account account, JsonObject request) {
        JsonObject profile = account.profile;
        for (String field : new String[]{"email", "firstName", "lastName", "phone", "gender"}) {
            profile.addProperty(field, text(request, field));
        }
        profile.addProperty("sendPush", request.has("sendPush") && request.get("sendPush").getAsBoolean());
        profile.addProperty("rewardBanner", request.has("rewardBanner") && request.get("rewardBanner").getAsBoolean());
        String image = text(request, "profileImage");
        if (!image.isEmpty() && !image.startsWith("http")) {
            // a new photo arrives as Base64 JPEG data; it is kept and served under /images
            String path = IMAGES + "avatar-" + profile.get("id").getAsInt() + "-" + uploads.size() + ".jpg";
            uploads.put(path, Base64.getMimeDecoder().decode(image));
            image = path;
        }
        profile.addProperty("profileImage", image);
        return result(200, "", withBase(profile));
    }

    private JsonObject all(Account account) {
        JsonObject all = new JsonObject();
        all.add("company", withBase(data.get("company")));
        all.add("news", seen(data.getAsJsonArray("news"), account.seenNews));
        all.add("rewards", seen(data.getAsJsonArray("rewards"), account.seenRewards));
        all.add("user", withBase(account.profile));
        all.add("lastAppVersion", data.get("lastAppVersion"));
        // the welcome reward and the last push item are named until the user has opened them
        JsonElement welcome = data.get("welcomeReward");
        if (welcome != null && !account.seenRewards.contains(welcome.getAsInt())) {
            all.add("welcomeReward", welcome);
        }
        JsonObject last = data.getAsJsonObject("lastObject");
        if (last != null) {
            boolean news = "news".equalsIgnoreCase(last.get("type").getAsString());
            if (!(news ? account.seenNews : account.seenRewards).contains(last.get("id").getAsInt())) {
                all.add("lastObject", last);
            }
        }
        return all;
    }

    private JsonArray seen(JsonArray items, Set<Integer> seen) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = withBase(item).getAsJsonObject();
            copy.addProperty("seen", seen.contains(copy.get("id").getAsInt()));
            result.add(copy);
        }
        return result;
    }

    /**
     * A copy in which every image path of this server is a full URL.
     */
    private JsonElement withBase(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withBase(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withBase(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith(IMAGES)) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static JsonObject token(Account account) {
        JsonObject token = new JsonObject();
        token.addProperty("token", account.token);
        return token;
    }

    private static JsonObject result(int status, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    private static String text(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
