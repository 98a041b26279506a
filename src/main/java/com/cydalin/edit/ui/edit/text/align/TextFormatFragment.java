/*
 * Builds a formatting panel for the selected text clip, with three image buttons for alignment and
 * three calibrated seek bars for text size, character spacing and line spacing. When the view is
 * created, the fragment registers itself with the parent TextBottomDialog and with the shared clip
 * data source. It then copies the selected clip's values into its fields and uses them to set up
 * the buttons and bars. Each drag is converted from bar progress to a clip value and sent to the
 * parent, with false while moving and true on release. Data-source updates come back through
 * onUpdateData, and both listeners are removed in onDestroyView.
 */
package com.cydalin.edit.ui.edit.text.align;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.undo.ModifiedClipRecord;

import app.clip.edit.ClipEditManager;

import java.util.List;

public class TextFormatFragment extends Fragment implements View.OnClickListener, TextBottomDialog.TextBottomDialogListener, OnClipDataSourceListener {
    public CalibrationSeekBar sbTextSize;
    public TextView tvSizeProgress;
    public ImageView ivTextAlignLeft;
    public ImageView ivTextAlignCenter;
    public ImageView ivTextAlignRight;
    public CalibrationSeekBar sbTextSpace;
    public TextView tvTextSpaceProgress;
    public CalibrationSeekBar sbLineSpace;
    public TextView tvLineSpaceProgress;

    /**
     * These fields hold clip values, not bar progress. Alignment defaults to 1, which
     * updateViewByAlign shows as centred.
     */
    public int mTextSize = 0;
    public int mAlignType = 1;
    public int mTextSpace;
    public int mLineSpace;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_format,container,false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivTextAlignLeft = view.findViewById(R.id.iv_text_align_left);
        ivTextAlignCenter = view.findViewById(R.id.iv_text_align_center);
        ivTextAlignRight = view.findViewById(R.id.iv_text_align_right);
        tvSizeProgress = view.findViewById(R.id.tv_size_progress);
        sbTextSize = view.findViewById(R.id.sb_text_size);
        tvTextSpaceProgress = view.findViewById(R.id.tv_text_space_progress);
        sbTextSpace = view.findViewById(R.id.sb_text_space);
        tvLineSpaceProgress = view.findViewById(R.id.tv_line_space_progress);
        sbLineSpace = view.findViewById(R.id.sb_line_space);

        ivTextAlignLeft.setOnClickListener(this);
        ivTextAlignCenter.setOnClickListener(this);
        ivTextAlignRight.setOnClickListener(this);

        // initData must run first because the alignment view and the three seek bar setups read
        // the fields it fills.
        initData();
        updateViewByAlign(mAlignType);
        initTextSizeSeekBar();
        initTextSpaceSeekBar();
        initLineSpaceSeekBar();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The parent is null when the fragment is not hosted inside a TextBottomDialog. The
        // data-source listener is removed either way because it was added either way.
        if (getParent() != null) {
            getParent().removeUpdateDateListener(this);
        }
        ClipEditManager.getInstance().getDataSource().removeClipDataSourceListener(this);
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Returns -1 when there is no TextBottomDialog parent, so the clip lookups below are asked for
     * id -1.
     */
    private int getSelectedClipId() {
        if (getParent() == null) {
            return -1;
        }
        return getParent().getSelectedClipId();
    }

    private void initData() {
        if (getParent() != null) {
            getParent().addUpdateDateListener(this);
        }
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);

