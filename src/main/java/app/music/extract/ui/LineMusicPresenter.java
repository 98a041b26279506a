/*
 * Fetches the online music collections with a blocking Retrofit call on an IO thread and delivers
 * them to LineMusicView on the main thread. Success passes the data list from the response; any
 * error passes null through the same callLineMusicSuccess method. The view therefore tells failure
 * from success by a null list.
 */
package app.music.extract.ui;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicCollectionsBean;

import app.base2.SimpleObserver;
import app.evribex.api.MarkCloudClient;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * 在线音乐页面
 */
public class LineMusicPresenter extends LineMusicBasePresenter {
    public void load() {
        Observable.create((ObservableOnSubscribe<ArrayList<MusicCollectionsBean>>) emitter-> {
            Response<?> response = null;
            try {
                // execute blocks until the reply arrives, which is why the emitter runs under
                // Schedulers.io().
                response = MarkCloudClient.getInstance().getMusicCollections("1,2").execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The body is read as a MarkCloudBaseRes that wraps the list, and getData supplies
            // what the view receives.
            ArrayList<MusicCollectionsBean> data = ((MarkCloudBaseRes<ArrayList<MusicCollectionsBean>>) response.body()).getData();
            emitter.onNext(data);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ArrayList<MusicCollectionsBean>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LineMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        // Null is the failure signal the view receives.
                        view.callLineMusicSuccess(null);
                    }

                    @Override
                    public void onNext(ArrayList<MusicCollectionsBean> musicCollectionsBeans) {
                        LineMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.callLineMusicSuccess(musicCollectionsBeans);
                    }
                });
    }
}
