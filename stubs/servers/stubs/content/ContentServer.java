/*
 * A loopback HTTP test server. handle routes each request by its path: first to MarketCatalog and
 * MediaSearch, then to the local builders for banners, lists, download answers, files, previews
 * and thumbnails. It turns any RuntimeException into a 500 envelope and closes the exchange in
 * every case. The folder it reads is the volatile root, which serve swaps between tests while the
 * one shared instance keeps its port. install publishes that port under videap.url.HOST system
 * properties, and stop clears them. Package ids are recomputed from packages on every lookup, so
 * adding or removing a zip renumbers the packages after it.
 */
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the content servers (the asset catalogue of com.cydalin.download.asset and the
 * promotion API of app.net.api.EvribexClient), on this machine's loopback. It serves what a folder
 * holds:
 * <pre>
 *   root/banners/NAME.json            one banner config each, listed in name order
 *   root/TYPE/CATEGORY/SLUG.zip       the packages of an asset type, by category
 *   root/TYPE/CATEGORY/SLUG.json      optional fields of a package's list entry (lock_mode...)
 *   root/TYPE/categories.json         optional parents of categories ({"CATEGORY": "PARENT"}): the
 *                                     effects' two levels, a group (it may hold no package) and
 *                                     its collections
 * </pre>
 * Lists are built from the folder at each request (ids are the packages' places in the type's
 * name order, from 1), a download address comes with the zip's MD5 (to the older asset store,
 * api/v1/resource/download, as a group of one item), the zip itself and its
 * thumbnail (thumbnail.jpg, cover.png or the first image in the zip) are served, and a package the
 * folder doesn't hold is refused with 404. Answers are {code, message, data}. The market catalog
 * (root/market, signed requests) is MarketCatalog's part, the stock photo and GIF searches
 * (root/stock, root/giphy) MediaSearch's.
 */
public final class ContentServer {

    /** The hosts of the code's placeholder URLs this server stands in for. */
    public static final List<String> HOSTS = Arrays.asList("content-api.example", "resource-api.example", "catalog.example",
            "media-api.example", "pixabay.com", "api.giphy.com");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final MarketCatalog market = new MarketCatalog(this);
    private final MediaSearch search = new MediaSearch(this);
    public volatile File root;
    private static ContentServer shared;

