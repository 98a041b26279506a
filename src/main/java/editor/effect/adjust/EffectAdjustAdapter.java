/*
 * Shows one row per EffectProp, choosing controls from its display and effect types. Display type
 * 0 gets a seek bar with min and max labels, stepping in whole numbers for effect type 1 and in
 * decimals for types 2 and 3. Display type 10 gets a hue bar plus a brightness bar, and any other
 * combination gets a fallback message. While the user drags, the controls write values straight
 * into the EffectProp objects of the list passed in, so that list is changed in place. The
 * listener's onValueChanged fires only when a drag ends, which is the owner's cue to read the new
 * values.
 */
package editor.effect.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.view.ColorSeekBar;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.EffectProp;

import app.sollaren.presenter.SollaRenAdjustPresenter;
import app.log.LogManager;

import java.util.List;

/**
 * @describe: 编辑-特效调整
 */

public class EffectAdjustAdapter extends RecyclerView.Adapter<EffectAdjustAdapter.EffectViewHolder> {
    /**
     * May be null; every drag-end callback checks it before calling.
     */
    public OnEffectChangeListener listener;
    /**
     * The same list instance the constructor received; bound rows edit its elements directly.
     */
    public List<EffectProp> effects;


    /**
     * Only the effect list is kept; the context and presenter arguments are not stored.
     */
    public EffectAdjustAdapter(Context context, List<EffectProp> effects, SollaRenAdjustPresenter presenter) {
        this.effects = effects;
    }

