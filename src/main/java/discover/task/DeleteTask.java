/*
 * Deletes the rows matching the URL given at construction through VideoDao, on AsyncTask's
 * background thread. The arguments passed to execute are not read.
 */
package discover.task;

import android.os.AsyncTask;

import app.media.dao.VideoDao;

public class DeleteTask extends AsyncTask<String, Void, Void> {
    public VideoDao dao;
    public String target;
    public static final String TAG = DeleteTask.class.getSimpleName();

    public  DeleteTask(VideoDao dao, String target) {
        this.target = target;
        this.dao = dao;
    }

    @Override
    public Void doInBackground(String... infos) {
        dao.deleteByUrl(target);
        return null;
    }
}
