package stubs.nle;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.json.JSONArray;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import app.base.AppDelegate;

/**
 * Stand-in for the store of the video engine libNLE5x: the values the app hands to its native
 * clips, projects, player and exporter, kept per handle and given back by the shadows of this
 * package. A new media clip gets what the engine reads from its file (kind, length in frames at
 * the app's frame rate, picture size) and the engine's own defaults (shown, opaque, centred,
 * unscaled, normal speed, full volume). A clip's content and trim ranges are timeline frames, so
 * a new speed scales them.
 */
public final class NleStore {
    public static final AtomicLong HANDLES = new AtomicLong(1);
    public static final Map<Long, Map<String, Object>> OBJECTS = new HashMap<>();

    private NleStore() {
    }

    public static synchronized long create(Map<String, Object> values) {
        long ref = HANDLES.getAndIncrement();
        OBJECTS.put(ref, new HashMap<>(values));
        return ref;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(long ref, String key, T def) {
        Map<String, Object> values = OBJECTS.get(ref);
        Object value = values == null ? null : values.get(key);
        if (value == null) {
            return def;
        }
        return (T) (value instanceof ICopying ? ((ICopying<?>) value).copy() : value);
    }

    public static synchronized void put(long ref, String key, Object value) {
        OBJECTS.computeIfAbsent(ref, r -> new HashMap<>())
                .put(key, value instanceof ICopying ? ((ICopying<?>) value).copy() : value);
    }

    public static synchronized long copy(long ref) {
        Map<String, Object> values = OBJECTS.get(ref);
        return create(values == null ? new HashMap<>() : values);
    }

    public static synchronized void release(long ref) {
        OBJECTS.remove(ref);
    }

    /** The clips added to a project, in order. */
    @SuppressWarnings("unchecked")
    public static synchronized List<Long> clips(long project) {
        Map<String, Object> values = OBJECTS.computeIfAbsent(project, r -> new HashMap<>());
        return (List<Long>) values.computeIfAbsent("Clips", k -> new ArrayList<Long>());
    }

    /** Frames from the project's start to the end of its last clip. */
    public static synchronized long length(long project) {
        long end = 0;
        for (long clip : new ArrayList<>(clips(project))) {
            TimeRange trim = get(clip, "TrimRange", null);
            long position = get(clip, "Position", 0);
            if (trim != null) {
                end = Math.max(end, position + trim.mEnd - trim.mStart + 1);
            }
        }
        return end;
    }

    /** A media clip read from its file: 1 video, 2 audio, 3 picture. */
    public static long newMediaClip(String path) {
        Map<String, Object> values = clipDefaults(path);
        String lower = path == null ? "" : path.toLowerCase();
        int fps = Math.max(1, AppDelegate.getInstance().getFrameRate());
        int type;
        long frames;
        Size size = new Size(0, 0);
        if (lower.matches(".*\\.(jpe?g|png|gif|webp|bmp|heic)$")) {
            type = 3;
            frames = 3L * fps;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            size = new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
            values.put("ContentRange", new TimeRange(0, 0));
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String duration = null;
            String width = null;
            String height = null;
            String hasVideo = null;
            try {
                retriever.setDataSource(path);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            } catch (RuntimeException ignored) {
                // An unreadable file has no length.
            }
            long ms = duration == null ? 0 : Long.parseLong(duration);
            frames = Math.max(1, ms * fps / 1000);
            boolean video = hasVideo != null ? "yes".equals(hasVideo) : !lower.matches(".*\\.(mp3|aac|m4a|wav|ogg|flac|amr)$");
            type = video ? 1 : 2;
            if (width != null && height != null) {
                size = new Size(Integer.parseInt(width), Integer.parseInt(height));
            }
            values.put("ContentRange", new TimeRange(0, frames - 1));
            values.put("Frames", frames);
        }
        values.put("TrimRange", new TimeRange(0, frames - 1));
        values.put("FileType", type);
        values.put("VideoSize", size);
        values.put("VideoEnable", type != 2);
        values.put("AudioEnable", type != 3);
        return create(values);
    }

    /**
     * A media clip played at a new speed: its file's frames last frames / speed on the timeline,
     * so its content range is that long and its trim range scales by old speed / new speed. A
     * picture (no frames of its own) keeps its ranges.
     */
    public static synchronized void setSpeed(long clip, Rational speed) {
        Rational old = get(clip, "Speed", new Rational());
        put(clip, "Speed", speed);
        long frames = get(clip, "Frames", 0L);
        TimeRange trim = get(clip, "TrimRange", null);
        if (frames == 0 || trim == null || speed == null) {
            return;
        }
        double scale = (double) old.num * speed.den / old.den / speed.num;
        long content = Math.max(1, Math.round((double) frames * speed.den / speed.num));
        long start = Math.min(content - 1, Math.round(trim.mStart * scale));
        long end = Math.min(content - 1, start + Math.max(1, Math.round((trim.mEnd - trim.mStart + 1) * scale)) - 1);
        put(clip, "ContentRange", new TimeRange(0, content - 1));
        put(clip, "TrimRange", new TimeRange(start, end));
    }

    /**
     * An effect's properties as its package lists them (effect.json in the package folder: the
     * properties in EffectProp's stored form, each at its default value); null when the package
     * lists none.
     */
    public static List<EffectProp> effectProperties(String dir) {
        File file = dir == null ? null : new File(dir, "effect.json");
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            JSONArray props = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<EffectProp> properties = new ArrayList<>();
            for (int i = 0; i < props.length(); i++) {
                EffectProp prop = new EffectProp();
                prop.deSerializer(props.getJSONObject(i));
                properties.add(prop);
            }
            return properties;
        } catch (Exception e) {
            throw new IllegalStateException("unreadable effect package " + dir, e);
        }
    }

