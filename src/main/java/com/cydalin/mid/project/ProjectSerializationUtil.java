/*
 * Converts a data source to one JSON text and back: toJson writes clips, transitions, tracks,
 * canvas, the parent-to-child id map, reserved empty track levels and a flag; fromJson rebuilds a
 * new data source in that order and finishes by computing virtual tracks. Clips go through the
 * shared CLIP_GSON, whose ClipAdapterFactory tags each clip with its class. writeDataSource and
 * readTemplateDataSource add file I/O, the first throwing on failure, the second returning null.
 */
package com.cydalin.mid.project;

import androidx.lifecycle.LiveData;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.transition.ClipTransition;

import app.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a data source to the JSON of a .nledata file and reads it back. Tracks, transitions and
 * the canvas use their own serializers; clips (which have none of their own) are stored field by
 * field under their class name, and their effect properties through EffectProp's serializer.
 * On reading, a media clip whose file is gone points at the placeholder image.
 */
public class ProjectSerializationUtil {

    /**
     * One shared Gson for clips: the factory handles Clip and its subclasses wherever they appear,
     * including inside another clip, EffectProp is bridged to its org.json serializer, and NaN or
     * infinite values are written rather than rejected.
     */
    public static final Gson CLIP_GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new ClipAdapterFactory())
            .registerTypeAdapter(EffectProp.class, (JsonSerializer<EffectProp>) (src, type, context) ->
                    JsonParser.parseString(src.toSerializer().toString()))
            .registerTypeAdapter(EffectProp.class, (JsonDeserializer<EffectProp>) (json, type, context) -> {
                EffectProp prop = new EffectProp();
                try {
                    // Goes through text because EffectProp reads an org.json object, not a Gson
                    // tree; a parse failure is printed and leaves a default EffectProp.
                    prop.deSerializer(new JSONObject(json.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return prop;
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Fields whose declared type is LiveData or a subclass of it are neither
                    // written nor read.
                    return LiveData.class.isAssignableFrom(f.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .serializeSpecialFloatingPointValues()
            .create();

    public static String toJson(NonLinearEditingDataSource dataSource) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray clips = new JSONArray();
        for (Clip clip : dataSource.getClips()) {
            // Passing Clip.class as the declared type routes each clip through ClipAdapterFactory,
            // so the stored object carries the concrete class name.
            clips.put(new JSONObject(CLIP_GSON.toJson(clip, Clip.class)));
        }
        json.put("clips", clips);
        JSONArray transitions = new JSONArray();
        for (ClipTransition transition : dataSource.getOriginalTransitions()) {
            transitions.put(transition.toSerializer());
        }
        json.put("transitions", transitions);
        JSONArray tracks = new JSONArray();
        for (Track track : dataSource.getTracks()) {
            tracks.put(track.toSerializer());
        }
        json.put("tracks", tracks);
        json.put("canvas", dataSource.getCanvas().toSerializer());
        JSONObject fathers = new JSONObject();
        // Keys become strings, as JSON object keys must be; fromJson parses them back with
        // Integer.parseInt.
        for (Map.Entry<Integer, ArrayList<Integer>> e : dataSource.mFatherIdMap.entrySet()) {
            fathers.put(String.valueOf(e.getKey()), new JSONArray(e.getValue()));
        }
        json.put("combine", fathers);
        // Written only when the list exists, so a file without it reads back with no reserved
        // levels added.
        if (dataSource.getReservedEmptyTrackLevels() != null) {
            json.put("reservedEmptyTrackLevels", new JSONArray(dataSource.getReservedEmptyTrackLevels()));
        }
        json.put("removeWatermarkProTrail", dataSource.isRemoveWatermarkProTrail());
        return json.toString();
    }

    public static NonLinearEditingDataSource fromJson(String text, String placeholderImagePath) throws JSONException {
        JSONObject json = new JSONObject(text);
        NonLinearEditingDataSource dataSource = new NonLinearEditingDataSource();
        // clips is required: getJSONArray throws JSONException when it is missing, while every
        // other key is read with opt and may be absent.
        JSONArray clips = json.getJSONArray("clips");
        for (int i = 0; i < clips.length(); i++) {
            Clip clip = CLIP_GSON.fromJson(clips.getJSONObject(i).toString(), Clip.class);
            // The stored values go to the engine's new clip when it is bridged, not the engine's
            // defaults back to the clip.
            clip.setWriteback(true);
            // Only media clips are redirected, only when a placeholder path is given, and only
            // when the stored path no longer exists.
            if (clip instanceof IMediaClip && placeholderImagePath != null && !FileUtils.existsPath(clip.getPath())) {
                clip.setPath(placeholderImagePath);
            }
            // the stored values go to the engine when the project loads, not the engine's defaults back
            clip.setWriteback(true);
            dataSource.getClips().add(clip);
        }
        JSONArray transitions = json.optJSONArray("transitions");
        for (int i = 0; transitions != null && i < transitions.length(); i++) {
            // Constructed with 0 and then filled from the stored object.
            ClipTransition transition = new ClipTransition(0);
            transition.deSerializer(transitions.getJSONObject(i));
            dataSource.getOriginalTransitions().add(transition);
        }
        JSONArray tracks = json.optJSONArray("tracks");
        if (tracks != null) {
            // The new data source's own tracks are dropped only when the file lists tracks;
            // otherwise whatever the constructor created stays.
            dataSource.getTracks().clear();
            for (int i = 0; i < tracks.length(); i++) {
                Track track = new Track(dataSource, 0, 0);
                track.deSerializer(tracks.getJSONObject(i));
                dataSource.getTracks().add(track);
            }
        }
        dataSource.getCanvas().deSerializer(json.optJSONObject("canvas"));
        JSONObject fathers = json.optJSONObject("combine");
        if (fathers != null) {
            for (java.util.Iterator<String> it = fathers.keys(); it.hasNext(); ) {
                String father = it.next();
                JSONArray children = fathers.getJSONArray(father);
                for (int i = 0; i < children.length(); i++) {
                    // Each child id is registered under its parent; a key that is not a number
                    // throws NumberFormatException rather than JSONException.
                    dataSource.addCombineClip(children.getInt(i), Integer.parseInt(father));
                }
            }
        }
        JSONArray reserved = json.optJSONArray("reservedEmptyTrackLevels");
        for (int i = 0; reserved != null && i < reserved.length(); i++) {
            dataSource.addReservedEmptyTrackLevel(reserved.getInt(i));
        }
        // A missing flag reads as false.
        dataSource.setRemoveWatermarkProTrail(json.optBoolean("removeWatermarkProTrail"));
        // Runs last, after clips, tracks and the combine map are in place.
        dataSource.computerVirtualTracks();
        return dataSource;
    }

    public static void writeDataSource(String path, NonLinearEditingDataSource dataSource) throws JSONException {
        // A false return from writeFile becomes an IllegalStateException; errors from toJson
        // propagate as JSONException.
        if (!FileUtils.writeFile(new File(path), toJson(dataSource))) {
            throw new IllegalStateException("Cannot write " + path);
        }
    }

    /**
     * Reads the .nledata file at path; null when it is missing or unreadable.
     */
    public static NonLinearEditingDataSource readTemplateDataSource(String path, String placeholderImagePath) {
        String text = FileUtils.readFileUtf8(new File(path));
        // An empty file is treated like a missing one.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return fromJson(text, placeholderImagePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clips are written as {"class": the concrete class, "data": its fields}, so lists of clips
     * (the data source's, a template's texts) come back with their own types.
     */
    public static class ClipAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for non-clip types lets Gson fall back to its other adapters for
            // them.
            if (!Clip.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            TypeAdapterFactory self = this;
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    // getDelegateAdapter skips this factory, so the delegate writes the concrete
                    // class's fields instead of calling back into this adapter without end; clip
                    // fields nested inside still reach this factory through gson.
                    TypeAdapter<Object> delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(self, TypeToken.get(value.getClass()));
                    JsonObject wrapper = new JsonObject();
                    wrapper.addProperty("class", value.getClass().getName());
                    wrapper.add("data", delegate.toJsonTree(value));
                    gson.toJson(wrapper, out);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = JsonParser.parseReader(in);
                    // A JSON null in a clip position reads back as a null clip.
                    if (element.isJsonNull()) {
                        return null;
                    }
                    JsonObject wrapper = element.getAsJsonObject();
                    try {
                        // The stored name is loaded and checked to be a Clip subtype before any
                        // field is read, so any other class name fails with an IOException.
                        Class<?> clazz = Class.forName(wrapper.get("class").getAsString());
                        if (!Clip.class.isAssignableFrom(clazz)) {
                            throw new IOException("Not a clip: " + clazz);
                        }
                        TypeAdapter<?> delegate = gson.getDelegateAdapter(self, TypeToken.get(clazz));
                        return (T) delegate.fromJsonTree(wrapper.get("data"));
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be found surfaces as an IOException, which Gson's
                        // fromJson rethrows as an unchecked JsonSyntaxException.
                        throw new IOException(e);
                    }
                }
            };
        }
    }
}
