package stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The search part of the content stand-in: the stock photo search (/api/?key=..&q=..) and the GIF
 * search (/v1/gifs|stickers/search|trending, /v1/gifs/ID, /v1/trending/searches). It serves what
 * root holds:
 * <pre>
 *   stock/NAME.jpg|png|webp       stock photos; a query matches the words of NAME ('_' or '-' apart)
 *   giphy/gifs/NAME.gif (+ NAME.mp4)      GIFs, their looping MP4 beside them when there is one;
 *                                         the trending searches are their NAMEs, words apart
 *   giphy/stickers/NAME.gif               stickers
 * </pre>
 * Requests without an API key are refused.
 */
final class MediaSearch {

    private final ContentServer server;

    MediaSearch(ContentServer server) {
        this.server = server;
    }

    /** The answer's status and JSON body. */
    static final class Answer {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    Answer stock(Map<String, String> query) throws IOException {
        // Any non-empty key is accepted here, whereas the real stock photo service refuses keys it
        // does not know.
        if (isEmpty(query.get("key"))) {
            return new Answer(400, message("[ERROR 400] \"key\" is required."));
        }
        List<File> hits = new ArrayList<>();
        for (File photo : files(new File(server.root, "stock"), ".jpg", ".png", ".webp")) {
            if (matches(photo, query.get("q"))) {
                hits.add(photo);
            }
        }
        int page = Math.max(1, ContentServer.parseInt(query.get("page"), 1));
        // Here per_page is only held to at least 1, whereas the real stock photo service limits it
        // to 3 through 200.
        int perPage = Math.max(1, ContentServer.parseInt(query.get("per_page"), 20));
        JsonArray array = new JsonArray();
        List<File> all = files(new File(server.root, "stock"), ".jpg", ".png", ".webp");
        for (File photo : hits.subList(Math.min(hits.size(), (page - 1) * perPage), Math.min(hits.size(), page * perPage))) {
            int[] size = imageSize(photo);
            JsonObject hit = new JsonObject();
            hit.addProperty("id", all.indexOf(photo) + 1);
            hit.addProperty("type", "photo");
            hit.addProperty("tags", name(photo).replace('_', ' ').replace('-', ' '));
            hit.addProperty("webformatURL", server.url() + "/files/" + server.relative(photo));
            hit.addProperty("largeImageURL", server.url() + "/files/" + server.relative(photo));
            String relative = server.relative(photo);
            hit.addProperty("previewURL", server.url() + "/preview/" + relative.replaceFirst("(\\.[^./]+)$", "_150$1"));
            hit.addProperty("imageWidth", size[0]);
            hit.addProperty("imageHeight", size[1]);
            hit.addProperty("imageSize", photo.length());
            array.add(hit);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", hits.size());
        body.addProperty("totalHits", hits.size());
        body.add("hits", array);
        return new Answer(200, body);
    }

