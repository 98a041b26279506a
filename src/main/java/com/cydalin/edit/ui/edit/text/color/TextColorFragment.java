/*
 * Edits the colour of the selected text clip through one palette with three tabs: fill, border and
 * shadow. mColorType picks the tab, and mTypeToColorPosition keeps each tab's chosen palette
 * index, with -1 for none. Palette taps, the reset item and slider drags build a border or shadow
 * in the reused mBorder and mShadow objects, or a fill colour, and pass it to the hosting
 * TextBottomDialog. Drags send previews and releases commit. The dialog calls onUpdateData when
 * the clip changes, and the fragment then rereads the clip's values into the map, the palette
 * selection and the slider.
 */
package com.cydalin.edit.ui.edit.text.color;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clip.edit.ClipEditManager;
import app.edit.text.color.TextColorAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;
import com.cydalin.mid.text.TextTemplateClip;

/**
 * Receives tab clicks as a click listener and clip change notices as a TextBottomDialogListener.
 */
public class TextColorFragment extends Fragment implements View.OnClickListener, TextBottomDialog.TextBottomDialogListener {

    /**
     * 文本颜色
     */
    public static final int TYPE_TEXT_COLOR = 1;
    /**
     * 描边颜色
     */
    public static final int TYPE_BORDER_COLOR = 2;
    /**
     * 阴影颜色
     */
    public static final int TYPE_SHADOW_COLOR = 3;

    /**
     * Palette shown by the adapter after one leading reset item, so adapter position p maps to
     * mColors[p - 1].
     */
    public final int[] mColors = {-0x1, -0x262627, -0x575758, -0xababac,
            -0xcccccd, -0xd9d9da, -0x5d0000, -0x10000, -0xab00, -0x7400, -0x5d00, -0x61b1, -0x3097,
            -0x100, -0x6b, -0x3300d1, -0x750100, -0xff3efb, -0xf467ca, -0xff9de2, -0xffb5c2,
            -0x9f2c80, -0x942301, -0xfe3c01, -0xff7501, -0xff9901, -0xffc145, -0xffd54f, -0xbaff1f,
            -0xbdff80, -0xa3ff4e, -0x61c901, -0x41ff19, -0x35ff5e, -0xc127, -0xd08c, -0x946f,
            -0x7248, -0x8696b9, -0x97cd00, -0xbfe100};
    /**
     * Border object that is reused and changed in place on every update, then passed to the parent
     * dialog.
     */
    public final TextBorder mBorder = new TextBorder(true, 0, 0, 0, 0);
    /**
     * Slider progress last read from the clip's border blur radius, or 0 when the border is off or
     * missing.
     */
    public int mBorderRadius = 0;
    /**
     * Slider fraction, from 0.0 to 1.0, used to scale the border size and blur when the border is
     * rebuilt.
     */
    public double mBorderRatio = 1.0;
    /**
     * Shadow object that is reused and changed in place on every update, then passed to the parent
     * dialog.
     */
    public final TextShadow mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
    public int mShadowRadius = 0;
    /**
     * Slider fraction used to scale the shadow blur radius and distance.
     */
    public double mShadowRatio = 1.0;
    /**
     * Maps a colour type to its palette index. SparseIntArray.get returns 0 for a key never put,
     * so an unset tab reads as index 0.
     */
    public final SparseIntArray mTypeToColorPosition = new SparseIntArray(3);
    public int mColorType = TYPE_TEXT_COLOR;
    public TextView tvTextColor;
    public TextView tvBorderColor;
    public TextView tvShadowColor;
    public TextView tvProgress;
    public CalibrationSeekBar sbBorderShadowRadius;
    public RecyclerView rvColors;
    public TextColorAdapter mColorAdapter;


