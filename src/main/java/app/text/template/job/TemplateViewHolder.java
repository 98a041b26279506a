/*
 * Binds one template row: it loads the cover by the item's key, shows a download icon or progress
 * ring, and sends clicks to the adapter's listener. bindDownloader observes the owner's progress
 * LiveData only while a task is attached or the item is flagged selected. Otherwise it shows the
 * static icon. Each progress value goes through showProgress. A value of 1 or more makes
 * applyTemplate copy the installed template's paths into the item and report a download event for
 * the stored position. The holder observes forever, so it detaches when unbinding or applying.
 */
package app.text.template.job;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;
import render.surface.image.ImageLoader;

public class TemplateViewHolder extends RecyclerView.ViewHolder implements Observer<Float> {
    public ImageView coverView;
    public ImageView downloadIcon;

    public DownloadProgressDrawable progressDrawable;
    public TemplateItem2 template;
    public LiveData<Float> progressSource;
    public TemplateAdapter.TemplateEventListener listener;
    public int position;

    public TemplateViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_template, parent, false));

        coverView = itemView.findViewById(R.id.iv_market_detail_template_cover);
        downloadIcon = itemView.findViewById(R.id.iv_item_detail_download);
    }

    public void bindDownloader(TemplateDownloader d) {
        // attachExistingTask is called for its side effect too: it may start the owner observing a
        // running task.
        if (d != null && (d.attachExistingTask() || template.isSelected())) {
            LiveData<Float> pro = d.getProgress();
            // Swapping only when the source differs avoids a second registration on rebind.
            if (progressSource != pro) {
                if (progressSource != null) {
                    progressSource.removeObserver(this);
                }

                progressSource = pro;
                if (progressSource != null) {
                    progressSource.observeForever(this);
                }
            }

            // The current value is shown at once, so a source already holding 1 applies the
            // template during the bind.
            showProgress(pro == null ? null : pro.getValue());
        } else {
            if (progressSource != null) {
                progressSource.removeObserver(this);
                progressSource = null;
            }

            updateDownloadIcon();
        }
    }

    public void bindTemplate(TemplateItem2 aItem, boolean selected, int pos, TemplateAdapter.TemplateEventListener call) {
        template = aItem;
        listener = call;
        position = pos;

        bindDownloader(template.getOwner());

        itemView.setSelected(selected);
        // The key is replaced by the installed item's value in applyTemplate, so the cover changes
        // after install.
        ImageLoader.with(coverView.getContext()).load(template.getKey()).into(coverView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A click on the selected row only records the click.
                if (selected) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }


                // A click on an uncached item either adopts a running task or, failing that,
                // selects the item. Items with no owner or an installed template go to the
                // download event instead.
                if ((aItem.getOwner() != null) && (!aItem.getOwner().hasCachedTemplate())) {
                    if (!aItem.getOwner().attachExistingTask()) {
                        TemplateViewHolder.this.selectTemplate(aItem, pos);
                    }

                } else {
                    downloadTemplate(template, pos);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void onChanged(Float progress) {
        showProgress(progress);
    }

    public final void selectTemplate(TemplateItem2 item, int pos) {
        this.position = pos;

        long id = System.currentTimeMillis();
        String json = "{\"id\":\"" + template.getOwner().getMarketBean().getId() + "\",\"slug\":\"" + template.getOwner().getMarketBean().getOnlyKey() + "\",\"item_slug\":\"" + template.getItemId() + "\"}";

        // Shows an empty ring right away, before the downloader posts any value.
        showProgress(0F);

        if (listener != null) {
            listener.onTemplateSelected(item, pos);
        }

        // Rebinding afterwards picks up the owner's progress if a task is now attached or the item
        // is flagged selected.
        bindDownloader(item.getOwner());
    }


    public final void downloadTemplate(TemplateItem2 item, int pos) {
        if (listener != null) {
            listener.onTemplateDownload(item, pos);
        }
    }

    public void showProgress(Float progress) {
        if (downloadIcon == null) {
            return;
        }

        // For example, -1 after a failure falls back to the icon, 0.4 draws the ring at 0.4, and 1
        // applies the template.
        if (progress == null || progress < 0) {
            updateDownloadIcon();
        } else if (progress < 1) {
            downloadIcon.setVisibility(View.VISIBLE);
            // Created once per holder and reused across rebinds.
            if (progressDrawable == null) {
                Context context = downloadIcon.getContext();
                progressDrawable = new DownloadProgressDrawable(
                        ContextCompat.getColor(context, R.color.public_color_brand),
                        ContextCompat.getColor(context, R.color.public_color_text_gray),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                        context.getResources().getDimension(R.dimen.audio_common_download_size));
            }

            downloadIcon.setImageDrawable(progressDrawable);
            progressDrawable.setProgress(progress);
        } else {
            applyTemplate();
        }
    }

    /**
     * Requires an installed template on the owner. TemplateDownloader refreshes it before posting
     * 1.
     */
    public final void applyTemplate() {
        updateDownloadIcon();

        this.template.setCoverPath(template.getOwner().getCachedTemplate().getFilePath());
        this.template.setPreviewUrl(template.getOwner().getCachedTemplate().getIconPath());
        this.template.setName(template.getOwner().getCachedTemplate().getThumbnailPath());
        this.template.setGroupOnlyKey(template.getOwner().getCachedTemplate().getGroupOnlyKey());
        this.template.setTitle(template.getOwner().getCachedTemplate().getLabel());
        this.template.setKey(template.getOwner().getCachedTemplate().getItem());

        // Detaching stops later values from applying the template again.
        if (progressSource != null) {
            progressSource.removeObserver(this);
            progressSource = null;
        }


        // Uses the position stored by bindTemplate or selectTemplate.
        downloadTemplate(template, this.position);


    }

    /**
     * The icon is hidden when there is no owner or the template is installed. hasCachedTemplate
     * may re-query the resources here.
     */
    public void updateDownloadIcon() {
        if (template.getOwner() == null || template.getOwner().hasCachedTemplate()) {
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.module_edit_icon20_gif_down);
        }
    }

}
