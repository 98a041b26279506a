package com.app.edit.music;

import android.media.MediaPlayer;

import java.io.IOException;

/** Plays one music file at a time for the music picker's previews. */
public class MusicPlayer {
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    private MediaPlayer player;
    private String playingPath;

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays the file from its start (stopping what was playing); the listener hears its end. */
    public void play(String path, MediaPlayer.OnCompletionListener onCompletion) {
        release();
        if (path == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(onCompletion);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();
            player = mp;
            playingPath = path;
        } catch (IOException | RuntimeException e) {
            mp.release();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public String getPlayingPath() {
        return playingPath;
    }

    /** Stops and releases the preview. */
    public static void stop() {
        INSTANCE.release();
    }

    private void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
        playingPath = null;
    }
}
