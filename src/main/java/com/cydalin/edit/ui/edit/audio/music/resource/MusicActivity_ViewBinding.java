/*
 * Connects MusicActivity's view fields and click handling to views in the given source tree. The
 * constructor looks up each required view by id and casts it where a field is assigned. It
 * installs a debouncing listener forwarding to onClick on the close, download, search and two tab
 * views; the text and indicator views are fields only. unbind clears the activity's fields,
 * removes those listeners and drops the stored views; a second unbind throws.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class MusicActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    public MusicActivity target;

    /**
     * These views are kept only so unbind can remove their listeners.
     */
    public View ivCloseView;
    public View downloadView;
    public View searchView;
    public View marketTabView;
    public View resourceTabView;

    public MusicActivity_ViewBinding(MusicActivity target, View source) {
        this.target = target;
        // findRequiredView fails with the given description when the id is absent, so the layout
        // must contain every id bound here.
        View view = Utils.findRequiredView(source, R.id.iv_music_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_music_close, "field 'ivClose'", AppCompatImageButton.class);
        ivCloseView = view;
        // DebouncingOnClickListener drops rapid repeat clicks and passes the view on, so onClick
        // can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_music_download, "field 'iv_music_download' and method 'onClick'");
        target.iv_music_download = Utils.castView(view, R.id.iv_music_download, "field 'iv_music_download'", ImageButton.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // updateTabs uses these; they get no listener.
        target.textMusicMarket = Utils.findRequiredViewAsType(source, R.id.text_music_market, "field 'textMusicMarket'", TextView.class);
        target.imageMusicMarket = Utils.findRequiredViewAsType(source, R.id.indicator_music_market, "field 'imageMusicMarket'", ImageView.class);
        target.textMusicResource = Utils.findRequiredViewAsType(source, R.id.text_music_resource, "field 'textMusicResource'", TextView.class);
        target.imageMusicResource = Utils.findRequiredViewAsType(source, R.id.indicator_music_resource, "field 'imageMusicResource'", ImageView.class);

        // Search and the two tab layouts are bound only for clicks, with no field in the activity.
        view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_music_market, "method 'onClick'");
        marketTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_music_resource, "method 'onClick'");
        resourceTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MusicActivity activity = target;
        // Stops a second unbind.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
        }

        activity.ivClose = null;
        activity.iv_music_download = null;
        activity.textMusicMarket = null;
        activity.imageMusicMarket = null;
        activity.textMusicResource = null;
        activity.imageMusicResource = null;

        // Listeners are removed so the views no longer call into the activity once unbound.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        marketTabView.setOnClickListener(null);
        marketTabView = null;
        resourceTabView.setOnClickListener(null);
        resourceTabView = null;
    }
}
