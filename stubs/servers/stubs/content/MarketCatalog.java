/*
 * Answers the market calls under PREFIX from the folders under the server root. handle first
 * checks the header HMAC, then strips the prefix and dispatches on what remains. The two download
 * calls also check a signed JSON body, and calls it does not match go to the music catalog, then
 * to a 404. Ids are never stored: each one is recomputed as a 1-based position in the sorted
 * listing of market resources, or of all package zips. So every lookup rescans the folders, and
 * adding a file can renumber the ones after it.
 */
package stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The market part of the content stand-in (the catalog the editor's panels download from, under
 * /api/studioV5_Android/). It serves what root/market holds:
 * <pre>
 *   market/TYPE/CATEGORY/PACK/ITEM.zip   a package (a folder) and its items, one zip each
 *   market/TYPE/CATEGORY/PACK/pack.json  optional fields of the package's detail (lock_mode, language...)
 *   market/TYPE/CATEGORY/NAME.EXT        a single-file resource (a font, a clip)
 *   samples/NAME.mp4 (+ NAME.jpg)        the sample clips, with their covers
 * </pre>
 * A resource's id is its place in the market's name order (from 1), a package item's id its
 * place among all items. Every request must carry the app's signature (headers app-key, ts and
 * sign, see check()); download requests also sign their body. Unknown resources are refused.
 */
final class MarketCatalog {

    static final String PREFIX = "/api/studioV5_Android/";
    /** The app key the client signs with. */
    static final String APP_KEY = "YOUR_APP_KEY";

    private static final String[] TYPE_NAMES = {"", "filter", "sticker", "caption", "function", "transition",
            "effect", "overlay", "motion", "template"};

    private final ContentServer server;
    private final MusicCatalog music;

    MarketCatalog(ContentServer server) {
        this.server = server;
        this.music = new MusicCatalog(server);
    }

    /** The answer's status and body; null data for an error. */
    static final class Answer {
        final int status;
        final int code;
        final String message;
        final JsonElement data;

        Answer(int status, int code, String message, JsonElement data) {
            this.status = status;
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    Answer handle(String method, String path, String rawQuery, Map<String, String> query, Map<String, List<String>> headers, String body) throws IOException {
        if (!signed(method, path, rawQuery, headers)) {
            return new Answer(401, 401, "bad signature", null);
        }
        String call = path.substring(PREFIX.length());
        switch (call) {
            case "recommendation/editor/resources": {
                JsonArray list = new JsonArray();
                for (File resource : resources(query.get("type"), null)) {
                    if (list.size() < ContentServer.parseInt(query.get("per_page"), 20)) {
                        list.add(detail(resource));
                    }
                }
                return ok(list);
            }
            case "resource/lists":
                return ok(query.containsKey("id") ? byIds(query) : page(query));
            case "resource/detail": {
                File resource = find(query.get("id"));
                return resource == null ? refused("no such resource: " + query.get("id")) : ok(detail(resource));
            }
            case "samples":
                return ok(samples());
            case "category/list":
                return ok(categories(query.get("slug")));
            case "package/detail": {
                File pack = find(query.get("pack_id"));
                return pack == null || !pack.isDirectory() ? refused("no such package: " + query.get("pack_id")) : ok(packageDetail(pack));
            }
            case "package/download":
            case "media/download": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                if (!bodySigned(request)) {
                    return new Answer(401, 401, "bad signature", null);
                }
                File resource = find(request.get("id").getAsString());
                if (call.equals("media/download")) {
                    return resource == null || !resource.isFile() ? refused("no such media: " + request.get("id")) : ok(mediaDownload(resource));
                }
                int itemId = request.has("item_id") ? request.get("item_id").getAsInt() : 0;
                JsonObject download = resource == null || !resource.isDirectory() ? null : packageDownload(resource, itemId);
                return download == null ? refused("no such package item: " + request.get("id") + "/" + itemId) : ok(download);
            }
            default: {
                Answer answer = music.handle(call, query);
                return answer != null ? answer : new Answer(404, 404, "not found", null);
            }
        }
    }

