/*
 * Stand-in for the reader platform (the app's server, which can't be had here): a small HTTP server on a
 * loopback port whose answers are computed from a data folder (see stubs/sample). Sign-in is a plain
 * stand-in; purchase verification refuses unless a test's own call accepts it.
 */
package com.zenvalin.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PlatformServer {

    private final File mFolder;
    private final HttpServer mServer;
    private final Map<String, JSONObject> mReaders = new HashMap<>();
    private final Map<String, JSONObject> mReadersByToken = new HashMap<>();
    private boolean mVerificationAccepted;

    public PlatformServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void setVerificationAccepted(boolean accepted) {
        mVerificationAccepted = accepted;
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            answer = answer(exchange);
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | IOException e) {
            status = 400;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    private byte[] answer(HttpExchange exchange) throws Refusal, JSONException, IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery != null ? rawQuery.split("&") : new String[0]) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject reader = token != null ? mReadersByToken.get(token.replace("Bearer ", "")) : null;

        if (path.equals("/data")) {
            String pin = query.get("pin");
            File data = pin != null ? new File(mFolder, "pins/" + pin + ".json") : new File(mFolder, "data.json");
            if (!data.isFile()) throw new Refusal(403, "Unknown PIN");
            JSONObject json = new JSONObject(read(data));
            int limit = json.getJSONObject("bundle").getJSONObject("properties").optInt("app_article_request_limit", 20);
            return json.put("articles", page(json.optJSONArray("articles"), 0, limit, null)).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/articles")) {
            JSONArray articles = new JSONObject(read(new File(mFolder, "data.json"))).optJSONArray("articles");
            JSONArray page = page(articles, Integer.parseInt(query.getOrDefault("offset", "0")),
                    Integer.parseInt(query.getOrDefault("limit", "20")), query.get("category_id"));
            return json("articles", page);
        } else if (path.startsWith("/issues/") && path.endsWith(".zip")) {
            return zip(new File(mFolder, path.substring(1, path.length() - 4)));
        } else if (path.equals("/bundle.js")) {
            File bundle = new File(mFolder, "bundle.js");
            if (!bundle.isFile()) throw new Refusal(404, "No bundle");
            return Files.readAllBytes(bundle.toPath());
        } else if (path.equals("/readers/signin") || path.equals("/readers/signup")) {
            return signIn(body, path.endsWith("signup")).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/purchases/verify")) {
            if (!mVerificationAccepted) throw new Refusal(402, "Purchase verification refused");
            return json("verified", true);
        }

        if (reader == null) throw new Refusal(401, "No reader signed in");
        if (path.equals("/readers/purchases")) {
            return new JSONObject().put("product_ids", reader.getJSONArray("product_ids"))
                    .put("subscribed", reader.optBoolean("subscribed")).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/readers/data")) {
            return reader.optJSONObject("custom_data").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/readers/notes")) {
            return json("notes", mergeNotes(reader, body));
        } else if (path.equals("/readers/redeem")) {
            JSONObject codes = new JSONObject(read(new File(mFolder, "redeem.json")));
            JSONArray products = codes.optJSONArray(body.optString("code"));
            if (products == null) throw new Refusal(404, "Unknown code");
            for (int i = 0; i < products.length(); i++) {
                reader.getJSONArray("product_ids").put(products.get(i));
            }
            return json("product_ids", reader.getJSONArray("product_ids"));
        }
        throw new Refusal(404, "Not found");
    }

    private static byte[] json(String key, Object value) throws JSONException {
        return new JSONObject().put(key, value).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /** A page of the articles in a category; category id 0, the shelf's "All" entry, is every category. */
    private static JSONArray page(JSONArray articles, int offset, int limit, String categoryId) {
        JSONArray page = new JSONArray();
        int skipped = 0;
        for (int i = 0; articles != null && i < articles.length() && page.length() < limit; i++) {
            JSONObject article = articles.optJSONObject(i);
            if (categoryId == null || categoryId.equals("0") || categoryId.equals(article.optString("category_id"))) {
                if (skipped++ >= offset) page.put(article);
            }
        }
        return page;
    }

    private JSONObject signIn(JSONObject body, boolean signUp) throws Refusal, JSONException {
        String email = body.optString("email");
        String password = body.optString("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty()) {
            throw new Refusal(422, "Invalid email or password");
        }
        JSONObject reader = mReaders.get(email);
        if (reader != null && (signUp || !reader.getString("password").equals(password))) {
            throw new Refusal(401, signUp ? "Email already registered" : "Wrong email or password");
        }
        if (reader == null) {
            reader = new JSONObject().put("id", String.valueOf(mReaders.size() + 1)).put("email", email)
                    .put("password", password).put("first_name", body.optString("first_name"))
                    .put("last_name", body.optString("last_name")).put("product_ids", new JSONArray())
                    .put("subscribed", false).put("notes", new JSONArray())
                    .put("custom_data", new JSONObject().put("email", email));
            mReaders.put(email, reader);
        }
        String token = UUID.randomUUID().toString();
        mReadersByToken.put(token, reader);
        return new JSONObject().put("id", reader.get("id")).put("email", email).put("token", token)
                .put("first_name", reader.get("first_name")).put("last_name", reader.get("last_name"));
    }

    /** Keeps the sent notes (a new one gets an id) and returns the reader's notes of the issue, or all. */
    private static JSONArray mergeNotes(JSONObject reader, JSONObject body) throws JSONException {
        JSONArray notes = reader.getJSONArray("notes");
        JSONArray sent = body.optJSONArray("notes");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject note = sent.getJSONObject(i);
            if (!note.has("id")) {
                notes.put(note.put("id", UUID.randomUUID().toString()));
            }
        }
        String issueId = body.optString("issue_id", null);
        JSONArray merged = new JSONArray();
        for (int i = 0; i < notes.length(); i++) {
            if (issueId == null || issueId.equals(notes.getJSONObject(i).optString("issue_id"))) {
                merged.put(notes.get(i));
            }
        }
        return merged;
    }

    private static byte[] zip(File folder) throws Refusal, IOException {
        if (!folder.isDirectory()) throw new Refusal(404, "No such issue");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder.toPath())) {
            List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file).toString()));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
