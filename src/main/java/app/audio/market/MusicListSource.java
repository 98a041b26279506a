/*
 * Queries a music list adapter uses to count rows, fetch items and describe them, including their
 * download progress.
 */
package app.audio.market;

import androidx.lifecycle.LiveData;

public interface MusicListSource {
    int getCount();

    String getTitle(Object item);

    boolean isDownloaded(Object item);

    boolean isFree(Object item);

    String getCover(Object item);

    String getPath(Object item);

    Object getItem(int position);

    LiveData<Float> getProgress(Object item);
}
