package app.base.common.constants;

/** Names of the app's own file folders. */
public class FileConstants {
    /** Folder of the canvas background pictures that ship with the app (assets/canvas). */
    public static final String ASSET_FOLDER = "canvas";
}
