package base.editor.module.edit.model.text;

/** Where a caption is moved to in the frame. */
public enum TextPosition {
    LEFT, CENTER_HORIZONTAL, RIGHT, TOP, CENTER_VERTICAL, BOTTOM
}
