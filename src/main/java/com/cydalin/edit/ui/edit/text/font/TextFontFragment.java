/*
 * Shows a three-column grid of fonts for the clip selected in a parent TextBottomDialog and sends
 * font choices back to that dialog. The clip is found by asking the dialog for its selected clip
 * id and looking it up in ClipEditManager's data source. The clip's text decides whether a font is
 * usable, and its font name decides which item is highlighted. The presenter loads the list
 * (initData calls refresh, which leads to updateFont) and starts downloads, while the dialog
 * pushes clip changes through onUpdateData. On view destruction the fragment unregisters and
 * re-sends the clip's stored font with the flag true.
 */
package com.cydalin.edit.ui.edit.text.font;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clip.edit.ClipEditManager;
import app.font.detail.BaseFontPresenter;
import app.font.detail.FontEntry;
import app.font.detail.FontListAdapter;
import app.font.detail.FontListPresenter;
import app.font.detail.FontView;
import app.font.detail.FontViewHolder;
import app.ui.ToastUtils;

import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;

import java.util.ArrayList;

public class TextFontFragment extends BaseMvpFragment<BaseFontPresenter> implements FontView, TextBottomDialog.TextBottomDialogListener {

    /**
     * Read once in initContentView and not refreshed by onUpdateData, so font matching uses the
     * text present when the view was built.
     */
    public String mCurrentText; // 当前加载的文字
    public RecyclerView mRecyclerView;
    public FontListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font;
    }

    @Override
    public void initContentView(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.pop_text_font_list);

        mAdapter = new FontListAdapter(new FontListAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(FontEntry font) {
                // When the presenter says the font can't render the current text, a toast is shown
                // and nothing is forwarded to the dialog.
                if (!mPresenter.isMatch(font, mCurrentText)) {
                    updateUnSupport(font.getOnlyKey());
                    return;
                }

                TextBottomDialog dialog = getParent();
                if (dialog != null) {
                    // False here distinguishes a live pick from the final call in onDestroyView,
                    // which passes true.
                    dialog.onFontChanged(font.getResolvedName(), false);
                }
            }

            @Override
            public void onItemClick(int position, FontViewHolder holder) {
                // The download progress shows from 0 only when the font's download was started.
                if (!mPresenter.applyFont(position, mCurrentText)) {
                    return;
                }
                holder.updateProgress(0f);
            }
        });
        // Registering lets onUpdateData keep the highlight in step with the clip; without a
        // TextBottomDialog parent nothing is registered and the clip id falls back to -1.
        if (getParent() != null) {
            getParent().addUpdateDateListener(this);
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // With no parent or no matching clip this is "", and that empty text is what isMatch later
        // receives.
        mCurrentText = getCurrentText();
    }

    @Override
    public void initData() {
        mPresenter.refresh();
    }

    @Override
    public BaseFontPresenter initPresenter() {
        return new FontListPresenter();
    }

    private TextBottomDialog getParent() {
        return getParentFragment() instanceof TextBottomDialog ? (TextBottomDialog) getParentFragment() : null;
    }

    /**
     * Returns "" when there is no data source, when no clip has the selected id (including -1 with
     * no parent), or when the clip is neither TextClip nor TextTemplateClip; getCurrentText
     * follows the same steps for the text.
     */
    private String getCurrentFontName() {
        if (ClipEditManager.getInstance().getDataSource() == null) {
            return "";
        }
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return "";
        }
        if (clip instanceof TextClip) {
            return ((TextClip) clip).getFontName();
        } else if (clip instanceof TextTemplateClip) {
            return ((TextTemplateClip) clip).getFontName();
        }

        return "";
    }

    private String getCurrentText() {
        if (ClipEditManager.getInstance().getDataSource() == null) {
            return "";
        }
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return "";
        }
        if (clip instanceof TextClip) {
            return ((TextClip) clip).getText();
        } else if (clip instanceof TextTemplateClip) {
            return ((TextTemplateClip) clip).getText();
        }

        return "";
    }

    private int getSelectedClipId() {
        return getParent() == null ? -1 : getParent().getSelectedClipId();
    }

    @Override
    public void onDestroyView() {
        if (getParent() != null) {
            getParent().removeUpdateDateListener(this);
        }

        // mAdapter is null only if initContentView never ran, in which case no final font is
        // reported.
        if (mAdapter != null) {
            // 需要先从新获取
            String current = getCurrentFontName();
            if (getParent() != null) {
                getParent().onFontChanged(current, true);
            }
            // Released only after the final callback to the dialog.
            mAdapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void notifyStatusChange(String fontName) {
        mAdapter.selectFontByName(fontName);
    }

    @Override
    public void updateFont(ArrayList<FontEntry> fonts) {
        mAdapter.setFonts(fonts);
        // The highlight is set from the clip's stored font name after the list is replaced.
        mAdapter.selectFont(getCurrentFontName());
    }

    @Override
    public void updateUnSupport(String typeKey) {
        ToastUtils.showLongToast(getActivity(), R.string.text_font_donwload_un_support);
    }

    @Override
    public void onUpdateData(Clip clip) {
        // The two checks are independent; a clip of neither type leaves the highlight unchanged.
        if (clip instanceof TextClip) {
            mAdapter.selectFont(((TextClip) clip).getFontName());
        }
        if (clip instanceof TextTemplateClip) {
            mAdapter.selectFont(((TextTemplateClip) clip).getFontName());
        }
    }
}