    /**
     * Moves the number label along the slider. For example, progress 25 with max 50 gives a
     * horizontal bias of 0.5, which centres the label.
     */
    private void changePosition(int progress) {
        tvProgress.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        layoutParams.horizontalBias = progress * 1.0F / sbBorderShadowRadius.getMax();
        tvProgress.setLayoutParams(layoutParams);
    }

    private int getColor(int id) {
        // getContext() is used without a null check, so this only works while the fragment is
        // attached.
        return ResourcesCompat.getColor(getResources(), id, getContext().getTheme());
    }

    /**
     * Linear search that returns the first matching palette index, or -1 when the colour is not in
     * the palette.
     */
    private int getColorPosition(int color) {
        int index = -1;
        for (int i = 0; i < mColors.length; i++) {
            if (color == mColors[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Also acts as a normaliser. A border whose size differs from its blur radius is replaced on
     * the clip by a default border (size 5, mColors[4], alpha 127, blur 5), and syncToNle(false)
     * is called. Borders this fragment builds always have equal size and blur, so they pass
     * unchanged.
     */
    private TextBorder getCurrentBorderColor() {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip clip = clipEditManager.getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return null;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            // The enable flag is kept from the old border. Only size, colour, alpha and blur are
            // reset.
            if (textClip.getBorder().mSize != textClip.getBorder().mBlurRadius) {
                textClip.setBorder(new TextBorder(textClip.getBorder().isEnable(),
                        5, mColors[4], 127, 5));
                // Records palette index 4 so the selection matches the default colour just
                // written.
                mTypeToColorPosition.put(TYPE_BORDER_COLOR, 4);
                clipEditManager.syncToNle(false);
            }
            return ((TextClip) clip).getBorder();
        } else if (clip instanceof TextTemplateClip) {
            TextTemplateClip textTemplateClip = (TextTemplateClip) clip;
            if (textTemplateClip.getBorder().mSize != textTemplateClip.getBorder().mBlurRadius) {
                textTemplateClip.setBorder(new TextBorder(textTemplateClip.getBorder().isEnable(),
                        5, mColors[4], 127, 5));
                mTypeToColorPosition.put(TYPE_BORDER_COLOR, 4);
                clipEditManager.syncToNle(false);
            }
            return ((TextTemplateClip) clip).getBorder();
        }
        return null;
    }

    /**
     * Like the border getter, this rewrites the clip when the shadow colour is 0. It installs
     * mColors[4] with alpha 127, blur 5, distance 17 and direction 3, keeping the enable flag.
     */
    private TextShadow getCurrentShadowColor() {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip clip = clipEditManager.getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return null;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            if (textClip.getShadow().getColor() == 0) {
                textClip.setShadow(new TextShadow(textClip.getShadow().isEnable(),
                        mColors[4], 127, 5, 17, 3));
                mTypeToColorPosition.put(TYPE_SHADOW_COLOR, 4);
                clipEditManager.syncToNle(false);
            }
            return ((TextClip) clip).getShadow();
        } else if (clip instanceof TextTemplateClip) {
            TextTemplateClip textTemplateClip = (TextTemplateClip) clip;
            if (textTemplateClip.getShadow().getColor() == 0) {
                textTemplateClip.setShadow(new TextShadow(textTemplateClip.getShadow().isEnable(),
                        mColors[4], 127, 5, 17, 3));
                mTypeToColorPosition.put(TYPE_SHADOW_COLOR, 4);
                clipEditManager.syncToNle(false);
            }
            return ((TextTemplateClip) clip).getShadow();
        }
        return null;
    }

    /**
     * Falls back to -0x1000000 both when no clip has the selected id and when the clip is neither
     * text type.
     */
    private int getCurrentTextColor() {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip clip = clipEditManager.getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return -0x1000000;
        }
        if (clip instanceof TextClip) {
            return ((TextClip) clip).getFillColor();
        } else if (clip instanceof TextTemplateClip) {
            return ((TextTemplateClip) clip).getFillColor();
        }
        return -0x1000000;
    }

    /**
     * Returns null when the fragment is not hosted inside a TextBottomDialog, so every call to the
     * parent in this class is guarded.
     */
    @Nullable
    private TextBottomDialog getParent() {
        if (getParentFragment() instanceof TextBottomDialog) {
            return (TextBottomDialog) getParentFragment();
        }
        return null;
    }

    /**
     * Returns -1 when there is no parent dialog, so getClipBy is then asked for id -1.
     */
    private int getSelectedClipId() {
        if (getParent() == null) {
            return -1;
        }
        return getParent().getSelectedClipId();
    }

    private void initColors() {
        mColorAdapter = new TextColorAdapter(requireContext());
        // Position 0 is the reset item. Any other position is stored as a palette index by
        // subtracting 1.
        mColorAdapter.setOnItemClickListener((position, colorInfo) -> {
            if (position == 0) {
                reset();
            } else {
                mTypeToColorPosition.put(mColorType, position - 1);
                onColorChanged(mColors[position - 1]);
                mColorAdapter.updateSelection(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        rvColors.setLayoutManager(layoutManager);
        rvColors.setAdapter(mColorAdapter);
        // With no item animator, selection changes redraw at once instead of cross-fading.
        rvColors.setItemAnimator(null);
        scrollToSelectedColor();
    }

    /**
     * Refreshes only the active tab's map entry from the clip. A border or shadow that is off or
     * missing is stored as -1, meaning nothing is selected.
     */
    private void initDataByColorType() {
        if (TYPE_TEXT_COLOR == mColorType) {
            // A fill colour outside the palette also yields -1, so only the reset item looks
            // selected.
            mTypeToColorPosition.put(TYPE_TEXT_COLOR, getColorPosition(getCurrentTextColor()));
        } else if (TYPE_BORDER_COLOR == mColorType) {
            TextBorder textBorder = getCurrentBorderColor();
            if (textBorder == null || !textBorder.isEnable()) {
                mTypeToColorPosition.put(TYPE_BORDER_COLOR, -1);
                mBorderRadius = 0;
            } else {
                mTypeToColorPosition.put(TYPE_BORDER_COLOR, getColorPosition(textBorder.getColor()));
                mBorderRadius = textBorder.getBlurRadius();
            }
        } else if (TYPE_SHADOW_COLOR == mColorType) {
            TextShadow textShadow = getCurrentShadowColor();
            if (textShadow == null || !textShadow.isEnable()) {
                mTypeToColorPosition.put(TYPE_SHADOW_COLOR, -1);
                mShadowRadius = 0;
            } else {
                mTypeToColorPosition.put(TYPE_SHADOW_COLOR, getColorPosition(textShadow.getColor()));
                mShadowRadius = textShadow.getBlurRadius();
            }
        }
    }

    private void initSeekBar() {
        // Calibration marks sit at 0, half of max and max. updateSeekBar sets them again after it
        // changes the max for each tab.
        sbBorderShadowRadius.setCalibrationProgresses(0, (int) (sbBorderShadowRadius.getMax() * 0.5), sbBorderShadowRadius.getMax());
        sbBorderShadowRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs on programmatic setProgress calls, with fromUser false. The ratio
                // is then updated from the clip's radius, but nothing is sent to the parent.
                changePosition(progress);
                if (TYPE_BORDER_COLOR == mColorType) {
                    mBorderRatio = progress / (double) sbBorderShadowRadius.getMax();
                    if (fromUser) {
                        // Sends a preview while dragging with commit false. The commit happens on
                        // release.
                        updateBorder(false);
                    }
                } else if (TYPE_SHADOW_COLOR == mColorType) {
                    mShadowRatio = progress / (double) sbBorderShadowRadius.getMax();
                    if (fromUser) {
                        updateShadow(false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb sends the final value with commit true.
                if (TYPE_BORDER_COLOR == mColorType) {
                    updateBorder(true);
                } else if (TYPE_SHADOW_COLOR == mColorType) {
                    updateShadow(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        updateSeekBar();
    }

    /**
     * Applies a palette pick. For border and shadow, the ratio is first rebuilt from the clip's
     * current blur radius so the thickness is kept. For example, a border blur of 20 with max 50
     * gives a ratio of 0.4 and a size of 20 again.
     */
    private void onColorChanged(int color) {
        if (TYPE_TEXT_COLOR == mColorType) {
            if (getParent() != null) {
                getParent().onTextColorChanged(color);
            }
        } else if (TYPE_BORDER_COLOR == mColorType) {
            TextBorder textBorder = getCurrentBorderColor();
            if (textBorder != null) {
                mBorderRatio = textBorder.getBlurRadius() / (double) sbBorderShadowRadius.getMax();
            }
            updateBorder(true);
        } else if (TYPE_SHADOW_COLOR == mColorType) {
            TextShadow textShadow = getCurrentShadowColor();
            if (textShadow != null) {
                // For shadow the max is 10, so a blur of 5 gives a ratio of 0.5. That rebuilds
                // blur 5 and distance 17.
                mShadowRatio =  textShadow.getBlurRadius() / (double) sbBorderShadowRadius.getMax();
            }
            updateShadow(true);
        }
        // Refreshes the slider afterwards, because picking a colour turns the border or shadow on.
        updateSeekBar();
    }

    private void reportEvent() {
    }

    private void reset() {
        // On the fill tab, reset stores index 0, sends -1 as the colour, and selects whichever
        // item holds -1 in the palette.
        if (TYPE_TEXT_COLOR == mColorType) {
            mTypeToColorPosition.put(TYPE_TEXT_COLOR, 0);
            if (getParent() != null) {
                getParent().onTextColorChanged(-1);
            }
            mColorAdapter.updateSelection(getColorPosition(-1) + 1);
        } else {
            // setProgress(0) triggers onProgressChanged with fromUser false, which sets the ratio
            // to 0 without pushing an update.
            sbBorderShadowRadius.setProgress(0);
            sbBorderShadowRadius.setEnabled(false);
            tvProgress.setEnabled(false);
            changePosition(0);
            if (TYPE_BORDER_COLOR == mColorType) {
                mTypeToColorPosition.put(TYPE_BORDER_COLOR, -1);
                // Sends a disabled border with the default size and blur and commits it, so the
                // clip stops drawing the border.
                updateBorder(false, 5, 0, 127, 5, true);
            } else if (TYPE_SHADOW_COLOR == mColorType) {
                mTypeToColorPosition.put(TYPE_SHADOW_COLOR, -1);
                updateShadow(false, 0, 127, 5, 17, true);
            }
            // Adapter position 0 is the reset item, which matches the stored index of -1.
            mColorAdapter.updateSelection(0);
        }
    }

    /**
     * Converts the stored palette index to an adapter position by adding 1. The scroll is posted
     * so it runs after the RecyclerView has laid out its items.
     */
    private void scrollToSelectedColor() {
        int position = mTypeToColorPosition.get(mColorType) + 1;
        if (rvColors != null) {
            rvColors.post(() -> {
                rvColors.scrollToPosition(position);
            });
        }
        // The adapter is null until initColors runs, and onUpdateData can arrive before that
        // because the listener is registered first.
        if (mColorAdapter != null) {
            mColorAdapter.updateSelection(position);
        }
    }

    /**
     * Picks the colour from the selected palette entry, else from the clip's current border, else
     * from the last mBorder colour. Size and blur both become ratio × 50, so a ratio of 0.4 gives
     * 20. Alpha is fixed at 255 and the border is enabled.
     */
    private void updateBorder(boolean commit) {
        int position = mTypeToColorPosition.get(TYPE_BORDER_COLOR);
        // Reads the clip only when no palette entry is selected, which avoids the extra lookup
        // otherwise.
        TextBorder current = position < 0 ? getCurrentBorderColor() : null;
        int color = position >= 0 ? mColors[position] : current != null ? current.getColor() : mBorder.mColor;
        updateBorder(true, (int) (mBorderRatio * 50),
                color, 255,
                (int) (mBorderRatio * 50), commit);
    }

    /**
     * Writes every field into the shared mBorder before handing it over. The parent receives the
     * same object each time.
     */
    private void updateBorder(boolean enable, int size, int color, int alpha, int blurRadius, boolean commit) {
        mBorder.mEnable = enable;
        mBorder.mSize = size;
        mBorder.mColor = color;
        mBorder.mAlpha = alpha;
        mBorder.mBlurRadius = blurRadius;
        if (getParent() != null) {
            getParent().onBorderColorChanged(mBorder, commit);
        }
    }

    /**
     * Sets up the slider for the active tab. It is hidden on the fill tab, has max 50 for border
     * and max 10 for shadow, and is disabled when that effect is off. The progress is then set to
     * the clip's blur radius.
     */
    private void updateSeekBar() {
        if (TYPE_TEXT_COLOR == mColorType) {
            tvProgress.setVisibility(View.GONE);
            sbBorderShadowRadius.setVisibility(View.GONE);
        } else if (TYPE_BORDER_COLOR == mColorType) {
            sbBorderShadowRadius.setMax(50);
            sbBorderShadowRadius.setCalibrationProgresses(0, (int) (sbBorderShadowRadius.getMax() * 0.5), sbBorderShadowRadius.getMax());
            tvProgress.setVisibility(View.VISIBLE);
            sbBorderShadowRadius.setVisibility(View.VISIBLE);

            // The getter call may rewrite the clip's border with defaults before its radius is
            // read.
            TextBorder textBorder = getCurrentBorderColor();
            if (textBorder == null || !textBorder.isEnable()) {
                mBorderRadius = 0;
                sbBorderShadowRadius.setEnabled(false);
                tvProgress.setEnabled(false);
            } else {
                mBorderRadius = textBorder.getBlurRadius();
                sbBorderShadowRadius.setEnabled(true);
                tvProgress.setEnabled(true);
            }
            sbBorderShadowRadius.setProgress(mBorderRadius);
            changePosition(mBorderRadius);
        } else if (TYPE_SHADOW_COLOR == mColorType) {
            sbBorderShadowRadius.setMax(10);
            sbBorderShadowRadius.setCalibrationProgresses(0, (int) (sbBorderShadowRadius.getMax() * 0.5), sbBorderShadowRadius.getMax());
            tvProgress.setVisibility(View.VISIBLE);
            sbBorderShadowRadius.setVisibility(View.VISIBLE);

            TextShadow textShadow = getCurrentShadowColor();
            if (textShadow == null || !textShadow.isEnable()) {
                mShadowRadius = 0;
                sbBorderShadowRadius.setEnabled(false);
                tvProgress.setEnabled(false);
            } else {
                mShadowRadius = textShadow.getBlurRadius();
                sbBorderShadowRadius.setEnabled(true);
                tvProgress.setEnabled(true);
            }
            sbBorderShadowRadius.setProgress(mShadowRadius);
            changePosition(mShadowRadius);
        }
    }

    /**
     * Chooses the colour the same way as updateBorder(boolean). Blur is 10 × ratio and distance is
     * 34 × ratio, both truncated, so a ratio of 0.5 gives blur 5 and distance 17. Alpha is 255.
     */
    private void updateShadow(boolean commit) {
        int position = mTypeToColorPosition.get(TYPE_SHADOW_COLOR);
        TextShadow current = position < 0 ? getCurrentShadowColor() : null;
        int color = position >= 0 ? mColors[position] : current != null ? current.getColor() : mShadow.mColor;
        updateShadow(true, color, 255,
                (int) (10 * mShadowRatio), (int) (34 * mShadowRatio), commit);
    }

    private void updateShadow(boolean enable, int color, int alpha, int blurRadius, int distance, boolean commit) {
        mShadow.mEnable = enable;
        mShadow.mColor = color;
        mShadow.mAlpha = alpha;
        mShadow.mBlurRadius = blurRadius;
        mShadow.mDistance = distance;
        // Direction is always 3 for shadows this fragment writes.
        mShadow.mDirection = 3;
        if (getParent() != null) {
            getParent().onShadowColorChanged(mShadow, commit);
        }
    }

    /**
     * The active tab label is drawn in white and the other two in the unselected tint.
     */
    private void updateTabView() {
        if (TYPE_TEXT_COLOR == mColorType) {
            tvTextColor.setTextColor(getColor(R.color.public_color_white));
            tvBorderColor.setTextColor(getColor(R.color.tab_unselected_white));
            tvShadowColor.setTextColor(getColor(R.color.tab_unselected_white));
        } else if (TYPE_BORDER_COLOR == mColorType) {
            tvTextColor.setTextColor(getColor(R.color.tab_unselected_white));
            tvBorderColor.setTextColor(Color.WHITE);
            tvShadowColor.setTextColor(getColor(R.color.tab_unselected_white));
        } else if (TYPE_SHADOW_COLOR == mColorType) {
            tvTextColor.setTextColor(getColor(R.color.tab_unselected_white));
            tvBorderColor.setTextColor(getColor(R.color.tab_unselected_white));
            tvShadowColor.setTextColor(Color.WHITE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tapped label picks the colour the palette and the slider edit.
        int id = v.getId();
        mColorType = id == R.id.tv_border_color ? TYPE_BORDER_COLOR
                : id == R.id.tv_shadow_color ? TYPE_SHADOW_COLOR : TYPE_TEXT_COLOR;
        // The map entry is refreshed first, because updateSeekBar and scrollToSelectedColor both
        // read it.
        initDataByColorType();
        updateTabView();
        updateSeekBar();
        scrollToSelectedColor();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_color, container, false);
    }

    /**
     * Unregisters from the parent so it stops calling onUpdateData. Resetting mColorType makes a
     * recreated view open on the fill tab unless setColorType is called again.
     */
    @Override
    public void onDestroyView() {
        if (getParent() != null) {
            getParent().removeUpdateDateListener(this);
        }
        reportEvent();
        mColorType = TYPE_TEXT_COLOR;
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the hidden state to the tracking helper after the normal handling.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Called by the parent when the selected clip changes. It rereads the active tab's state and
     * redraws the palette selection and the slider.
     */
    @Override
    public void onUpdateData(Clip clip) {
        initDataByColorType();
        scrollToSelectedColor();
        updateSeekBar();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTextColor = view.findViewById(R.id.tv_text_color);
        tvBorderColor = view.findViewById(R.id.tv_border_color);
        tvShadowColor = view.findViewById(R.id.tv_shadow_color);
        tvProgress = view.findViewById(R.id.tv_progress);
        sbBorderShadowRadius = view.findViewById(R.id.sb_border_shadow_radius);
        rvColors = view.findViewById(R.id.rv_colors);

        // All three tab labels share onClick, which tells them apart by view id.
        tvTextColor.setOnClickListener(this);
        tvBorderColor.setOnClickListener(this);
        tvShadowColor.setOnClickListener(this);
        if (getParent() != null) {
            getParent().addUpdateDateListener(this);
        }
        // The map must be filled before initColors, because that method scrolls to the stored
        // position. initSeekBar runs before it so the slider listener exists when updateSeekBar
        // sets the progress.
        initDataByColorType();
        updateTabView();
        initSeekBar();
        initColors();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Only stores the type. The views reflect it on the next onViewCreated, onClick or
     * onUpdateData.
     */
    public void setColorType(int type) {
        mColorType = type;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the tracking helper after the framework handling.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
