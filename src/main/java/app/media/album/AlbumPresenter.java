/*
 * Loads the local image and video album folders off the main thread, and checks whether a loaded
 * folder list holds any files. Each load method wraps a shared singleton ObservableOnSubscribe
 * that calls MediaScanner once per subscription and emits the resulting folder list. The scan runs
 * on the io scheduler, and the list is delivered on the Android main thread.
 */
package app.media.album;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

/**
 *描述: 导入本地相册presenter
*/
public final class AlbumPresenter extends BaseClipProcessor {

    static {
        Companion companion = new Companion((DefaultConstructorMarker)null);
        AlbumPresenter.class.getSimpleName();
    }

    /**
     * Only the first folder is inspected. An empty list gives false, and so does a first folder
     * whose file list is null or empty, whatever the later folders hold.
     */
    public boolean hasAlbumFiles(ArrayList<AlbumFolder> albumFiles) {
        if (albumFiles.size() > 0) {
            AlbumFolder folder = albumFiles.get(0);
            ArrayList<MediaResourceInfo> files = folder.getAlbumFiles();
            return files != null && files.size() > 0;
        } else {
            return false;
        }
    }

    public Observable<ArrayList<AlbumFolder>> loadImageAlbums() {
        // Nothing is scanned until someone subscribes. subscribeOn moves the scan to the io
        // scheduler, and observeOn hands the list to the main thread, so subscribers can update
        // views directly.
        return Observable.create(AlbumFoldersOnSubscribe.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<AlbumFolder>> loadVideoAlbums() {
        // Same pipeline as loadImageAlbums, but the emitted folders come from the video scan.
        return Observable.create(AlbumFoldersAltOnSubscribe.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static final class AlbumFoldersOnSubscribe<T> implements ObservableOnSubscribe<ArrayList<AlbumFolder>> {
        public static final AlbumFoldersOnSubscribe INSTANCE = new AlbumFoldersOnSubscribe<>();

        @Override
        public final void subscribe(ObservableEmitter<ArrayList<AlbumFolder>> it) {
            // Emits the scanned image folders as a single item for each subscription.
            it.onNext(MediaScanner.loadImageFolders());
        }
    }

    public static final class AlbumFoldersAltOnSubscribe<T> implements ObservableOnSubscribe<ArrayList<AlbumFolder>> {
        public static final AlbumFoldersAltOnSubscribe INSTANCE = new AlbumFoldersAltOnSubscribe<>();

        @Override
        public final void subscribe(ObservableEmitter<ArrayList<AlbumFolder>> it) {
            // Emits the scanned video folders as a single item for each subscription.
            it.onNext(MediaScanner.loadVideoFolders());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
