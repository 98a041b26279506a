package app.music.extract.ui;

import app.storage.StoragePaths;

import media.player.MediaScanner;

import f.a.h_2;
import f.a.j_2;
import f.a.p.b.a_2;
import f.a.x.b_2;

import java.util.ArrayList;

/**
 * 我的音乐页面
 */
public class LocalMusicPresenter extends LocalMusicBasePresenter {
    /**
     * Lists audio under StoragePaths.getAudioExtractDir(). The caller subscribes and handles both
     * results and errors.
     */
    public h_2<ArrayList<MusicTrackItem>> loadLocalMusic() {
        return h_2.a((j_2<ArrayList<MusicTrackItem>>) emitter->{
            final ArrayList<MusicTrackItem> tracks = MediaScanner.queryAudio(StoragePaths.getAudioExtractDir());
            emitter.a(tracks);
        })
                .b(b_2.b())
                .a(a_2.a());
    }
}
