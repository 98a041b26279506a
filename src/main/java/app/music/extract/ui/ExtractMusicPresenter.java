/*
 * Scans the device for local audio on an IO thread and hands the resulting track list to the
 * attached ExtractMusicView on the main thread.
 */
package app.music.extract.ui;

import app.base2.SimpleObserver;

import media.player.MediaScanner;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 音乐提取页面
 */
public class ExtractMusicPresenter extends BaseMusicListPresenter {
    public void load() {
        // The scan starts only on subscription, which happens at the end of this chain, so each
        // load call runs a new scan.
        Observable.create((ObservableOnSubscribe<ArrayList<MusicTrackItem>>) emitter-> {
            ArrayList<MusicTrackItem> evTracks = MediaScanner.getLocalAudioFiles();
            emitter.onNext(evTracks);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ArrayList<MusicTrackItem>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onNext(ArrayList<MusicTrackItem> musicCollectionsBeans) {
                        // A null view means the screen detached before the scan finished, so the
                        // result is dropped.
                        ExtractMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.callExtractMusicSuccess(musicCollectionsBeans);
                    }
                });
    }
}
