package app.music.extract.ui;

import app.base2.SimpleObserver;

import media.player.MediaScanner;

import f.a.h_2;
import f.a.j_2;
import f.a.p.b.a_2;
import f.a.x.b_2;

import java.util.ArrayList;

/**
 * 音乐提取页面
 */
public class ExtractMusicPresenter extends BaseMusicListPresenter {
    /**
     * Passes the scanned device audio to the view. The result is dropped if getView() returns
     * null; errors get only SimpleObserver's default handling.
     */
    public void load() {
        h_2.a((j_2<ArrayList<MusicTrackItem>>) emitter-> {
            ArrayList<MusicTrackItem> evTracks = MediaScanner.getLocalAudioFiles();
            emitter.a(evTracks);
        })
                .b(b_2.c())
                .a(a_2.a())
                .a(new SimpleObserver<ArrayList<MusicTrackItem>>() {
                    @Override
                    public void a(Throwable throwable) {
                        super.a(throwable);
                    }

                    @Override
                    public void a(ArrayList<MusicTrackItem> musicCollectionsBeans) {
                        ExtractMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.callExtractMusicSuccess(musicCollectionsBeans);
                    }
                });
    }
}
