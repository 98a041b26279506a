/*
 * Renders one adjustment row per SollaRenPropertyItem and writes the user's edits back into the
 * effect. Each row inflates all four control groups: a value slider, a switch, a hue slider and a
 * brightness slider. Binding shows only the group that matches the item's effect type and property
 * kind, and hides the rest. Value and switch edits go straight into every EffectProp of the item,
 * while hue and brightness edits go through the presenter passed to the constructor. Each kind of
 * row reports touch start, release or toggle to the optional listener, which is read when the
 * event fires, so it can be set after rows are bound.
 */
package app.template.effect.adjust;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenPropertyItem;
import com.cydalin.edit.ui.edit.view.ColorSeekBar;
import com.cydalin.edit.ui.edit.view.ShowValueSeekBar;
import com.cydalin.mid.base.EffectProp;

import app.log.LogManager;
import app.common.ColorUtils;
import app.timeline.sollaren.SollaRenAdjustArgumentManager;
import app.sollaren.presenter.SollaRenAdjustPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 调节页面下EffectProp的适配器
 */
public class EffectAdjustAdapter extends RecyclerView.Adapter<EffectAdjustAdapter.EffectAdjustViewHolder> {

    /**
     * Owned by the adapter: updateItems copies into it, and getItems hands back this same live
     * list rather than a copy.
     */
    public List<SollaRenPropertyItem> items = new ArrayList<>();
    public EffectAdjustListener listener;
    /**
     * Only color rows use this presenter, to read the stored effect and additional values and to
     * write new ones.
     */
    public SollaRenAdjustPresenter controller;