    public void setListener(EffectAdjustAdapter.OnEffectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
        // Every branch sets the visibility of all four controls, because a recycled holder may
        // last have shown a different kind of control.
        EffectProp effect = effects.get(position);
        if (effect.mEffectDisplayType == 0) {
            if (effect.mEffectType == 3 || effect.mEffectType == 2) {
                holder.valueSeekBar.setVisibility(View.VISIBLE);
                holder.minText.setVisibility(View.VISIBLE);
                holder.maxText.setVisibility(View.VISIBLE);
                holder.colorLayout.setVisibility(View.GONE);
                double maxValue = (double) effect.mEffectMaxValue;
                double minValue = (double) effect.mEffectMinValue;
                double value = (double) effect.mEffectValue;
                holder.minText.setText(String.valueOf(minValue));
                holder.maxText.setText(String.valueOf(maxValue));
                // Progress is (value - min) / (max - min) * 100, so min 0, max 2 and value 1 give 50.
                holder.valueSeekBar.setProgress((int)((value - minValue) / (maxValue - minValue) * 100));
                // A new listener replaces the one from the holder's previous bind and captures
                // this row's effect and bounds, so a recycled view edits only the effect it is
                // currently bound to.
                holder.valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The fromUser check stops the setProgress call above from writing a
                        // truncated value back into the effect during binding.
                        if (fromUser) {
                            // This inverts the progress mapping: with min 0 and max 2, progress 25
                            // gives 0.5. Math.max keeps the result at or above min.
                            effect.mEffectValue = Math.max(minValue + progress / 100.0 * (maxValue - minValue), minValue);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    @SensorsDataInstrumented
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The owner is told only when the drag is released, not on every
                        // intermediate value.
                        if (listener != null) {
                            listener.onValueChanged();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    }
                });
            } else if(effect.mEffectType == 1) {
                holder.valueSeekBar.setVisibility(View.VISIBLE);
                holder.minText.setVisibility(View.VISIBLE);
                holder.maxText.setVisibility(View.VISIBLE);
                holder.colorLayout.setVisibility(View.GONE);
                // Casting to int truncates the bounds and the value before the labels and progress
                // are computed.
                int maxValue = (int) effect.mEffectMaxValue;
                int minValue = (int) effect.mEffectMinValue;
                int value = (int) effect.mEffectValue;
                holder.minText.setText(String.valueOf(minValue));
                holder.maxText.setText(String.valueOf(maxValue));
                // The double cast avoids integer division, which would give 0 for every value
                // below max. For example, min 0, max 10 and value 3 give progress 30.
                holder.valueSeekBar.setProgress((int)((double) (value - minValue) / (maxValue - minValue) * 100));
                holder.valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            // The step is truncated to a whole number: min 0, max 10 and progress
                            // 45 give 0 + (int) 4.5 = 4.
                            effect.mEffectValue = Math.max(minValue + (int) (progress / 100.0 * (maxValue - minValue)), minValue);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    @SensorsDataInstrumented
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onValueChanged();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    }
                });
            } else {
                // Unsupported effect types hide the slider and reuse minText to show the message.
                holder.valueSeekBar.setVisibility(View.GONE);
                holder.minText.setVisibility(View.VISIBLE);
                holder.maxText.setVisibility(View.GONE);
                holder.colorLayout.setVisibility(View.GONE);
                holder.minText.setText("当前调参数据未兼容，需要找开发");
            }
        } else if (effect.mEffectDisplayType == 10) {
            holder.valueSeekBar.setVisibility(View.GONE);
            holder.minText.setVisibility(View.GONE);
            holder.maxText.setVisibility(View.GONE);
            holder.colorLayout.setVisibility(View.VISIBLE);
            // Each value falls back to the default when it is null. The hue bar holds the base
            // color from the additional value, and the brightness bar holds the final color from
            // the effect value.
            int additionalColor = (int) (effect.mAdditionalEffectValue == null ? effect.mEffectDefaultValue : effect.mAdditionalEffectValue);
            int effectColor = (int) (effect.mEffectValue == null ? effect.mEffectDefaultValue : effect.mEffectValue);
            holder.colorSeekBar.setColor(additionalColor);
            // The brightness gradient runs from white through the base hue to black, so its colors
            // depend on the hue chosen.
            holder.brightnessSeekBar.setColorSeeds(new int[]{Color.WHITE, additionalColor, Color.BLACK});
            // Setting the brightness bar's color is deferred with post, so it runs on a later
            // main-thread pass instead of during this bind.
            holder.brightnessSeekBar.post(() -> {
                holder.brightnessSeekBar.setColor(effectColor);
            });
            holder.colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(int id, int color) {
                    LogManager.debug("EffectAdjustAdapter", "onColorChangeListener()" + color);
                    LogManager.debug("EffectAdjustAdapter", "onColorChangeListener()" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color));
                    // A hue change stores only the base color and rebuilds the brightness
                    // gradient; mEffectValue changes only when the brightness bar reports a color.
                    effect.mAdditionalEffectValue = color;
                    holder.brightnessSeekBar.setColorSeeds(new int[]{Color.WHITE, color, Color.BLACK});
                }

                @Override
                public void onStartTrackingTouch(ColorSeekBar colorSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(ColorSeekBar colorSeekBar) {
                    if (listener != null) {
                        listener.onValueChanged();
                    }
                }
            });
            holder.brightnessSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(int id, int color) {
                    // The brightness bar's color is the final effect value the owner reads after
                    // onValueChanged.
                    effect.mEffectValue = color;
                }

                @Override
                public void onStartTrackingTouch(ColorSeekBar colorSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(ColorSeekBar colorSeekBar) {
                    if (listener != null) {
                        listener.onValueChanged();
                    }
                }
            });
        } else {
            // Unknown display types get the same fallback message as unsupported effect types.
            holder.valueSeekBar.setVisibility(View.GONE);
            holder.minText.setVisibility(View.VISIBLE);
            holder.maxText.setVisibility(View.GONE);
            holder.colorLayout.setVisibility(View.GONE);
            holder.minText.setText("当前调参数据未兼容，需要找开发");
        }
        // The label is set in every branch, including the fallback ones.
        holder.typeName.setText(effect.mEffectLabel);
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is not attached here because RecyclerView attaches item views itself.
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_effect_adjust, parent, false);
        return new EffectViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binds do not repeat the
     * findViewById calls.
     */
    public class EffectViewHolder extends  RecyclerView.ViewHolder {
        public TextView typeName;
        public CalibrationSeekBar valueSeekBar;
        public ColorSeekBar colorSeekBar;
        public LinearLayout colorLayout;
        public ColorSeekBar brightnessSeekBar;
        public TextView minText;
        public TextView maxText;

        public EffectViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.tv_type_name);
            valueSeekBar = itemView.findViewById(R.id.seek_bar_effect_value);
            colorSeekBar = itemView.findViewById(R.id.seek_bar_color);
            colorLayout = itemView.findViewById(R.id.ll_color);
            brightnessSeekBar = itemView.findViewById(R.id.seek_bar_color_brightness);
            minText = itemView.findViewById(R.id.tv_seek_min);
            maxText = itemView.findViewById(R.id.tv_seek_max);
        }
    }

    public interface OnEffectChangeListener {
        /**
         * 调整的值最终完成之后调动
         */
        void onValueChanged();
    }
}
