package stubs.nle;

import com.cydalin.jni.NativeTextTempleClip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for the engine's text template clip (libNLE5x): the template folder it is made from
 * holds its layers, each .txt file a text layer (its text; the file name without the extension
 * is the layer's alias) and each .mp4 file a video layer. The layers are made once per clip.
 */
@Implements(NativeTextTempleClip.class)
public class ShadowNativeTextTempleClip extends ShadowNativeClip {

    @Implementation
    protected HashMap<Long, Integer> nativeGetClipsRef(long ref) {
        HashMap<Long, Integer> layers = NleStore.get(ref, "Layers", null);
        if (layers != null) {
            return layers;
        }
        layers = new HashMap<>();
        String folder = NleStore.get(ref, "SourcePath", null);
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".txt")) {
                    long layer = NleStore.create(NleStore.clipDefaults(file.getPath()));
                    NleStore.put(layer, "Alias", name.substring(0, name.length() - 4));
                    NleStore.put(layer, "Text", read(file));
                    layers.put(layer, 8);
                } else if (name.endsWith(".mp4")) {
                    layers.put(NleStore.newMediaClip(file.getPath()), 4);
                }
            }
        }
        NleStore.put(ref, "Layers", layers);
        return layers;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException("unreadable template layer " + file, e);
        }
    }
}