    public EffectAdjustAdapter(SollaRenAdjustPresenter controller) {
        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(EffectAdjustViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setListener(EffectAdjustListener listener) {
        this.listener = listener;
    }

    /**
     * Clears, then copies the given items, so later changes to the caller's list don't reach the
     * adapter; notifyDataSetChanged then rebinds every visible row.
     */
    public void updateItems(List<SollaRenPropertyItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public EffectAdjustViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_effect_adjust, parent, false);
        return new EffectAdjustViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<SollaRenPropertyItem> getItems() {
        return items;
    }


    // ===========
    // Listener
    // ===========

    public interface EffectAdjustListener {
        /**
         * Fired when a value slider is released, and right after onAdjustChanged when a switch is
         * toggled.
         */
        void onAdjustStarted(SollaRenPropertyItem item);
        /**
         * Fired only when a hue or brightness slider is released.
         */
        void onAdjustEnded(SollaRenPropertyItem item);
        /**
         * Fired when any slider drag begins, and when a switch is toggled.
         */
        void onAdjustChanged(SollaRenPropertyItem item);
    }


    // ===========
    // Holder
    // ===========

    public class EffectAdjustViewHolder extends RecyclerView.ViewHolder {

        /**
         * Every row holds all four containers, and each bind method sets all four visibilities, so
         * a recycled row never keeps another kind's controls showing.
         */
        public ConstraintLayout brightnessContainer, colorContainer, switchContainer, valueContainer;
        public ShowValueSeekBar valueSeekBar;
        public SwitchCompat switchBar;
        public ColorSeekBar colorSeekBar, brightnessSeekBar;
        public TextView brightnessNameView, colorNameView, switchNameView, valueNameView;
        public AppCompatImageView brightnessProIcon, colorProIcon, switchProIcon, valueProIcon;

        public EffectAdjustViewHolder(View itemView) {
            super(itemView);
            // 几种控件的容器
            valueContainer = itemView.findViewById(R.id.cl_content_value);
            switchContainer = itemView.findViewById(R.id.cl_content_switch);
            colorContainer = itemView.findViewById(R.id.cl_content_color);
            brightnessContainer = itemView.findViewById(R.id.cl_content_brightness);
            // 几种控件
            valueSeekBar = itemView.findViewById(R.id.seek_bar_adjust);
            switchBar =  itemView.findViewById(R.id.switch_bar_adjust);
            colorSeekBar = itemView.findViewById(R.id.seek_bar_color);
            brightnessSeekBar = itemView.findViewById(R.id.seek_bar_color_brightness);
            // 控件的名称
            valueNameView = itemView.findViewById(R.id.tv_type_name_value);
            colorNameView = itemView.findViewById(R.id.tv_type_name_color);
            switchNameView = itemView.findViewById(R.id.tv_type_name_switch);
            brightnessNameView = itemView.findViewById(R.id.tv_type_name_brightness);
            // 控件的Pro图标
            valueProIcon = itemView.findViewById(R.id.iv_pro_value);
            switchProIcon = itemView.findViewById(R.id.iv_pro_switch);
            colorProIcon = itemView.findViewById(R.id.iv_pro_color);
            brightnessProIcon = itemView.findViewById(R.id.iv_pro_brightness);
        }

        /**
         * Types 2 and 3 always get a value slider. Type 1 becomes a color row, a switch or a value
         * slider, checked in that order, so an item that is both color and boolean is shown as
         * color. Any other type binds nothing, and the row keeps whatever its last item left.
         */
        public void bind(SollaRenPropertyItem item) {
            switch (item.getEffectType()) {
                case 3:
                case 2:
                    bindValueItem(item);
                    break;
                case 1:
                    if (item.isColorProperty()) {
                        bindColorItem(item);
                    } else if (item.isBooleanProperty()){
                        bindSwitchItem(item);
                    } else {
                        bindValueItem(item);
                    }
                    break;
            }
        }

        /**
         * The switch reflects only the first prop, but a toggle writes 1 or 0 into every prop of
         * the item and then fires onAdjustChanged followed by onAdjustStarted.
         */
        public final void bindSwitchItem(SollaRenPropertyItem item) {
            valueContainer.setVisibility(View.GONE);
            switchContainer.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            brightnessContainer.setVisibility(View.GONE);
            final List<EffectProp> effectProps = item.getEffectProps();
            if (item.isPro()) {
                switchProIcon.setVisibility(View.VISIBLE);
            } else {
                switchProIcon.setVisibility(View.GONE);
            }
            switchNameView.setText(SollaRenAdjustArgumentManager.getInstance().getProperty(item.getEffectLabel()));
            // The first prop must exist and hold an Integer; only exactly 1 counts as on, so 0, 2
            // or -1 all show the switch off.
            int value = (Integer) effectProps.get(0).mEffectValue;
            boolean checked = value == 1;
            // detach the previously bound item's listener before restoring this item's state
            switchBar.setOnCheckedChangeListener(null);
            // With the listener cleared, restoring the state here writes nothing and fires no
            // callbacks.
            switchBar.setChecked(checked);
            // The lambda captures this bind's item and prop list, so only rebinding the holder
            // points it at a new item.
            switchBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
                for (int i = 0; i < effectProps.size(); i++) {
                    EffectProp temp = effectProps.get(i);
                    temp.mEffectValue = isChecked ? 1 : 0;
                }
                if (listener != null) {
                    listener.onAdjustChanged(item);
                    listener.onAdjustStarted(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        }

        /**
         * A color item shows two bars together: the hue bar edits the presenter's additional value
         * and the brightness bar edits its effect value. The brightness gradient runs from white
         * through the current color to black, and is rebuilt whenever the hue changes.
         */
        public final void bindColorItem(SollaRenPropertyItem item) {
            valueContainer.setVisibility(View.GONE);
            switchContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            brightnessContainer.setVisibility(View.VISIBLE);
            colorNameView.setText(SollaRenAdjustArgumentManager.getInstance().getProperty(item.getEffectLabel()));
            // 是否显示Pro
            if (item.isPro()) {
                colorProIcon.setVisibility(View.VISIBLE);
                brightnessProIcon.setVisibility(View.VISIBLE);
            } else {
                colorProIcon.setVisibility(View.GONE);
                brightnessProIcon.setVisibility(View.GONE);
            }
            // Stored values are made non-negative with Math.abs before ColorUtils turns them into
            // opaque ARGB colors for the bars.
            final int effectValueColor = Math.abs(controller.getEffectValue(item));
            final int effectValueArgbColor = ColorUtils.toOpaqueColor(effectValueColor);
            final int additionalEffectValueColor = Math.abs(controller.getAdditionalValue(item));
            final int additionalEffectArgbColor = ColorUtils.toOpaqueColor(additionalEffectValueColor);
            LogManager.debug("SollaRenAdjustAdapter", "setColorSeekBar(), effect value argb color: " + effectValueArgbColor + ", addition argb color: " + additionalEffectArgbColor + ", color: " + effectValueColor + ", additionalColor: " + additionalEffectValueColor);
            // The hue bar starts at the additional value's color, not the effect value's.
            colorSeekBar.setColor(additionalEffectArgbColor);
            brightnessNameView.setText(SollaRenAdjustArgumentManager.getInstance().getProperty("brightness"));
            // Seeding white, the effect color and black lets the brightness bar pick a tint or a
            // shade of the current color.
            brightnessSeekBar.setColorSeeds(new int[]{
                    0xFFFFFFFF, effectValueArgbColor, 0xFF000000
            });
            // Posted to the view's queue, so the selected brightness color is applied after bind
            // returns rather than during it.
            brightnessSeekBar.post(() -> brightnessSeekBar.setColor(effectValueArgbColor));
            colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(int position, int argbColor) {
                    LogManager.debug("SollaRenAdjustAdapter", "onColorChangeListener() mColorSeekBar:, rbg: " + Color.red(argbColor) + "," + Color.green(argbColor) + "," + Color.blue(argbColor));
                    LogManager.debug("SollaRenAdjustAdapter", "onColorChangeListener() mColorSeekBar:, mAdditionalEffectValue: " + ColorUtils.toRgbValue(argbColor));
                    LogManager.debug("SollaRenAdjustAdapter", "onColorChangeListener() mColorSeekBar:, argbColor: " + argbColor);
                    // A hue drag saves the RGB value as the additional value and only rebuilds the
                    // brightness gradient; the effect value stays as it was until the brightness
                    // bar itself moves.
                    controller.setAdditionalValue(item, ColorUtils.toRgbValue(argbColor));
                    brightnessSeekBar.setColorSeeds(new int[]{
                            0xFFFFFFFF, argbColor, 0xFF000000
                    });
                }

                @Override
                public void onStopTrackingTouch(ColorSeekBar colorSeekBar) {
                    if (listener != null) listener.onAdjustEnded(item);
                }

                @Override
                public void onStartTrackingTouch(ColorSeekBar colorSeekBar) {
                    if (listener != null) listener.onAdjustChanged(item);
                }
            });
            brightnessSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(int position, int argbColor) {
                    LogManager.debug("SollaRenAdjustAdapter", "onColorChangeListener(), brightness int color: " + argbColor);
                    LogManager.debug("SollaRenAdjustAdapter", "onColorChangeListener(), brightness color:  " + Color.red(argbColor) + "," + Color.green(argbColor) + "," + Color.blue(argbColor));
                    LogManager.debug("SollaRenAdjustAdapter", "onColorChangeListener(), brightness mEffectProp: " + ColorUtils.toRgbValue(argbColor));
                    // A brightness drag stores the picked color's RGB value as the item's effect
                    // value through the presenter.
                    controller.setEffectValue(item, ColorUtils.toRgbValue(argbColor));
                }

                @Override
                public void onStopTrackingTouch(ColorSeekBar colorSeekBar) {
                    if (listener != null) listener.onAdjustEnded(item);
                }

                @Override
                public void onStartTrackingTouch(ColorSeekBar colorSeekBar) {
                    if (listener != null) listener.onAdjustChanged(item);
                }
            });
        }

        /**
         * The slider is set up from the first prop's own mEffectType: 1 uses integer bounds, while
         * 2 or 3 use double bounds, with the exact 0 to 1 double range given a tenfold scale and a
         * decimal label. For any other prop type, neither range, progress nor listener is set. In
         * every branch, a user drag writes the new value into all props of the item, clamped at
         * the minimum, and press and release report onAdjustChanged and onAdjustStarted.
         */
        public final void bindValueItem(SollaRenPropertyItem item) {
            valueContainer.setVisibility(View.VISIBLE);
            switchContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            brightnessContainer.setVisibility(View.GONE);
            final List<EffectProp> effectProps = item.getEffectProps();
            if (item.isPro()) {
                valueProIcon.setVisibility(View.VISIBLE);
            } else {
                valueProIcon.setVisibility(View.GONE);
            }
            valueNameView.setText(SollaRenAdjustArgumentManager.getInstance().getProperty(item.getEffectLabel()));

            // Only the first prop decides the bounds and the starting position; the other props
            // are overwritten once the user drags.
            EffectProp effectProp = effectProps.get(0);
            LogManager.debug("SollaRenAdjustAdapter", "setValueSeekBar(), effectProp: " + effectProp.toString());
            // Only the exact 0 to 1 range sets a label proxy, so a recycled row drops the one it had.
            valueSeekBar.setCalcCurrentValueProxy(null);
            // map the property's value range onto the seek bar's progress range
            if (1 == effectProp.mEffectType) {
                //seekBar max and min value
                int max = (Integer) effectProp.mEffectMaxValue - (Integer) effectProp.mEffectMinValue;
                // The max above holds the span between the bounds, not the upper bound.
                int min = (Integer) effectProp.mEffectMinValue;
                valueSeekBar.setRange(min, (Integer) effectProp.mEffectMaxValue);
                int seekBarMax = valueSeekBar.getMax();
                // Maps the value onto progress linearly: with bounds -100 and 100 (span 200) and a
                // bar max of 200, a value of 0 gives (0 + 100) / 200 * 200 = 100.
                int progress = (int) (((Integer)effectProp.mEffectValue - min) * 1.0f/ max * seekBarMax);
                valueSeekBar.setProgress(progress);
                valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            // Reverse mapping, truncated toward zero: with the same numbers,
                            // progress 150 gives -100 + 150 = 50.
                            int current = min + (int) (progress * 1.0f / seekBarMax * max);
                            for (int i=0; i < effectProps.size(); i++) {
                                EffectProp temp = effectProps.get(i);
                                // Math.max guards only the lower bound; the value is written to
                                // every prop of the item.
                                temp.mEffectValue = Math.max(current, min);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (listener != null) listener.onAdjustChanged(item);
                    }

                    @Override
                    @SensorsDataInstrumented
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (listener != null) listener.onAdjustStarted(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    }
                });
            } else if (3 == effectProp.mEffectType || 2 == effectProp.mEffectType) {
                //seekBar max and min value
                double maxValue = (double) effectProp.mEffectMaxValue;
                double minValue = (double) effectProp.mEffectMinValue;

                // An exact 0 to 1 range is scaled to 0 to 10 with one decimal place, so the bar
                // counts hundredths of the value and the label proxy divides the progress by 100.
                if ((maxValue == 1) && (minValue == 0)) {
                    //为了让SeekBar显示小数点，用setCalcCurrentValueProxy()来计算当前显示的值
                    maxValue = maxValue * 10;
                    // Both bounds are now 0 and 10, so the span computed below is 10.
                    minValue = minValue * 10;
                    // The label shows progress divided by 100, so a progress of 50 reads as "0.5".
                    valueSeekBar.setCalcCurrentValueProxy(new ShowValueSeekBar.ValueCalculator() {
                        @Override
                        public String calculate(int currentProgress) {
                            //为了让SeekBar显示小数点，用显示的值除以10
                            float realProgress = (currentProgress * 1.0f) / 100;
                            return String.valueOf(realProgress);
                        }
                    });
                    double max = maxValue - minValue;
                    valueSeekBar.setRangeWithUnit((float)minValue, (float)maxValue, "", 1);
                    int seekBarMax = valueSeekBar.getMax();
                    // The stored value is scaled by ten as well: 0.35 becomes 3.5, giving progress
                    // 3.5 / 10 * bar max, which is 35 on a bar max of 100.
                    int progress = (int) (((double)effectProp.mEffectValue*10 - minValue)* 1.0/ max * seekBarMax);
                    valueSeekBar.setProgress(progress);
                    // minValue is reassigned above, so the listener needs this effectively final
                    // copy.
                    double finalMinValue = minValue;
                    valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                // Dividing by 10 undoes the scale: on a bar max of 100, progress
                                // 35 gives 0 + (35 / 100 * 10) / 10 = 0.35, stored as a double.
                                double current = finalMinValue + (progress * 1.0f / seekBarMax * max)/10;
                                LogManager.debug("SollaRenAdjustAdapter", "onProgressChanged(), seek bar max value: " + seekBar.getMax() + ", min value: " + 0);
                                LogManager.debug("SollaRenAdjustAdapter", "onProgressChanged(), real value: " + current + ", progress: " + progress + ", max: " + seekBarMax);
                                // Like the integer path, this writes every prop of the item.
                                for (int i = 0; i < effectProps.size(); i++) {
                                    effectProps.get(i).mEffectValue = Math.max(current, finalMinValue);
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (listener != null) listener.onAdjustChanged(item);
                        }

                        @Override
                        @SensorsDataInstrumented
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (listener != null) listener.onAdjustStarted(item);
                            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                        }
                    });
                } else {
                    double max = maxValue - minValue;
                    valueSeekBar.setRangeWithUnit((float)minValue, (float)maxValue, "", 1);
                    int seekBarMax = valueSeekBar.getMax();
                    // Plain linear mapping: bounds -1 and 1 (span 2) with a value of 0.5 give (0.5
                    // + 1) / 2 = 0.75 of the bar max.
                    int progress = (int) (((double)effectProp.mEffectValue - minValue)* 1.0/ max * seekBarMax);
                    valueSeekBar.setProgress(progress);

                    // Copied because minValue is reassigned in the other branch, which keeps it
                    // from being effectively final here too.
                    double finalMinValue = minValue;
                    valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                // Same mapping without the tenfold scale: 0.75 of the bar max maps
                                // back to -1 + 0.75 * 2 = 0.5.
                                double current = finalMinValue + (progress * 1.0f / seekBarMax * max);
                                LogManager.debug("SollaRenAdjustAdapter", "onProgressChanged(), seek bar max value: " + seekBar.getMax() + ", min value: " + 0);
                                LogManager.debug("SollaRenAdjustAdapter", "onProgressChanged(), real value: " + current + ", progress: " + progress + ", max: " + seekBarMax);
                                for (int i = 0; i < effectProps.size(); i++) {
                                    effectProps.get(i).mEffectValue = Math.max(current, finalMinValue);
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (listener != null) listener.onAdjustChanged(item);
                        }

                        @Override
                        @SensorsDataInstrumented
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (listener != null) listener.onAdjustStarted(item);
                            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                        }
                    });
                }
            }
        }
    } // end Holder

}