    public ContentServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // exchanges run at once, as a real server answers its clients: without an executor the JDK
        // server reads and answers each on its one dispatcher thread, so a client that stalls mid
        // request holds up every other
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "ContentServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * One server for the whole test run: the app's clients keep the address they were built with
     * (MarkCloudClient is built once), so each test hands this server its folder (serve).
     */
    public static synchronized ContentServer shared() {
        if (shared == null) {
            try {
                shared = new ContentServer(Files.createTempDirectory("content").toFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    /** Serves what root holds from now on, and points the app's settings at this server. */
    public ContentServer serve(File root) {
        this.root = root;
        install();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's settings for the served hosts at this server. */
    public void install() {
        for (String host : HOSTS) {
            System.setProperty("videap.url." + host, url());
        }
    }

    public void stop() {
        for (String host : HOSTS) {
            System.clearProperty("videap.url." + host);
        }
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (path.startsWith(MarketCatalog.PREFIX)) {
                MarketCatalog.Answer answer = market.handle(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), query,
                        exchange.getRequestHeaders(), new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                sendJson(exchange, answer.status, envelope(answer.code, answer.message, answer.data));
            } else if (path.equals("/api/")) {
                MediaSearch.Answer answer = search.stock(query);
                sendJson(exchange, answer.status, answer.body);
            } else if (path.startsWith("/v1/")) {
                MediaSearch.Answer answer = search.gifs(path, query);
                sendJson(exchange, answer.status, answer.body);
            } else if (path.endsWith("/promotion/bannerConfig")) {
                sendJson(exchange, 200, envelope(0, "ok", banners()));
            } else if (path.endsWith("/resource/lists")) {
                sendJson(exchange, 200, envelope(0, "ok", list(query)));
            } else if (path.equals("/api/v1/resource/download") && "POST".equals(exchange.getRequestMethod())) {
                // the older asset store's: JSON {type, id}, by the id its lists give; one package as a group of one item
                JsonObject asked = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                String type = asked.get("type").getAsString();
                File zip = find(type, asked.get("id").getAsString());
                if (zip == null) {
                    sendJson(exchange, 404, envelope(404, "no such package: " + asked.get("id"), null));
                } else {
                    sendJson(exchange, 200, envelope(0, "ok", downloadGroup(type, zip)));
                }
            } else if (path.endsWith("/resource/download") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                File zip = find(form.get("type"), form.get("slug"));
                if (zip == null) {
                    sendJson(exchange, 404, envelope(404, "no such package: " + form.get("slug"), null));
                } else {
                    sendJson(exchange, 200, envelope(0, "ok", downloadInfo(form.get("type"), zip)));
                }
            } else if (path.startsWith("/files/")) {
                File file = held(path.substring("/files/".length()));
                if (file == null) {
                    sendJson(exchange, 404, envelope(404, "not found", null));
                } else {
                    send(exchange, 200, "application/zip", Files.readAllBytes(file.toPath()));
                }
            } else if (path.startsWith("/preview/")) {
                // a photo's small preview: NAME_150.EXT for the held NAME.EXT
                File file = held(path.substring("/preview/".length()).replaceFirst("_150(\\.[^./]+)$", "$1"));
                if (file == null) {
                    sendJson(exchange, 404, envelope(404, "not found", null));
                } else {
                    send(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
                }
            } else if (path.startsWith("/thumb/")) {
                File file = held(path.substring("/thumb/".length()));
                byte[] image = file == null ? null : thumbnail(file);
                if (image == null) {
                    sendJson(exchange, 404, envelope(404, "not found", null));
                } else {
                    send(exchange, 200, "image/png", image);
                }
            } else {
                sendJson(exchange, 404, envelope(404, "not found", null));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, envelope(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private JsonArray banners() throws IOException {
        JsonArray array = new JsonArray();
        File[] files = new File(root, "banners").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                array.add(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
        }
        return array;
    }

    private List<File> packages(String type) {
        List<File> zips = new ArrayList<>();
        File[] categories = new File(root, String.valueOf(type)).listFiles(File::isDirectory);
        if (categories != null) {
            for (File category : categories) {
                File[] files = category.listFiles((dir, name) -> name.endsWith(".zip"));
                if (files != null) {
                    zips.addAll(Arrays.asList(files));
                }
            }
        }
        zips.sort((a, b) -> relative(a).compareTo(relative(b)));
        return zips;
    }

    private JsonObject list(Map<String, String> query) throws IOException {
        String type = query.get("type");
        String wanted = query.get("category");
        int page = Math.max(1, parseInt(query.get("page"), 1));
        int perPage = Math.max(1, parseInt(query.get("per_page"), 50));
        List<File> zips = packages(type);
        List<String> categoryNames = new ArrayList<>();
        for (File zip : zips) {
            String name = zip.getParentFile().getName();
            if (!categoryNames.contains(name)) {
                categoryNames.add(name);
            }
        }
        JsonObject parents = fields(new File(new File(root, String.valueOf(type)), "categories.json"));
        for (String child : parents.keySet()) {
            String parent = parents.get(child).getAsString();
            if (!categoryNames.contains(parent)) {
                categoryNames.add(parent);
            }
        }
        JsonArray categories = new JsonArray();
        JsonArray items = new JsonArray();
        List<File> chosen = new ArrayList<>();
        for (File zip : zips) {
            String category = zip.getParentFile().getName();
            if (wanted == null || "all".equalsIgnoreCase(wanted) || wanted.equals(category)) {
                chosen.add(zip);
            }
        }
        for (String name : categoryNames) {
            JsonObject category = new JsonObject();
            category.addProperty("id", categoryNames.indexOf(name) + 1);
            category.addProperty("slug", name);
            category.addProperty("title", name);
            category.addProperty("selected", 1);
            if (parents.has(name)) {
                category.addProperty("pid", categoryNames.indexOf(parents.get(name).getAsString()) + 1);
            }
            int total = 0;
            for (File zip : zips) {
                if (zip.getParentFile().getName().equals(name)) {
                    total++;
                }
            }
            category.addProperty("total", total);
            categories.add(category);
        }
        int from = Math.min(chosen.size(), (page - 1) * perPage);
        int to = Math.min(chosen.size(), from + perPage);
        for (File zip : chosen.subList(from, to)) {
            JsonObject item = new JsonObject();
            String slug = slug(zip);
            item.addProperty("id", zips.indexOf(zip) + 1);
            item.addProperty("category_id", categoryNames.indexOf(zip.getParentFile().getName()) + 1);
            JsonArray categoryIds = new JsonArray();
            categoryIds.add(categoryNames.indexOf(zip.getParentFile().getName()) + 1);
            item.add("category_ids", categoryIds);
            item.addProperty("name", slug);
            item.addProperty("slug", slug);
            item.addProperty("type", parseInt(type, 0));
            item.addProperty("version", "1");
            JsonArray thumbs = new JsonArray();
            thumbs.add(url() + "/thumb/" + relative(zip));
            item.add("thumbnail_url", thumbs);
            JsonArray previews = new JsonArray();
            JsonObject preview = new JsonObject();
            preview.addProperty("url", url() + "/thumb/" + relative(zip));
            previews.add(preview);
            item.add("preview_url", previews);
            JsonObject extra = fields(new File(zip.getParentFile(), slug + ".json"));
            for (String key : extra.keySet()) {
                item.add(key, extra.get(key));
            }
            items.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", chosen.size());
        pagination.addProperty("current_page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("last_page", Math.max(1, (chosen.size() + perPage - 1) / perPage));
        JsonObject data = new JsonObject();
        data.add("pagination", pagination);
        data.add("categories", categories);
        data.add("list", items);
        return data;
    }

    private static JsonObject fields(File json) throws IOException {
        return json.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
    }

    private JsonObject downloadInfo(String type, File zip) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("id", packages(type).indexOf(zip) + 1);
        data.addProperty("slug", slug(zip));
        data.addProperty("type", type);
        data.addProperty("download_url", url() + "/files/" + relative(zip));
        data.addProperty("version", "1");
        data.addProperty("md5_file", md5(zip));
        return data;
    }

    /** The older store's answer (AssetsDownloadUrlResponse): the package, and itself as its one item. */
    private JsonObject downloadGroup(String type, File zip) throws IOException {
        JsonObject item = downloadInfo(type, zip);
        item.add("item_id", item.get("id"));
        item.add("item_slug", item.get("slug"));
        JsonObject group = new JsonObject();
        for (String key : new String[] {"id", "slug", "type", "version"}) {
            group.add(key, item.get(key));
        }
        JsonArray items = new JsonArray();
        items.add(item);
        group.add("items", items);
        return group;
    }

    private File find(String type, String slug) {
        if (type == null || slug == null) {
            return null;
        }
        List<File> zips = packages(type);
        for (File zip : zips) {
            // the app asks by slug, or by the id its lists gave (discover's templates, the older store)
            if (slug(zip).equals(slug) || slug.equals(String.valueOf(zips.indexOf(zip) + 1))) {
                return zip;
            }
        }
        return null;
    }

    /** The held file at a path relative to the root, or null for anything outside it or missing. */
    private File held(String relativePath) throws IOException {
        File file = new File(root, URLDecoder.decode(relativePath, "UTF-8"));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static byte[] thumbnail(File zip) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry pick = null;
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                String name = entry.getName().toLowerCase();
                if (name.endsWith("thumbnail.jpg") || name.endsWith("cover.png")) {
                    pick = entry;
                    break;
                }
                if (pick == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                    pick = entry;
                }
            }
            if (pick == null) {
                return null;
            }
            try (InputStream in = zipFile.getInputStream(pick)) {
                return readAll(in);
            }
        }
    }

    String relative(File file) {
        return root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static String slug(File zip) {
        String name = zip.getName();
        return name.substring(0, name.length() - ".zip".length());
    }

    static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("message", message);
        if (data != null) {
            object.add("data", data);
        }
        return object;
    }

    static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