    Answer gifs(String path, Map<String, String> query) throws IOException {
        // Any non-empty api_key passes here, whereas the real GIF service checks that the key is a
        // valid one.
        if (isEmpty(query.get("api_key"))) {
            return new Answer(401, meta(401, "No API key found in request"));
        }
        String[] parts = path.substring("/v1/".length()).split("/");
        if (parts.length == 2 && parts[0].equals("trending") && parts[1].equals("searches")) {
            JsonArray words = new JsonArray();
            for (File gif : files(new File(server.root, "giphy/gifs"), ".gif")) {
                words.add(name(gif).replace('_', ' ').replace('-', ' '));
            }
            JsonObject body = meta(200, "OK");
            body.add("data", words);
            return new Answer(200, body);
        }
        if (parts.length != 2 || !(parts[0].equals("gifs") || parts[0].equals("stickers"))) {
            return new Answer(404, meta(404, "Not Found"));
        }
        File dir = new File(server.root, "giphy/" + parts[0]);
        if (parts[0].equals("gifs") && !parts[1].equals("search") && !parts[1].equals("trending")) {
            File gif = new File(dir, parts[1] + ".gif");
            if (!gif.isFile()) {
                return new Answer(404, meta(404, "Not Found"));
            }
            JsonObject body = meta(200, "OK");
            body.add("data", gif(gif, false));
            return new Answer(200, body);
        }
        List<File> found = new ArrayList<>();
        for (File gif : files(dir, ".gif")) {
            if (parts[1].equals("trending") || matches(gif, query.get("q"))) {
                found.add(gif);
            }
        }
        int offset = Math.max(0, ContentServer.parseInt(query.get("offset"), 0));
        int limit = Math.max(1, ContentServer.parseInt(query.get("limit"), 25));
        JsonArray data = new JsonArray();
        for (File gif : found.subList(Math.min(found.size(), offset), Math.min(found.size(), offset + limit))) {
            data.add(gif(gif, parts[0].equals("stickers")));
        }
        JsonObject body = meta(200, "OK");
        body.add("data", data);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", found.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        body.add("pagination", pagination);
        return new Answer(200, body);
    }

    private JsonObject gif(File gif, boolean sticker) throws IOException {
        int[] size = imageSize(gif);
        String url = server.url() + "/files/" + server.relative(gif) + "?cid=stub";
        File mp4 = new File(gif.getParentFile(), name(gif) + ".mp4");
        JsonObject original = rendition(url, size);
        JsonObject looping = new JsonObject();
        looping.addProperty("mp4", mp4.isFile() ? server.url() + "/files/" + server.relative(mp4) + "?cid=stub" : url);
        JsonObject images = new JsonObject();
        images.add("original", original);
        images.add("fixed_width_small", rendition(url, size));
        images.add("fixed_height_small", rendition(url, size));
        images.add("looping", looping);
        JsonObject item = new JsonObject();
        item.addProperty("id", name(gif));
        item.addProperty("is_sticker", sticker ? 1 : 0);
        item.add("images", images);
        return item;
    }

    private static JsonObject rendition(String url, int[] size) {
        JsonObject rendition = new JsonObject();
        rendition.addProperty("url", url);
        rendition.addProperty("width", String.valueOf(size[0]));
        rendition.addProperty("height", String.valueOf(size[1]));
        return rendition;
    }

    private static JsonObject meta(int status, String msg) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        return body;
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    /** Every word of the query is one of the file name's words (an empty query matches all). */
    private static boolean matches(File file, String query) {
        if (isEmpty(query)) {
            return true;
        }
        List<String> words = Arrays.asList(name(file).toLowerCase(Locale.ROOT).split("[_\\- ]+"));
        for (String word : query.toLowerCase(Locale.ROOT).split("[+ ]+")) {
            if (!word.isEmpty() && !words.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static List<File> files(File dir, String... endings) {
        File[] found = dir.listFiles((d, name) -> {
            for (String ending : endings) {
                if (name.toLowerCase(Locale.ROOT).endsWith(ending)) {
                    return true;
                }
            }
            return false;
        });
        List<File> list = new ArrayList<>(Arrays.asList(found == null ? new File[0] : found));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static String name(File file) {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** Width and height from a GIF's or PNG's header; 0 x 0 for other files. */
    private static int[] imageSize(File file) throws IOException {
        byte[] head = new byte[24];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            int read = in.read(head);
            if (read >= 10 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return new int[]{(head[6] & 0xff) | (head[7] & 0xff) << 8, (head[8] & 0xff) | (head[9] & 0xff) << 8};
            }
            if (read >= 24 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return new int[]{be(head, 16), be(head, 20)};
            }
        }
        return new int[]{0, 0};
    }

    private static int be(byte[] bytes, int at) {
        return (bytes[at] & 0xff) << 24 | (bytes[at + 1] & 0xff) << 16 | (bytes[at + 2] & 0xff) << 8 | (bytes[at + 3] & 0xff);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
