/*
 * Declares each canvas property as a Get and Set pair joined by the name in its annotation; the
 * diff reads the Get side and the copy between model and bridge writes the Set side.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

/**
 * The canvas properties synced between EditorCanvas and EditorCanvasBridge. A changed size is
 * reported as "canvasSize".
 */
@DiffInterface
public interface IEditorCanvas {
    /**
     * The name string is what pairs this getter with its setter, so renaming one side alone breaks
     * the pairing.
     */
    @DiffPropertyAccessor(name = "backgroundColor", type = AccessorType.Get)
    int getBackgroundColor();

    @DiffPropertyAccessor(name = "backgroundColor", type = AccessorType.Set)
    void setBackgroundColor(int color);

    @DiffPropertyAccessor(name = "blur", type = AccessorType.Get)
    float getBlur();

    @DiffPropertyAccessor(name = "blur", type = AccessorType.Set)
    void setBlur(float blur);

    @DiffPropertyAccessor(name = "canvasSize", type = AccessorType.Get)
    Size getSize();

    @DiffPropertyAccessor(name = "canvasSize", type = AccessorType.Set)
    void setSize(Size size);

    /**
     * No accessor here sets an index, so every canvas property falls in the first, unindexed group
     * when properties are written.
     */
    @DiffPropertyAccessor(name = "backgroundMode", type = AccessorType.Get)
    int getBackgroundMode();

    @DiffPropertyAccessor(name = "backgroundMode", type = AccessorType.Set)
    int setBackgroundMode(int mode);

    @DiffPropertyAccessor(name = "backgroundImg", type = AccessorType.Get)
    String getBackgroundImg();

    @DiffPropertyAccessor(name = "backgroundImg", type = AccessorType.Set)
    void setBackgroundImg(String img);
}
