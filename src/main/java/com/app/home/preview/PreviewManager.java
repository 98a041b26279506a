/*
 * Keeps the player, its Surface and the target view in static fields, so each play first releases
 * whatever played before. When the target's texture is not ready, play installs a listener and
 * returns. Once the texture appears, play runs again, provided that view is still the current
 * target. Otherwise play opens the asset, binds a new Surface over the texture and starts the clip
 * when asynchronous preparation ends.
 */
package com.app.home.preview;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Plays one preview clip at a time, muted and looping: a clip from the app's assets, shown in the
 * TextureView of the row that asked for it.
 */
public class PreviewManager {

    public static MediaPlayer player;
    public static TextureView view;
    private static Surface previewSurface;

    public static void play(TextureView target, String assetPath) {
        release();
        // This is set after release, which clears view, so the listener below can tell whether a
        // later play has replaced this target.
        view = target;
        if (!target.isAvailable()) {
            target.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    if (view == target) {
                        play(target, assetPath);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    // Only the loss of the current target's texture releases the player.
                    if (view == target) {
                        release();
                    }
                    // Returning true tells the TextureView to release the texture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                }
            });
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The descriptor closes right after setDataSource; the offset and length pick the clip out
        // of the app package.
        try (AssetFileDescriptor clip = target.getContext().getAssets().openFd(assetPath)) {
            mediaPlayer.setDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
        } catch (IOException e) {
            // If the asset cannot be opened, nothing plays, though view stays set to the target.
            mediaPlayer.release();
            return;
        }
        previewSurface = new Surface(target.getSurfaceTexture());
        mediaPlayer.setSurface(previewSurface);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.prepareAsync();
        player = mediaPlayer;
    }

    public static void pause() {
        // Pauses without releasing; the next play still releases this player first.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Each field is null-checked, so with nothing playing this call only clears view.
     */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        view = null;
    }
}
