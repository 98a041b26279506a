/*
 * Requests the music safe configuration with a blocking Retrofit call on an IO thread and observes
 * the outcome on the main thread. A thrown request, or a missing or non-successful response, ends
 * the stream with onError, and for a non-successful response the message carries the HTTP code.
 * Otherwise the data from the MarkCloudBaseRes body is emitted once and the stream completes.
 */
package app.music.extract.ui;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicSafeConfigBean;

import app.base2.SimpleObserver;
import app.evribex.api.MarkCloudClient;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * 音乐安全配置 Presenter
 */
public class MusicSafeConfigPresenter extends BaseMusicPresenter {
    public void load() {
        Observable<MusicSafeConfigBean> observable=Observable.create((ObservableOnSubscribe<MusicSafeConfigBean>) emitter -> {
            Response<?> response = null;
            try {
                response = MarkCloudClient.getInstance().getMusicSafeConfig().execute();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
                // Returning here keeps the code below from reading the response after onError has
                // already ended the stream.
                return;
            }
            // Signals an error to the observer when the request threw or response.isSuccessful() is false.
            if (response==null||!response.isSuccessful()) {
                emitter.onError(new IllegalStateException("Music safe config request failed: "
                        + (response == null ? "no response" : response.code())));
                return;
            }
            MusicSafeConfigBean musicSafeConfigBean = ((MarkCloudBaseRes<MusicSafeConfigBean>) response.body()).getData();
            emitter.onNext(musicSafeConfigBean);
            emitter.onComplete();
        }) .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new SimpleObserver<MusicSafeConfigBean>() {
            @Override
            public void onError(Throwable throwable) {
                // Errors get only SimpleObserver's default handling.
                super.onError(throwable);
            }

            @Override
            public void onNext(MusicSafeConfigBean musicSafeConfigBean) {

            }
        });
    }
}
