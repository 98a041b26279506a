/*
 * Draws one font row: its icon, its selection state and a download indicator. The holder shares
 * LiveData with the adapter, so updateValue publishes this row's entry, and onItemChanged on each
 * holder marks the matching one selected and reports it to the listener. Download progress comes
 * from the FontItem's progress LiveData, which is observed forever and swapped on rebinding. A
 * progress of 1 registers the downloaded font and selects it.
 */
package app.font.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;
import app.log.LogManager;
import app.ui.livedata.adapter.LiveDataViewHolder;
import render.surface.image.ImageLoader;

import java.util.Objects;

public class FontViewHolder extends LiveDataViewHolder implements Observer<Float> {

    public final ImageView iconView;
    public final ImageView downloadView;

    public FontEntry font;
    public int position;
    public LiveData<Float> progressLive;
    public DownloadProgressDrawable progressDrawable;

    public FontListAdapter.FontSelectListener listener;

    public FontViewHolder(ViewGroup parent, LiveData<Object> live) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_font, parent, false), live);
        iconView = itemView.findViewById(R.id.iv_item_font_detail_icon);
        downloadView = itemView.findViewById(R.id.iv_item_font_detail_download);
        // A click on a ready font selects it. Otherwise it reattaches to a running download, and
        // only when there is none does it ask the listener to start one.
        itemView.setOnClickListener(v -> {
            FontItem fontItem = font.getFontItem();
            if (fontItem.isReady()) {
                updateValue(font);
            } else if (!fontItem.resumeDownload()) {
                onDownloadClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * A recycled holder detaches from the previous item's progress first. Without that, the old
     * item's updates would draw into this row. A font not installed yet is followed from its bind,
     * so the row sees a download started later end.
     */
    public final void bindProgress(FontItem fontItem) {
        // resumeDownload returns false for ready fonts, so this branch takes null items and ready
        // fonts; a font that is not ready is followed even when no download is running yet.
        if (fontItem == null || (!fontItem.resumeDownload() && fontItem.isReady())) {
            if (progressLive != null) {
                progressLive.removeObserver(this);
                progressLive = null;
            }
            updateDownloadIcon();
            return;
        }
        LiveData<Float> live = fontItem.getProgress();
        if (progressLive != live) {
            if (progressLive != null) {
                progressLive.removeObserver(this);
            }
            progressLive = live;
            if (progressLive != null) {
                progressLive.observeForever(this);
            }
        }
        // Draws the current value directly, which covers the case where the same LiveData was
        // already observed and no new callback arrives.
        updateProgress(live == null ? null : live.getValue());
    }

    public void bindItem(FontEntry entry, int position, FontListAdapter.FontSelectListener listener) {
        this.listener = listener;
        font = entry;
        // Selection is read from the shared LiveData, so a recycled holder shows the right state
        // at once.
        iconView.setSelected(Objects.equals(font, getValue()));
        this.position = position;
        if (TextUtils.isEmpty(entry.getPicture())) {
            ImageLoader.with(iconView.getContext()).load(entry.getIconRes()).placeholder(R.drawable.none).into(iconView);
        } else {
            ImageLoader.with(iconView.getContext()).load(entry.getPicture()).placeholder(R.drawable.none).into(iconView);
        }
        bindProgress(entry.getFontItem());
    }

    @Override
    public void onChanged(Float value) {
        updateProgress(value);
    }

    @Override
    public void onItemChanged(Object object) {
        super.onItemChanged(object);
        if (Objects.equals(font, object)) {
            iconView.setSelected(true);
            if (listener != null) {
                listener.onFontSelected(font);
            }
        } else {
            iconView.setSelected(false);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Null or negative shows or hides the download icon, 1 or more finishes the download, and any
     * value between is passed to the progress drawable, e.g. 0.4.
     */
    public void updateProgress(Float progress) {
        if (downloadView == null) {
            return;
        }
        if (progress == null || progress < 0) {
            updateDownloadIcon();
        } else if (progress >= 1) {
            onDownloadComplete();
        } else {
            downloadView.setVisibility(View.VISIBLE);
            // Built once per holder and reused for every later row this holder binds.
            if (progressDrawable == null) {
                Context context = downloadView.getContext();
                progressDrawable = new DownloadProgressDrawable(ContextCompat.getColor(context, R.color.public_color_brand),
                        ContextCompat.getColor(context, R.color.public_color_text_gray),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                        context.getResources().getDimension(R.dimen.audio_common_download_size));
            }
            downloadView.setImageDrawable(progressDrawable);
            progressDrawable.setProgress(progress);
        }
    }

    public final void onDownloadClick() {
        if (listener != null) {
            listener.onItemClick(position, this);
        }
    }

    /**
     * Registers the installed file with the font library and stores its native name on the entry
     * before selecting it, so listeners get the resolved name; the observer is then dropped
     * because the download is over.
     */
    public final void onDownloadComplete() {
        String resolvedName = FontManager.getInstance().addFontFile(FontManager.getInstance().findFontFile(font.getOnlyKey()));
        LogManager.error("1718test", "nleName == " + resolvedName);
        font.setResolvedName(resolvedName);
        updateDownloadIcon();
        updateValue(font);
        if (progressLive != null) {
            progressLive.removeObserver(this);
            progressLive = null;
        }
    }

    /**
     * The icon is hidden for ready fonts and for entries without a FontItem, and is shown as the
     * download icon otherwise.
     */
    public final void updateDownloadIcon() {
        FontItem fontItem = font.getFontItem();
        if (fontItem == null || fontItem.isReady()) {
            downloadView.setVisibility(View.GONE);
        } else {
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setImageResource(R.drawable.module_edit_icon20_gif_down);
        }
    }
}
