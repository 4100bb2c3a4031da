/*
 * Stand-in for the app's mobile API server, which can't be had here. It answers the calls that
 * ServerApi makes, over HTTPS on port 443 with the certificate in stubs/server/server.p12, and
 * serves the pictures and radio pages that the data names over plain HTTP on port 8080. Its data is
 * loaded at start from stubs/server/data.json and kept in memory; every answer is computed from it.
 * Run: bash stubs/server/start
 */
package apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD";

    private final File home;
    private final Data data;
    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).serializeNulls()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /** Open sessions: auth hash to the user's author id. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
    private final SecureRandom random = new SecureRandom();

    StandInServer(File home) throws IOException {
        this.home = home;
        this.data = new Data(JsonParser.parseString(
                new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public static void main(String[] args) throws Exception {
        File home = new File(args.length > 0 ? args[0] : "stubs/server");
        new StandInServer(home).start(443, 8080);
        System.out.println("Stand-in API server is answering on ports 443 and 8080");
    }

    void start(int apiPort, int filesPort) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(home, "server.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", apiPort), 50);
        api.setHttpsConfigurator(new HttpsConfigurator(ssl));
        api.createContext("/mobile_api/", this::api);
        api.start();

        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", filesPort), 50);
        files.createContext("/", this::file);
        files.start();
    }

    /** Pictures from images/; any other path, such as the radio's pages, gets a small page. */
    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File image = new File(home, path.replace("..", ""));
        if (path.startsWith("/images/") && image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else if (path.startsWith("/radio/")) {
            send(exchange, 200, "text/html", ("<html><body>" + data.radio.get("description").getAsString()
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(body);
                params.putAll(parse(body.toString(StandardCharsets.UTF_8.name())));
            }
            String method = exchange.getRequestURI().getPath().substring("/mobile_api/".length());
            Object reply = answer(method, params);
            send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply envelope that the app's Collector parses. */
    private Map<String, Object> reply(Object payload, String authHash) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("error", false);
        reply.put("notification", null);
        reply.put("auth_hash", authHash);
        reply.put("data", payload);
        return reply;
    }

    private Map<String, Object> error(String notification) {
        Map<String, Object> reply = reply(null, null);
        reply.put("error", true);
        reply.put("notification", notification);
        return reply;
    }

    Object answer(String method, Map<String, String> p) {
        String locale = "ru".equals(p.get("locale")) ? "ru" : "en";
        String hash = p.get("auth_hash");
        Integer user = hash == null ? null : sessions.get(hash);
        switch (method) {
            case "":
                return reply(null, null);
            case "posts/get_list":
                return reply(data.posts(p.get("post_type"), date(p.get("date_published_from")), date(p.get("date_published_to")),
                        integer(p.get("days_with_news_from")), integer(p.get("offset")), integer(p.get("limit"))), null);
            case "posts/get_deleted":
                List<Integer> deleted = new ArrayList<Integer>();
                for (int i = 0; p.containsKey("new_ids[" + i + "]"); i++) {
                    int id = Integer.parseInt(p.get("new_ids[" + i + "]"));
                    if (data.post(id) == null)
                        deleted.add(id);
                }
                return reply(deleted, null);
            case "comments/get_list":
                return reply(data.comments(null, integer(p.get("offset")), integer(p.get("limit"))), hash);
            case "comments/get_by_post_id":
                return reply(data.comments(integer(p.get("post_id")), integer(p.get("offset")), integer(p.get("limit"))), hash);
            case "comments/add":
                if (user == null)
                    return error("Please log in to comment");
                return reply(data.addComment(integer(p.get("post_id")), user, p.get("text")), hash);
            case "auth/login":
                Integer author = data.login(p.get("login"), p.get("password"));
                if (author == null)
                    return error("Wrong e-mail or password");
                return reply(null, openSession(author));
            case "auth/register":
                String email = p.get("email");
                if (email == null || email.trim().isEmpty())
                    return error("Please enter your e-mail");
                if (data.userExists(email))
                    return error("A user with this e-mail is already registered");
                return reply(null, openSession(data.register(email, p.get("name"), p.get("surname"))));
            case "auth/logout":
                if (user == null)
                    return error("You are not logged in");
                sessions.remove(hash);
                return reply(null, null);
            case "ticker/get_list":
                Map<String, Object> ticker = new LinkedHashMap<String, Object>();
                ticker.put("error", false);
                ticker.put("reason", null);
                ticker.put("data", data.ticker());
                return ticker;
            case "radio/get_last_stream_info":
                return reply(data.radio, null);
            case "android_crashes/add":
                keepCrash(p.get("message"));
                return reply(null, null);
            default:
                if (!method.startsWith("markets/"))
                    return error("Unknown method " + method);
                if (user == null)
                    return error("Please log in to see the markets");
                return reply(markets(method.substring("markets/".length()), p, locale), hash);
        }
    }

    private Object markets(String method, Map<String, String> p, String locale) {
        Market market = data.market;
        switch (method) {
            case "get_countries":
                return market.names(data.countries, locale, "country_id", "country_name");
            case "get_directions":
                return market.names(data.directions, locale, "id", "name");
            case "get_product_types":
                return market.names(data.productTypes, locale, "product_type_id", "product_type_name");
            case "get_last_info":
                return market.treemap(integer(p.get("country_id")), integer(p.get("direction_id")), null, null, locale);
            case "get_last_product_type_info":
                return market.treemap(integer(p.get("country_id")), integer(p.get("direction_id")),
                        integer(p.get("product_type_id")), p.get("items_to_get"), locale);
            case "get_market_info":
                return market.slice(integer(p.get("product_type_id")), integer(p.get("country_id")), locale);
            default:
                return error("Unknown method markets/" + method);
        }
    }

    private String openSession(int author) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hash = new StringBuilder();
        for (byte b : bytes)
            hash.append(String.format("%02x", b));
        sessions.put(hash.toString(), author);
        return hash.toString();
    }

    /** Crash reports are kept in target/android_crashes.log. */
    private synchronized void keepCrash(String message) {
        File log = new File("target", "android_crashes.log");
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(new SimpleDateFormat(DATE_FORMAT).format(new Date()) + "\n" + message + "\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty())
            return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static Integer integer(String value) {
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    private static Date date(String value) {
        try {
            return value == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(value);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Bad date " + value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonArray array(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? new JsonArray() : element.getAsJsonArray();
    }
}
