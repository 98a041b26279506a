package app.editor.canvas.background;

/**
 * One cell of the canvas background panel. Type 1 is the first cell (pick a picture from the
 * album), type 2 a picture (its path) or a blur step (its name, blur value and the clip's video).
 */
public class BackgroundItem {
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_ITEM = 2;

    private int type;
    private String name;
    private int value;
    private String path;

    public BackgroundItem(int type) {
        this.type = type;
    }

    public BackgroundItem(String name, int value, String path) {
        this.type = TYPE_ITEM;
        this.name = name;
        this.value = value;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
