/*
 * handle takes a call name and answers the coolvox and music/listen calls from the folders under
 * server.root/music, returning null for any other call. Nothing is cached, so each call rescans
 * the folders. A collection's id is the number before the first underscore of its folder name, or
 * -1 when that is not a number. Lookups by id or res_id take the first match in type order, then
 * name order. brush-cfg is answered with fixed zero limits.
 */
package stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The music part of the market stand-in (coolvox/* and music/listen under /api/studioV5_Android/).
 * It serves what root/music holds:
 * <pre>
 *   music/theme/ID_TITLE/        a music theme (collection type 1)
 *   music/category/ID_TITLE/     a music category (collection type 2)
 *     NAME.mp3                   a track; its res_id is NAME
 *     NAME.json                  optional: the track's title and duration in seconds
 *     cover.jpg                  optional: the collection's thumbnail
 * </pre>
 * Collections and tracks are listed in name order; search matches titles, case aside; a track's
 * listening address is the file itself. Unknown collections and tracks are refused.
 */
final class MusicCatalog {
    private static final String[] KINDS = {"", "theme", "category"};

    private final ContentServer server;

    MusicCatalog(ContentServer server) {
        this.server = server;
    }

    /** The answer to a music call, or null for a call that is not about music. */
    MarketCatalog.Answer handle(String call, Map<String, String> query) throws IOException {
        switch (call) {
            case "coolvox/collections":
                return ok(collections(query.get("type")));
            case "coolvox/collection": {
                File collection = collection(ContentServer.parseInt(query.get("id"), -1));
                return collection == null ? refused("no such collection: " + query.get("id"))
                        : ok(page(tracks(collection, null), query));
            }
            case "coolvox/search":
                return ok(page(tracks(null, query.get("kw")), query));
            case "music/listen": {
                File track = track(query.get("res_id"));
                if (track == null) {
                    return refused("no such track: " + query.get("res_id"));
                }
                JsonObject listen = new JsonObject();
                listen.addProperty("url", server.url() + "/files/" + server.relative(track));
                return ok(listen);
            }
            case "coolvox/brush-cfg": {
                JsonObject config = new JsonObject();
                config.addProperty("limit_user", 0);
                config.addProperty("limit_type", 0);
                return ok(config);
            }
            default:
                return null;
        }
    }

    /** The collection folders of the given types ("1,2"), each with the id its name starts with. */
    private JsonArray collections(String types) {
        JsonArray list = new JsonArray();
        for (int type = 1; type < KINDS.length; type++) {
            if (types != null && !Arrays.asList(types.split(",")).contains(String.valueOf(type))) {
                continue;
            }
            for (File folder : folders(type)) {
                JsonObject collection = new JsonObject();
                collection.addProperty("id", id(folder));
                collection.addProperty("type", type);
                collection.addProperty("title", folder.getName().substring(folder.getName().indexOf('_') + 1));
                File cover = new File(folder, "cover.jpg");
                collection.addProperty("thumbnail", cover.isFile() ? server.url() + "/files/" + server.relative(cover) : "");
                list.add(collection);
            }
        }
        return list;
    }

    private File[] folders(int type) {
        File[] folders = new File(server.root, "music/" + KINDS[type]).listFiles(f -> f.isDirectory() && f.getName().contains("_"));
        if (folders == null) {
            return new File[0];
        }
        Arrays.sort(folders);
        return folders;
    }

    private static int id(File folder) {
        return ContentServer.parseInt(folder.getName().substring(0, folder.getName().indexOf('_')), -1);
    }

    private File collection(int id) {
        for (int type = 1; type < KINDS.length; type++) {
            for (File folder : folders(type)) {
                if (id(folder) == id) {
                    return folder;
                }
            }
        }
        return null;
    }

    /** The tracks of one collection, or of all whose title holds the keyword. */
    private List<File> tracks(File collection, String keyword) {
        List<File> tracks = new ArrayList<>();
        List<File> folders = new ArrayList<>();
        if (collection != null) {
            folders.add(collection);
        } else {
            for (int type = 1; type < KINDS.length; type++) {
                folders.addAll(Arrays.asList(folders(type)));
            }
        }
        for (File folder : folders) {
            File[] mp3 = folder.listFiles(f -> f.isFile() && f.getName().endsWith(".mp3"));
            if (mp3 == null) {
                continue;
            }
            Arrays.sort(mp3);
            for (File track : mp3) {
                if (keyword == null || title(track).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                    tracks.add(track);
                }
            }
        }
        return tracks;
    }

    private File track(String resId) {
        for (File track : tracks(null, null)) {
            if (name(track).equals(resId)) {
                return track;
            }
        }
        return null;
    }

    private static String name(File track) {
        return track.getName().substring(0, track.getName().length() - ".mp3".length());
    }

    private static JsonObject info(File track) throws IOException {
        File json = new File(track.getParentFile(), name(track) + ".json");
        return json.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
    }

    private static String title(File track) {
        try {
            JsonObject info = info(track);
            return info.has("title") ? info.get("title").getAsString() : name(track);
        } catch (IOException e) {
            return name(track);
        }
    }

    /** One page (page, per_page) of the tracks, with the pagination. */
    private JsonObject page(List<File> tracks, Map<String, String> query) throws IOException {
        int page = Math.max(1, ContentServer.parseInt(query.get("page"), 1));
        int perPage = Math.max(1, ContentServer.parseInt(query.get("per_page"), 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(tracks.size(), page * perPage); i++) {
            File track = tracks.get(i);
            JsonObject info = info(track);
            JsonObject item = new JsonObject();
            item.addProperty("res_id", name(track));
            item.addProperty("status", 1);
            item.addProperty("type", 1);
            item.addProperty("source", 1);
            item.addProperty("lock_mode", 0);
            item.addProperty("title", title(track));
            JsonObject attributes = new JsonObject();
            attributes.addProperty("size", track.length());
            attributes.addProperty("duration", info.has("duration") ? info.get("duration").getAsInt() : 0);
            item.add("attributes", attributes);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("poster", "");
            item.add("thumbnail", thumbnail);
            list.add(item);
        }
        int pages = Math.max(1, (tracks.size() + perPage - 1) / perPage);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("last_page", pages);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_count", tracks.size());
        pagination.addProperty("total_page", pages);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagination", pagination);
        return data;
    }

    private static MarketCatalog.Answer ok(com.google.gson.JsonElement data) {
        return new MarketCatalog.Answer(200, 0, "ok", data);
    }

    private static MarketCatalog.Answer refused(String message) {
        return new MarketCatalog.Answer(404, 404, message, null);
    }
}