    /** Header signature: HMAC-SHA256, keyed by the app key, of "METHOD\npath\nsorted query\nts". */
    private static boolean signed(String method, String path, String rawQuery, Map<String, List<String>> headers) throws IOException {
        String key = header(headers, "app-key");
        String ts = header(headers, "ts");
        String sign = header(headers, "sign");
        if (!APP_KEY.equals(key) || ts == null || sign == null) {
            return false;
        }
        List<String> pairs = new ArrayList<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                pairs.add(name + "=" + value);
            }
        }
        java.util.Collections.sort(pairs);
        return sign.equals(hmac(method + "\n" + path + "\n" + String.join("&", pairs) + "\n" + ts));
    }

    /** Body signature: the same HMAC of "app_key=..&id=..&item_id=..&ts=..". */
    private static boolean bodySigned(JsonObject body) {
        if (!body.has("app_key") || !body.has("ts") || !body.has("app_sign") || !body.has("id")
                || !APP_KEY.equals(body.get("app_key").getAsString())) {
            return false;
        }
        String plaintext = "app_key=" + body.get("app_key").getAsString() + "&id=" + body.get("id").getAsString()
                + "&item_id=" + (body.has("item_id") ? body.get("item_id").getAsString() : "0")
                + "&ts=" + body.get("ts").getAsString();
        return body.get("app_sign").getAsString().equals(hmac(plaintext));
    }

    private static String hmac(String plaintext) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(plaintext.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    // ---- what the folder holds

    /** Every resource (package folder or single file) of a type (all types for null), in name order. */
    private List<File> resources(String type, String category) {
        List<File> found = new ArrayList<>();
        File[] types = new File(server.root, "market").listFiles(File::isDirectory);
        if (types == null) {
            return found;
        }
        for (File typeDir : types) {
            if (type != null && !typeDir.getName().equals(type)) {
                continue;
            }
            File[] categories = typeDir.listFiles(File::isDirectory);
            for (File categoryDir : categories == null ? new File[0] : categories) {
                if (category != null && !categoryDir.getName().equals(category)) {
                    continue;
                }
                File[] entries = categoryDir.listFiles((dir, name) -> !name.startsWith("."));
                found.addAll(Arrays.asList(entries == null ? new File[0] : entries));
            }
        }
        found.sort((a, b) -> server.relative(a).compareTo(server.relative(b)));
        return found;
    }

    private List<File> items(File pack) {
        File[] zips = pack.listFiles((dir, name) -> name.endsWith(".zip"));
        List<File> items = new ArrayList<>(Arrays.asList(zips == null ? new File[0] : zips));
        items.sort((a, b) -> a.getName().compareTo(b.getName()));
        return items;
    }

    private List<File> allItems() {
        List<File> all = new ArrayList<>();
        for (File resource : resources(null, null)) {
            if (resource.isDirectory()) {
                all.addAll(items(resource));
            }
        }
        return all;
    }

    private int id(File resource) {
        return resources(null, null).indexOf(resource) + 1;
    }

    /** A resource by id or slug. */
    private File find(String idOrSlug) {
        if (idOrSlug == null) {
            return null;
        }
        for (File resource : resources(null, null)) {
            if (idOrSlug.equals(String.valueOf(id(resource))) || idOrSlug.equals(slug(resource))) {
                return resource;
            }
        }
        return null;
    }

    private static String slug(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return file.isFile() && dot > 0 ? name.substring(0, dot) : name;
    }

    private JsonObject packFields(File pack) throws IOException {
        File extra = new File(pack, "pack.json");
        return extra.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(extra.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
    }

    private JsonObject detail(File resource) throws IOException {
        JsonObject detail = new JsonObject();
        File categoryDir = resource.getParentFile();
        detail.addProperty("id", String.valueOf(id(resource)));
        detail.addProperty("name", slug(resource));
        detail.addProperty("slug", slug(resource));
        detail.addProperty("type", ContentServer.parseInt(categoryDir.getParentFile().getName(), 0));
        detail.addProperty("version", "1");
        detail.addProperty("pack_id", String.valueOf(id(resource)));
        detail.addProperty("category_id", categoryDir.getName());
        detail.addProperty("lock_mode", 0);
        JsonArray thumbs = new JsonArray();
        JsonArray previews = new JsonArray();
        if (resource.isDirectory()) {
            for (File item : items(resource)) {
                if (thumbs.size() == 0) {
                    thumbs.add(server.url() + "/thumb/" + server.relative(item));
                }
                JsonObject preview = new JsonObject();
                preview.addProperty("type", "image");
                preview.addProperty("title", slug(item));
                preview.addProperty("url", server.url() + "/thumb/" + server.relative(item));
                previews.add(preview);
            }
            for (Map.Entry<String, JsonElement> field : packFields(resource).entrySet()) {
                detail.add(field.getKey(), field.getValue());
            }
        }
        detail.add("thumbnail_url", thumbs);
        detail.add("preview_url", previews);
        return detail;
    }

    private JsonObject page(Map<String, String> query) throws IOException {
        List<File> chosen = resources(query.get("type"), query.get("category_slug"));
        int page = Math.max(1, ContentServer.parseInt(query.get("page"), 1));
        int perPage = Math.max(1, ContentServer.parseInt(query.get("per_page"), 50));
        return listOf(chosen.subList(Math.min(chosen.size(), (page - 1) * perPage), Math.min(chosen.size(), page * perPage)),
                page, perPage, chosen.size());
    }

    private JsonObject byIds(Map<String, String> query) throws IOException {
        List<File> chosen = new ArrayList<>();
        for (String id : query.get("id").split(",")) {
            File resource = find(id.trim());
            if (resource != null) {
                chosen.add(resource);
            }
        }
        return listOf(chosen, 1, Math.max(1, chosen.size()), chosen.size());
    }

    private JsonObject listOf(List<File> resources, int page, int perPage, int total) throws IOException {
        JsonObject list = new JsonObject();
        JsonArray data = new JsonArray();
        for (File resource : resources) {
            data.add(detail(resource));
        }
        list.add("data", data);
        list.addProperty("current_page", page);
        list.addProperty("per_page", perPage);
        list.addProperty("total", total);
        list.addProperty("last_page", Math.max(1, (total + perPage - 1) / perPage));
        return list;
    }

    /** The categories of the type the parent slug names (e.g. Sticker_a: the sticker type's). */
    private JsonArray categories(String parent) {
        JsonArray categories = new JsonArray();
        String typeName = parent == null ? "" : parent.split("_")[0];
        for (int type = 1; type < TYPE_NAMES.length; type++) {
            if (!TYPE_NAMES[type].equalsIgnoreCase(typeName)) {
                continue;
            }
            File[] dirs = new File(server.root, "market/" + type).listFiles(File::isDirectory);
            if (dirs == null) {
                continue;
            }
            Arrays.sort(dirs);
            for (File dir : dirs) {
                JsonObject category = new JsonObject();
                category.addProperty("name", dir.getName());
                category.addProperty("slug", dir.getName());
                categories.add(category);
            }
        }
        return categories;
    }

    private JsonObject packageDetail(File pack) {
        JsonObject detail = new JsonObject();
        detail.addProperty("pack_id", id(pack));
        detail.addProperty("relate_type", ContentServer.parseInt(pack.getParentFile().getParentFile().getName(), 0));
        JsonArray items = new JsonArray();
        List<File> all = allItems();
        for (File zip : items(pack)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", all.indexOf(zip) + 1);
            item.addProperty("name", slug(zip));
            item.addProperty("slug", slug(zip));
            JsonObject attributes = new JsonObject();
            attributes.addProperty("version", "1");
            item.add("attributes", attributes);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", server.url() + "/thumb/" + server.relative(zip));
            item.add("thumbnail", thumbnail);
            items.add(item);
        }
        detail.addProperty("count", items.size());
        detail.add("item", items);
        return detail;
    }

    /** The package's item (all items for item id 0) with its address and MD5; null if it holds no such item. */
    private JsonObject packageDownload(File pack, int itemId) throws IOException {
        JsonObject download = new JsonObject();
        download.addProperty("id", id(pack));
        download.addProperty("type", ContentServer.parseInt(pack.getParentFile().getParentFile().getName(), 0));
        download.addProperty("name", slug(pack));
        download.addProperty("group_name", slug(pack));
        download.addProperty("version", "1");
        JsonArray items = new JsonArray();
        List<File> all = allItems();
        for (File zip : items(pack)) {
            int id = all.indexOf(zip) + 1;
            if (itemId != 0 && itemId != id) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("item_id", id);
            item.addProperty("item_slug", slug(zip));
            item.addProperty("item", slug(zip));
            item.addProperty("name", slug(zip));
            item.addProperty("version", "1");
            item.addProperty("thumbnail_url", server.url() + "/thumb/" + server.relative(zip));
            item.addProperty("download_url", server.url() + "/files/" + server.relative(zip));
            item.addProperty("md5_file", ContentServer.md5(zip));
            items.add(item);
        }
        if (items.size() == 0) {
            return null;
        }
        download.add("items", items);
        return download;
    }

    private JsonObject mediaDownload(File file) throws IOException {
        JsonObject media = new JsonObject();
        media.addProperty("id", String.valueOf(id(file)));
        media.addProperty("name", slug(file));
        media.addProperty("slug", slug(file));
        media.addProperty("type", ContentServer.parseInt(file.getParentFile().getParentFile().getName(), 0));
        media.addProperty("version", "1");
        media.addProperty("download_url", server.url() + "/files/" + server.relative(file));
        media.addProperty("md5_file", ContentServer.md5(file));
        return media;
    }

    private JsonArray samples() throws IOException {
        JsonArray samples = new JsonArray();
        File[] clips = new File(server.root, "samples").listFiles((dir, name) -> name.endsWith(".mp4"));
        if (clips != null) {
            Arrays.sort(clips);
            for (File clip : clips) {
                JsonObject sample = new JsonObject();
                sample.addProperty("id", slug(clip));
                sample.addProperty("onlyKey", slug(clip));
                sample.addProperty("name", slug(clip));
                sample.addProperty("downloadUrl", server.url() + "/files/" + server.relative(clip));
                File cover = new File(clip.getParentFile(), slug(clip) + ".jpg");
                if (cover.isFile()) {
                    sample.addProperty("picture", server.url() + "/files/" + server.relative(cover));
                }
                sample.addProperty("md5", ContentServer.md5(clip));
                sample.addProperty("version", "1");
                samples.add(sample);
            }
        }
        return samples;
    }

    private static Answer ok(JsonElement data) {
        return new Answer(200, 0, "ok", data);
    }

    private static Answer refused(String message) {
        return new Answer(404, 404, message, null);
    }
}
