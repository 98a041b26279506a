/*
 * Builds, without running, an Observable that lists the audio files in the app's audio extract
 * directory.
 */
package app.music.extract.ui;

import app.storage.StoragePaths;

import media.player.MediaScanner;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的音乐页面
 */
public class LocalMusicPresenter extends LocalMusicBasePresenter {
    /**
     * Nothing is scanned until the caller subscribes. The query then runs on an IO thread, and the
     * list arrives on the main thread.
     */
    public Observable<ArrayList<MusicTrackItem>> loadLocalMusic() {
        return Observable.create((ObservableOnSubscribe<ArrayList<MusicTrackItem>>) emitter->{
            final ArrayList<MusicTrackItem> tracks = MediaScanner.queryAudio(StoragePaths.getAudioExtractDir());
            emitter.onNext(tracks);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
