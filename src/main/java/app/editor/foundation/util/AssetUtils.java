package app.editor.foundation.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a folder of the app's assets to a folder on disk. */
public class AssetUtils {

    /** Copies every file of the asset folder into target (overwriting); false when one fails. */
    public static boolean copyAssets(Context context, String assetDir, File target) {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return false;
            }
            if (!target.exists() && !target.mkdirs()) {
                return false;
            }
            boolean ok = true;
            for (String name : names) {
                try (InputStream in = context.getAssets().open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(target, name))) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    ok = false;
                }
            }
            return ok;
        } catch (IOException e) {
            return false;
        }
    }
}
