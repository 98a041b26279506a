/*
 * Bottom pop-up slider that edits either the aperture or the intensity of the selected media clip,
 * depending on the menu type. onBeforeShow binds the seek bar, and onAfterShow relies on it to set
 * a 0..100 range, load both values from the clip and install a listener. Each user drag writes
 * both values back to the clip, pushes them to the clip's effect on the canvas and refreshes the
 * timeline.
 */
package com.cydalin.edit.clip;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.editor.module.edit.helper.CanvasClipUpdater;
import app.common.edit.timeline.clip.ClipEffectUpdater;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.widget.seekbar.listener.SimpleSeekBarChangeListener;

public class BottomCutoutDialog extends BaseBottomPopView {

    public ShowValueSeekBar seekBar;
    //孔径
    public float aperture;
    /**
     * Intensity is held as a fraction; the slider shows it multiplied by 100.
     */
    public float intensity;
    public BottomCutoutDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onBeforeShow() {
        seekBar = findViewById(R.id.sb_value);
    }

    @Override
    public void onAfterShow() {
        // The range is set before the type check, so the slider keeps 0..100 even when no media
        // clip is selected and no listener is installed.
        seekBar.setRangeWithUnit(0,100,null,0);
        if(!(getSelectedClip() instanceof MediaClipInfo)){
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        aperture = clipInfo.getAperture();
        intensity = clipInfo.getIntensity();
        // 11001: aperture menu (degrees mapped to 0..100), 11002: intensity menu
        if(getMenuType() == 11001){
            // Divides by 3.6 to fit the slider, so an aperture of 180 shows as progress 50.
            seekBar.setProgress(Math.round(aperture/3.6f));
        }else if(getMenuType() == 11002){
            // An intensity of 0.25 shows as 25.
            seekBar.setProgress(Math.round(intensity*100));
        }

        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    if(getMenuType() == 11001){
                        // Reverse mapping, rounded to a whole value: progress 50 gives 180, and
                        // progress 33 gives 118.8, which rounds to 119.
                        aperture = Math.round(progress*3.6f);
                    }else if(getMenuType() == 11002){
                        intensity = progress/100.0F;
                    }
                    // Both values are written on every change, so the one not being edited is
                    // saved again with the value loaded when the pop-up opened.
                    clipInfo.setIntensity(intensity);
                    clipInfo.setAperture(aperture);
                    // Looks the clip up again on the canvas by the selected id and applies both
                    // values to its effect.
                    ClipEffectUpdater.updateEffect(CanvasClipUpdater.findClip(getSelectedClip().getId()),aperture,intensity);
                    TimelineRefresher.refresh();
                }
            }

            // Nothing happens when the drag ends, so no undo entry is recorded for these changes.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

}