    /** A copy of each property, so the store and the app never share one. */
    public static List<EffectProp> copyOf(List<EffectProp> properties) {
        if (properties == null) {
            return null;
        }
        List<EffectProp> copy = new ArrayList<>(properties.size());
        for (EffectProp prop : properties) {
            copy.add(prop == null ? null : prop.copy());
        }
        return copy;
    }

    /** What every new clip starts with. */
    public static Map<String, Object> clipDefaults(String path) {
        Map<String, Object> values = new HashMap<>();
        values.put("SourcePath", path);
        values.put("FileName", path);
        values.put("Enable", true);
        values.put("Alpha", 255);
        values.put("TransformEnable", 1);
        values.put("TransformCenter", new PointF(0.5, 0.5));
        values.put("TransformScale", new SizeF(1, 1));
        values.put("Speed", new Rational(1, 1));
        // in dB, as the app reads it (VolumeUtils): 0 is the file's own level, 100%
        values.put("Volume", 0.0);
        values.put("VolumeEnable", true);
        values.put("TrimRange", new TimeRange(0, 0));
        values.put("ContentRange", new TimeRange(0, 0));
        return values;
    }

    static {
        // An @Implementation whose name or parameters miss the engine class is silently unused by
        // Robolectric; fail loudly instead.
        try (InputStream in = NleStore.class.getClassLoader().getResourceAsStream("robolectric.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            for (String name : properties.getProperty("shadows", "").split(",")) {
                name = name.trim();
                if (!name.startsWith(NleStore.class.getPackage().getName() + ".")) {
                    continue;
                }
                Class<?> shadow = Class.forName(name);
                Class<?> target = shadow.getAnnotation(Implements.class).value();
                for (Method m : shadow.getDeclaredMethods()) {
                    if (!m.isAnnotationPresent(Implementation.class) || m.getName().startsWith("__")) {
                        continue;
                    }
                    Method real = target.getDeclaredMethod(m.getName(), m.getParameterTypes());
                    if (Modifier.isStatic(real.getModifiers()) != Modifier.isStatic(m.getModifiers())) {
                        throw new IllegalStateException(name + "." + m.getName() + ": static does not match");
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("engine stand-in does not match the engine classes", e);
        }
    }
}
