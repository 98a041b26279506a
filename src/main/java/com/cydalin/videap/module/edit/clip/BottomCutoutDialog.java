/*
 * Shows a 0–100 slider that edits either the aperture or the intensity of the selected media clip,
 * depending on the menu type. The slider starts from the clip's stored value. Each user move
 * writes both values back to the clip, applies them through CutoutHelper to the clip looked up by
 * id, and refreshes the preview. No undo entry is recorded for these changes.
 */
package com.cydalin.videap.module.edit.clip;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.edit.ClipCounter;
import com.cydalin.videap.engine.edit.CutoutHelper;
import com.cydalin.videap.engine.edit.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.view.ShowValueSeekBar;

public class BottomCutoutDialog extends BaseBottomPopView {

    /**
     * Bound in onBeforeShow and used in onAfterShow, so it must be found before the dialog is
     * shown.
     */
    private ShowValueSeekBar valueSeekBar;
    /**
     * Cached copies of the clip's two values, so a move that changes one still writes the other
     * back unchanged.
     */
    private float aperture;
    private float intensity;

    public BottomCutoutDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    protected void onAfterShow() {
        // The slider always spans 0–100; the aperture and intensity branches rescale to and from
        // this range.
        valueSeekBar.setRange(0, 100, null, 0);
        if (getSelectedClip() instanceof MediaClipInfo) {
            MediaClipInfo clip = (MediaClipInfo) getSelectedClip();
            this.aperture = clip.getAperture();
            this.intensity = clip.getIntensity();
            // 11001: aperture menu, 11002: intensity menu
            if (getMenuType() == 11001) {
                // Aperture is stored on a 0–360 scale, so dividing by 3.6 maps it to the slider;
                // for example, 180 becomes 50.
                valueSeekBar.setProgress((int) Math.round(aperture / 3.6f));
            } else if (getMenuType() == 11002) {
                // Intensity is stored as 0–1, so 0.35 shows as 35.
                valueSeekBar.setProgress((int) Math.round(intensity * 100.0f));
            }
            valueSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (getMenuType() == 11001) {
                            // Reverses the scaling, rounded to a whole number; progress 50 gives
                            // 180.
                            aperture = Math.round(progress * 3.6f);
                        } else if (getMenuType() == 11002) {
                            intensity = progress / 100.0f;
                        }
                        // Both values are written even though only one changed, keeping the clip
                        // and the applied effect in step.
                        clip.setIntensity(intensity);
                        clip.setAperture(aperture);
                        CutoutHelper.apply(ClipCounter.findClip(getSelectedClip().getId()), aperture, intensity);
                        PreviewRefresher.refresh();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    @Override
    protected void onBeforeShow() {
        valueSeekBar = findViewById(R.id.sb_value);
    }
}
