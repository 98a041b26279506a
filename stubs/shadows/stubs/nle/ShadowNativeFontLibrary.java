package stubs.nle;

import com.cydalin.jni.NativeFontLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine's font library (libNLE5x): the fonts of a folder it is handed (.ttf,
 * .otf, .ttc files) are registered under their file names without the extension, each once.
 */
@Implements(NativeFontLibrary.class)
public class ShadowNativeFontLibrary {
    private static final List<String> FONTS = new ArrayList<>();

    @Implementation
    protected static void nativeSetCachePath(String cachePath) {
    }

    @Implementation
    protected static void nativeLoadDefaultFonts(String folder) {
        nativeAddFonts(folder);
    }

    @Implementation
    protected static synchronized boolean nativeAddFonts(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return false;
        }
        Arrays.sort(files);
        boolean added = false;
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            if (file.isFile() && (extension.equals("ttf") || extension.equals("otf") || extension.equals("ttc"))
                    && !FONTS.contains(name.substring(0, dot))) {
                FONTS.add(name.substring(0, dot));
                added = true;
            }
        }
        return added;
    }

    @Implementation
    protected static synchronized int nativeGetFontCount() {
        return FONTS.size();
    }

    @Implementation
    protected static synchronized String nativeGetFontName(int index) {
        return index >= 0 && index < FONTS.size() ? FONTS.get(index) : null;
    }
}
