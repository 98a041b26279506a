/*
 * Inserts the ProgressInfo given at construction through VideoDao, on AsyncTask's background
 * thread, and does not read execute's arguments. The constructor calls getTitle and getPath on
 * info, so a null info throws there.
 */
package discover.task;

import android.os.AsyncTask;

import app.media.dao.VideoDao;
import app.model.ProgressInfo;

public class InsertTask extends AsyncTask<ProgressInfo, Void, Void> {
    public ProgressInfo info;
    public VideoDao dao;
    public static final String TAG = InsertTask.class.getSimpleName();

    public  InsertTask(VideoDao dao, ProgressInfo info) {
        this.info = info;
        this.dao = dao;
        String message = "InsertAsyncTask: " + this.info.getTitle() + "  " + this.info.getPath();
    }

    @Override
    public Void doInBackground(ProgressInfo... infos) {
        dao.insert(info);
        return null;
    }
}
