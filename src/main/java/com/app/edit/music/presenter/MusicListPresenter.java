/*
 * Each public call wraps blocking file or media-store work in an ObservableOnSubscribe and hands
 * it to the base class's subscribe together with a result callback. Both list loads funnel into
 * deliver, which picks the empty or the filled view callback. Rename and delete echo back the row
 * position they were given so the view can update that row. Every callback checks view for null,
 * and a result that arrives while view is null is dropped.
 */
package com.app.edit.music.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.veltatix.sdk.utils.dataInfo.MusicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.base.AppDelegate;
import app.base2.BasePresenter;
import app.storage.StoragePaths;

/**
 * The device's music (the media store's audio, optionally filtered by title) and the music
 * extracted from videos (the files of the extraction folder); rename and delete of extracted
 * music. Work runs off the main thread; results arrive on it.
 */
public class MusicListPresenter extends BasePresenter<MusicListView> {

    public void queryMusic(String keyword) {
        subscribe((io.reactivex.ObservableOnSubscribe<ArrayList<MusicInfo>>) emitter -> {
            emitter.onNext(queryLocal(keyword));
            emitter.onComplete();
        }, this::deliver);
    }

    public void loadExtractMusic() {
        subscribe((io.reactivex.ObservableOnSubscribe<ArrayList<MusicInfo>>) emitter -> {
            emitter.onNext(listExtracted());
            emitter.onComplete();
        }, this::deliver);
    }

    private void deliver(ArrayList<MusicInfo> list) {
        if (view == null) {
            return;
        }
        // An empty list, including one from a failed query, goes to callEmptyView and never to the
        // success callback.
        if (list.isEmpty()) {
            view.callEmptyView();
        } else {
            view.callLocalMusicSuccess(list);
        }
    }

    /** Renames the file (keeping its extension) and the item. */
    public void renameMusic(String name, MusicInfo music, int position) {
        subscribe((io.reactivex.ObservableOnSubscribe<Integer>) emitter -> {
            File file = new File(music.getPath());
            String ext = extension(file.getName());
            // Builds the target in the same folder; e.g. the name "beat" for /m/old.mp3 gives
            // /m/beat.mp3, and a file with no extension gets the bare name.
            File renamed = new File(file.getParentFile(), name + (ext.isEmpty() ? "" : "." + ext));
            // The path changes only if the source exists, the target name is free and renameTo
            // succeeds.
            if (file.exists() && !renamed.exists() && file.renameTo(renamed)) {
                music.setPath(renamed.getPath());
            }
            music.setTitle(name);
            // Echoes the caller's position rather than looking it up, so that position must still
            // match the row when the result arrives.
            emitter.onNext(position);
            emitter.onComplete();
        }, p -> {
            if (view != null) {
                view.callRenameMusicSuccess(p);
            }
        });
    }

    public void deleteMusic(MusicInfo music, int position) {
        subscribe((io.reactivex.ObservableOnSubscribe<Integer>) emitter -> {
            File file = new File(music.getPath());
            if (file.exists()) {
                file.delete();
            }
            emitter.onNext(position);
            emitter.onComplete();
        }, p -> {
            if (view != null) {
                view.callDeleteMusicSuccess(p);
            }
        });
    }

    private static ArrayList<MusicInfo> queryLocal(String keyword) {
        ArrayList<MusicInfo> list = new ArrayList<>();
        ContentResolver resolver = AppDelegate.getInstance().getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
        // A null or empty keyword queries every audio row. Otherwise a LIKE pattern matches titles
        // containing the keyword, e.g. "rain" becomes %rain%, and the keyword is bound as an
        // argument.
        String selection = TextUtils.isEmpty(keyword) ? null : MediaStore.Audio.Media.TITLE + " LIKE ?";
        String[] args = TextUtils.isEmpty(keyword) ? null : new String[]{"%" + keyword + "%"};
        // Sorts newest first by date added; try-with-resources closes the cursor even when a call
        // throws.
        try (Cursor c = resolver.query(uri, columns, selection, args, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once.
            while (c != null && c.moveToNext()) {
                MusicInfo m = new MusicInfo();
                m.setPath(c.getString(0));
                m.setTitle(c.getString(1));
                m.setArtist(c.getString(2));
                // The media store gives milliseconds; multiplying by 1000 gives microseconds, e.g.
                // 3000 ms becomes 3,000,000, and the trim window then spans the whole track.
                long us = c.getLong(3) * 1000;
                m.setDuration(us);
                m.setTrimIn(0);
                m.setTrimOut(us);
                m.setMineType(c.getString(4));
                list.add(m);
            }
        } catch (RuntimeException e) {
            // no media store (or no permission): an empty list
        }
        return list;
    }

    private static ArrayList<MusicInfo> listExtracted() {
        ArrayList<MusicInfo> list = new ArrayList<>();
        // listFiles returns null when the folder is absent or unreadable, which gives an empty
        // list.
        File[] files = new File(StoragePaths.getAudioExtractDir()).listFiles();
        if (files == null) {
            return list;
        }
        // Sorts newest modified first.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            // Skips folders and hidden dot files.
            if (!f.isFile() || f.getName().startsWith(".")) {
                continue;
            }
            MusicInfo m = new MusicInfo();
            m.setPath(f.getPath());
            String name = f.getName();
            String ext = extension(name);
            // Strips the extension plus its dot; e.g. "a.b.wav" gives the title "a.b".
            m.setTitle(ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1));
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
            // Falls back to audio/ plus the raw extension when the platform map has no type for
            // it.
            m.setMineType(mime == null ? "audio/" + ext : mime);
            long us = app.core.common.module.edit.helper.MusicHelper.lengthOf(f.getPath());
            m.setDuration(us);
            m.setTrimIn(0);
            m.setTrimOut(us);
            list.add(m);
        }
        return list;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // The test is dot > 0, so a name starting with its only dot, such as ".mp3", has no
        // extension.
        return dot > 0 ? name.substring(dot + 1) : "";
    }
}
