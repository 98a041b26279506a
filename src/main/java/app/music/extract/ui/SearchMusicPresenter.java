/*
 * Offers two music searches for the search screen. searchMusic returns an Observable over local
 * audio for the caller to subscribe to, while fetchSearchMusic runs a SearchMusicsTask search and
 * pushes the converted results to SearchMusicView. isEmoji lets callers screen input for
 * characters in emoji-like ranges.
 */
package app.music.extract.ui;

import android.util.ArrayMap;

import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicItemBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.SearchMusicsDataItem;

import media.player.MediaScanner;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索页面
 */
public class SearchMusicPresenter extends SearchMusicBasePresenter {

    public boolean isEmoji(String str) {
        // Matches code points U+1F000 to U+1F7FF, written as surrogate pairs, and U+2600 to
        // U+27FF. find succeeds if any one character matches, so "hi☀" returns true. The pattern
        // is compiled again on every call.
        Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public Observable<ArrayList<MusicTrackItem>> searchMusic(final String key) {
        Observable<ArrayList<MusicTrackItem>> observable = Observable.create((ObservableOnSubscribe<ArrayList<MusicTrackItem>>) emitter-> {
            // searchAudio runs on an IO thread only once the caller subscribes, and the results
            // come back on the main thread.
            emitter.onNext(MediaScanner.searchAudio(key));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public void fetchSearchMusic(String key) {
        SearchMusicsTask.loadMusicById(new SearchMusicsTask.SearchMusicsCallback() {
            @Override
            public void onLoaded(List<SearchMusicsDataItem> musicSearchList) {

            }

            @Override
            public void onFetched(boolean isLoadNew, List<SearchMusicsDataItem> musicSearchList, MusicItemBean.PaginationBean sPagination) {
                ArrayList<MusicTrackItem> results = new ArrayList<>();
                // Items without a bean are skipped. A null or empty list still reaches the view,
                // as an empty list rather than null.
                if (musicSearchList != null && musicSearchList.size() > 0) {
                    for (SearchMusicsDataItem musicDataItem : musicSearchList) {
                        if (musicDataItem.getBean() != null) {
                            MusicTrackItem musicTrackItem = new MusicTrackItem();
                            musicTrackItem.bindItem(musicDataItem);
                            results.add(musicTrackItem);
                        }
                    }
                }

                SearchMusicView searchMusicView = getView();
                if (searchMusicView != null) {
                    searchMusicView.onMusicLoaded(results);
                }
            }
        }, new ArrayMap<String, SearchMusicsDataItem>(), false, key);
    }
}