        // If the clip is neither a TextClip nor a TextTemplateClip, the fields keep their defaults
        // or whatever the setters stored earlier. A text clip overwrites anything the setters
        // stored.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            mAlignType = textClip.getAlign();
            mTextSize = (int) textClip.getTextSize();
            mTextSpace = (int) textClip.getCharSpace();
            mLineSpace = (int) textClip.getLineSpace();
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            mAlignType = textClip.getAlign();
            mTextSize = (int) textClip.getTextSize();
            mTextSpace = (int) textClip.getCharSpace();
            mLineSpace = (int) textClip.getLineSpace();
        }
    }


    private TextBottomDialog getParent() {
        if (getParentFragment() instanceof TextBottomDialog) {
            return (TextBottomDialog) getParentFragment();
        }
        return null;
    }



    /**
     * The label shows raw progress, not the converted value, and slides along with the thumb. For
     * example, progress 50 on a bar with max 100 gives a horizontal bias of 0.5, which centres the
     * label.
     */
    private <T extends SeekBar> void changePosition(int progress, TextView textView, T seekBar) {
        String timeText = String.valueOf(progress);
        textView.setText(timeText);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        lp.horizontalBias = 1.0f * progress / seekBar.getMax();
        textView.setLayoutParams(lp);
    }

    // Text size runs from 10 to 310 over the bar's range.
    private int convertProgressToTextSize(int progress) {
        // With max 100, progress 50 gives 300/100*50+10 = 160. Progress 0 gives 10.
        return (int) (300f / sbTextSize.getMax() * progress + 10f);
    }

    /**
     * This is the inverse of convertProgressToTextSize. With max 100, size 160 gives 150*100/300 =
     * 50. The result truncates toward zero, so a size below 10 gives zero or negative progress.
     */
    private int convertTextSizeToProgress(int size) {
        return  (int) ((size - 10) * sbTextSize.getMax() * 1f / 300f);
    }


    // Line space runs from -30 up to half of the bar's max.
    private int convertLineSpaceToProgress(int value) {
        // With max 100 the span is 80, running from -30 to 50. A value of 10 gives 40*100/80 = 50.
        // Here (value+30)*max is multiplied as an int before the float division.
        int max = sbLineSpace.getMax();
        return (int) ((value + 30) * max / (max * 0.5f + 30f));
    }

    private int convertProgressToLineSpace(int progress) {
        float max = sbLineSpace.getMax();
        // This is the inverse of convertLineSpaceToProgress. With max 100, progress 50 gives
        // 80/100*50-30 = 10, and progress 0 gives -30.
        return (int) ((0.5f * max + 30f) / max * progress - 30f);
    }


    private int convertTextSpaceToProgress(int value) {
        // Progress is twice the spacing value. Spacing 2 maps to progress 4.
        return value*2;
    }

    private int convertProgressToTextSpace(int progress) {
        // Odd progress loses its half step when cast: progress 5 gives 2, and 2 maps back to
        // progress 4.
        return (int) (progress*0.5f);
    }


    private void onAlignClick(int align) {
        // Clicking the alignment already shown does nothing, so the parent is not told again.
        if (mAlignType == align) return;
        mAlignType = align;
        // The buttons update even when there is no parent to notify.
        updateViewByAlign(mAlignType);
        if (getParent() == null) return;
        getParent().onTextAlignChanged(align);
    }

    @Override
    public void onUpdateData(Clip clip) {
        // Calls that arrive before onViewCreated has bound the bars are dropped. These are calls
        // where sbTextSize is still null.
        if (clip == null) return;
        if (sbTextSize == null) return;
        if (clip instanceof TextClip) {
            mAlignType = ((TextClip) clip).getAlign();
        }
        if (clip instanceof  TextTemplateClip) {
            mAlignType = ((TextTemplateClip) clip).getAlign();
        }
        // Alignment is read at once, but the bar refresh is posted to sbTextSize and runs on a
        // later pass of the UI thread. When setProgress changes a bar, its listener runs with
        // fromUser false. That moves the label and rewrites the field from the progress without
        // notifying the parent.
        sbTextSize.post(new Runnable() {
            @Override
            public void run() {
                updateSize(clip);
                updateSpace(clip);
                updateViewByAlign(mAlignType);
            }
        });
    }

    /**
     * 0 highlights left, 1 highlights centre and 2 highlights right. Any other value leaves all
     * three buttons in the normal background.
     */
    private void updateViewByAlign(int align) {
        if (0 == align) {
            ivTextAlignLeft.setBackgroundResource(R.drawable.bg_text_align_selected);
        } else {
            ivTextAlignLeft.setBackgroundResource(R.drawable.bg_text_align_normal);
        }
        if (1 == align) {
            ivTextAlignCenter.setBackgroundResource(R.drawable.bg_text_align_selected);
        } else {
            ivTextAlignCenter.setBackgroundResource(R.drawable.bg_text_align_normal);
        }
        if (2 == align) {
            ivTextAlignRight.setBackgroundResource(R.drawable.bg_text_align_selected);
        } else {
            ivTextAlignRight.setBackgroundResource(R.drawable.bg_text_align_normal);
        }
    }

    /**
     * Returns eleven marks, one at each tenth of max, each truncated to an int. For example, max
     * 55 gives 0, 5, 11, ... 49, 55.
     */
    private int[] getTextSizeProgressValue(){
        int max = sbTextSize.getMax();
        return new int[]{0, (int)(max*0.1),(int)(max*0.2),(int)(max*0.3),(int)(max*0.4),
                (int)(max*0.5),(int)(max*0.6),(int)(max*0.7),(int)(max*0.8),(int)(max*0.9),max};
    }

    private void initTextSizeSeekBar() {
        // The listener is attached before the initial setProgress, so a changed progress goes
        // through onProgressChanged with fromUser false and is not sent to the parent.
        sbTextSize.setCalibrationProgresses(getTextSizeProgressValue());

        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The field is recomputed from progress on every change, whether it came from the
                // user or from code. Only user drags are forwarded, with false to mark a value
                // still in motion.
                mTextSize = convertProgressToTextSize(progress);
                changePosition(progress, tvSizeProgress, seekBar);
                if (fromUser) {
                    if (getParent() != null) {
                        getParent().onTextSizeChanged(mTextSize,false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getParent() != null) {
                    // On release, the value is recomputed from the final progress and sent with
                    // true, so the parent receives one closing call per drag.
                    getParent().onTextSizeChanged(convertProgressToTextSize(seekBar.getProgress()),true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        int progress = convertTextSizeToProgress(mTextSize);
        sbTextSize.setProgress(progress);
        // changePosition is called directly because setProgress does not invoke the listener when
        // the progress is already at that value.
        changePosition(progress, tvSizeProgress, sbTextSize);
    }


    private void initLineSpaceSeekBar() {
        // Five marks sit at quarters of max. For example, max 10 gives 0, 2, 5, 7, 10, because the
        // shift and the cast both round down.
        sbLineSpace.setCalibrationProgresses(0,
                sbLineSpace.getMax() >> 2,
                sbLineSpace.getMax() >> 1,
                (int) (sbLineSpace.getMax() *0.75),
                sbLineSpace.getMax());

        sbLineSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is the same pattern as the text size bar. Progress becomes a line space
                // value that can be negative, it is forwarded with false while dragging, and it is
                // sent with true on release.
                mLineSpace = convertProgressToLineSpace(progress);
                changePosition(progress, tvLineSpaceProgress, seekBar);
                if (fromUser ) {
                    if (getParent() != null) {
                        getParent().onLineSpaceChanged(mLineSpace,false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getParent() != null) {
                    getParent().onLineSpaceChanged(convertProgressToLineSpace(seekBar.getProgress()),true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // With mLineSpace at 0 the bar does not start at 0. With max 100 it starts at 30*100/80 =
        // 37.
        int progress = convertLineSpaceToProgress(mLineSpace);
        sbLineSpace.setProgress(progress);
        changePosition(progress, tvLineSpaceProgress, sbLineSpace);
    }


    private void initTextSpaceSeekBar() {
        sbTextSpace.setCalibrationProgresses(0,
                sbTextSpace.getMax() >> 2,
                sbTextSpace.getMax() >> 1,
                (int) (sbTextSpace.getMax() *0.75),
                sbTextSpace.getMax());

        sbTextSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The spacing is half the progress. It is forwarded live with false and on release
                // with true, like the other bars.
                mTextSpace = convertProgressToTextSpace(progress);
                changePosition(progress, tvTextSpaceProgress, seekBar);
                if (fromUser) {
                    if (getParent() != null) {
                        getParent().onTextSpaceChanged(mTextSpace,false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getParent() != null) {
                    getParent().onTextSpaceChanged(convertProgressToTextSpace(seekBar.getProgress()),true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        int progress = convertTextSpaceToProgress(mTextSpace);
        sbTextSpace.setProgress(progress);
        changePosition(progress, tvTextSpaceProgress, sbTextSpace);
    }

    /**
     * Only the bar moves here. Its listener, and not this method, updates the label when the
     * progress changes.
     */
    private void updateSize(Clip clip) {
        if (clip instanceof TextClip) {
            mTextSize = (int) ((TextClip) clip).getTextSize();
        }

        if (clip instanceof TextTemplateClip) {
            mTextSize = (int) ((TextTemplateClip) clip).getTextSize();
        }
        int progress = convertTextSizeToProgress(mTextSize);
        sbTextSize.setProgress(progress);
    }

    /**
     * The character and line spacing are read together because both bars are refreshed from the
     * same clip in one pass.
     */
    private void updateSpace(Clip clip) {
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            mTextSpace = (int) textClip.getCharSpace();
            mLineSpace = (int) textClip.getLineSpace();
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            mTextSpace = (int) textClip.getCharSpace();
            mLineSpace = (int) textClip.getLineSpace();
        }

        int textSpace = convertTextSpaceToProgress(mTextSpace);
        sbTextSpace.setProgress(textSpace);
        int lineSpace = convertLineSpaceToProgress(mLineSpace);
        sbLineSpace.setProgress(lineSpace);

    }

    @Override
    public void onClipUpdated(@NonNull NonLinearEditingDataSource source, @NonNull List<Clip> clips) {
        // The list of updated clips is ignored. The selected clip is fetched again by id, and only
        // text and text template clips refresh the panel.
        Clip selectedClip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (selectedClip != null
                && (selectedClip.getType() == ClipType.TYPE_CLIP_TEXT || selectedClip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE)) {
            onUpdateData(selectedClip);
        }
    }

    /**
     * Adding clips, removing clips and wider data-source changes do not refresh this panel. Only
     * onClipUpdated does.
     */
    @Override
    public void onClipAdded(@NonNull NonLinearEditingDataSource source, @NonNull List<Clip> createList) {

    }

    @Override
    public void onClipRemoved(@NonNull NonLinearEditingDataSource source, @NonNull List<Integer> removeBeans) {

    }

    @Override
    public void onClipDataSourceChanged(@NonNull NonLinearEditingDataSource source, @Nullable ModifiedClipRecord record) {

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The view ids map to the alignment codes that updateViewByAlign uses: left 0, centre 1,
        // right 2. Other views still reach the click tracking below.
        if (v.getId() == R.id.iv_text_align_left) {
            onAlignClick(0);
        } else if (v.getId() == R.id.iv_text_align_center) {
            onAlignClick(1);
        } else if (v.getId() == R.id.iv_text_align_right) {
            onAlignClick(2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The setters only store the value and move no view. They have a visible effect only if
     * onViewCreated runs afterwards and the selected clip is not a text clip, because initData
     * would otherwise overwrite them.
     */
    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setTextAlign(int alignType) {
        this.mAlignType = alignType;
    }

    public void setTextSpace(int textSpace) {
        this.mTextSpace = textSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.mLineSpace = lineSpace;
    }



}
