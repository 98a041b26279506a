/*
 * Background job that turns each locally stored music resource into a MusicTrackItem and hands the
 * list to a callback. run reads the resource data manager's current view, converts every group
 * that has an item, and stores the list with a success flag. deliverResult later passes that
 * stored list to onLoaded.
 */
package app.music.extract.ui;

import androidx.annotation.Nullable;

import app.concurrent.BaseJob;
import app.resource.sticker.api.StickerGroup;
import app.resource.sticker.api.StickerItem;
import app.resource.sticker.api.StickerProvider;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicTask extends BaseJob<LocalMusicTask.LocalMusicCallback> {

    public interface LocalMusicCallback{
        void onLoaded(ArrayList<MusicTrackItem> items);
    }

    public LocalMusicTask(LocalMusicCallback callback) {
        // This is the same slot where SearchMusicsTask passes its task type; this job has only one
        // kind of work.
        super(callback, 0);
    }

    public static void start(LocalMusicCallback callback) {
        new LocalMusicTask(callback).start();
    }

    @Override
    public void deliverResult(@Nullable LocalMusicCallback callback) {
        super.deliverResult(callback);
        if (callback == null) {
            return;
        }

        // Result 0 is the list given to setResult in run, so it is empty rather than missing when
        // no groups exist.
        callback.onLoaded((ArrayList<MusicTrackItem>) getResult(0));
    }

    @Override
    public void run() {
        ArrayList<MusicTrackItem> items = new ArrayList<>();
        StickerProvider dm = ResourceHelper.getInstance().getDataManager();
        List<StickerGroup> groups = (List<StickerGroup>) dm.getResourcesView();

        // Success is true whenever at least one group exists, even if every group lacks an item
        // and the list stays empty.
        if (groups != null && groups.size() > 0) {
            for (StickerGroup group: groups) {
                StickerItem item = group.getItem();
                // Groups without an item are skipped, so the list can be shorter than the group
                // count.
                if (item != null) {
                    MusicTrackItem musicTrackItem = new MusicTrackItem();
                    musicTrackItem.bindMusicInfo(item);
                    items.add(musicTrackItem);
                }
            }
            setResult(true, items);
        } else {
            setResult(false, items);
        }

    }
}
