/*
 * Declares three callbacks: one for each finished tagged task, one when all tasks finish, and one
 * for UI refresh.
 */
package app.video.frames;

public interface QueryListener {
    void onTaskQueryFinish(String tag);

    void onAllQueryFinish();

    void onQueryRefreshUI();
}
