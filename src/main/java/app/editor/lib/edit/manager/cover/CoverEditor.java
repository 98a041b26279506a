package app.editor.lib.edit.manager.cover;

/** The editor screen that shows the project's cover (a picture path, or null for the first frame). */
public interface CoverEditor {
    void setCover(String coverPath);
}
