/*
 * Runs the bottom panel for editing a text clip or a text-template clip: a text field sits above a
 * tabbed pager of child fragments. The arguments from newInstance pick the mode. onViewCreated
 * loads the selected clip's text, builds the pages, wires the listeners and then opens or closes
 * the keyboard. Each keystroke is written to ClipType against the clip id read from the attached
 * TimelineView, which is -1 when none is available. Child pages report style changes through the
 * forwarding on* methods to OnTextChangeListener. In template add and replace modes the tabs come
 * from template categories loaded asynchronously. In those modes mTextTempGroups stays
 * index-aligned with mTextFunctionPages, so a category can be found by tab position.
 */
package com.cydalin.edit.ui.edit.text;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.text.align.TextFormatFragment;
import com.cydalin.edit.ui.edit.text.anim.TextAnimationFragment;
import com.cydalin.edit.ui.edit.text.color.TextColorFragment;
import com.cydalin.edit.ui.edit.text.edit.TextEditFragment;
import com.cydalin.edit.ui.edit.text.font.TextFontFragment;
import com.cydalin.edit.ui.edit.text.position.TextPositionFragment;
import com.cydalin.edit.ui.edit.text.template.TextTemplateFragment;
import com.cydalin.edit.ui.view.TabPageLayout;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.resource.model.ResourceManager;
import app.video.editor.ui.edit.caption.ClipType;
import app.clip.edit.ClipEditManager;
import app.edit.sticker.gif.KeyboardHeightObserver;
import app.text.template.job.TemplateCategory;
import app.text.template.job.TemplateItem2;
import app.text.template.job.TextTemplateJob;
import app.timeline.core.view.TimelineView;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class TextBottomDialog extends Fragment implements TabLayout.OnTabSelectedListener, ResourceManager.ChangeListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate. The stored ints replace the
     * field defaults below only when arguments are present.
     */
    public static final String ARG_FROM_TYPE = "param1";
    public static final String ARG_DETAIL_TYPE = "param2";

    /**
     * Panel mode. TEXT_NORMAL builds the six style tabs, and TEXT_TEMPLATE builds either four
     * template style tabs or one tab per template category.
     */
    public int mFromType = MenuType.TEXT_NORMAL;
    /**
     * Sub-mode that picks the first tab, whether the keyboard opens, and whether templates are
     * loaded.
     */
    public int mDetailType = MenuType.TEXT_ADD;

    public TabLayout tlTextFunction;
    public ImageView ivApply;
    public TabPageLayout mTabPageLayout;
    public EditText mEditText;
    public View mRootView;

    public OnTextChangeListener mOnTextChangeListener;
    public OnDismissListener mOnDismissListener;
    public InputMethodManager inputMethodManager;
    public TextWatcher mEditWatcher;

    /**
     * Host activity when it implements TimelineView. It is set in onAttach, cleared in onDestroy,
     * and supplies the selected clip id.
     */
    public TimelineView mInterface;

    /**
     * Tab opened first. It is chosen in initPages from mDetailType and reused by addTemplatePages
     * each time the category tabs are rebuilt.
     */
    public int mCurrentTabIndex = 0;
    /**
     * Page descriptors in tab order. onTabSelected looks up the tab id here by tab position, and
     * in template add and replace modes entry i pairs with mTextTempGroups.get(i).
     */
    public final List<TabPageLayout.TabInfo> mTextFunctionPages = new ArrayList<>();

    /**
     * Created in onCreateView, so getSelectItem returns null until the view has been inflated.
     */
    public MutableLiveData<TemplateItem2> mSelectItem;

    /**
     * Held while mTextTempGroups is cleared and refilled and the matching pages are rebuilt, so
     * the two lists are replaced together.
     */
    public final Object mLock = new Object();

    public List<TemplateCategory> mTextTempGroups;

    /**
     * Running id for category tabs. It grows by one per page added and is never reset, so each
     * rebuild gets new ids; for example, a first load of 3 categories uses 0 to 2 and the next
     * load uses 3 to 5.
     */
    public int templateTabId = 0;

    public TextBottomDialog() {
    }

    public List<TextBottomDialogListener> mUpdateDateListenerList;

    /**
     * Set only by the KeyboardHeightObserver callbacks. showKeyboard returns early while it is
     * true, and hideKeyboard returns early while it is false.
     */
    public boolean mKeyboardVisible = false;
    public KeyboardHeightObserver mKeyboardObserver;

    public MarketSelectedBean mSelectedBean;

    /**
     * Creates the panel with both mode values stored in its arguments, so they survive the
     * fragment being recreated.
     */
    public static TextBottomDialog newInstance(int fromType, int detailType) {
        TextBottomDialog fragment = new TextBottomDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_FROM_TYPE, fromType);
        args.putInt(ARG_DETAIL_TYPE, detailType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement TimelineView, mInterface stays null and every clip id
        // lookup returns -1, which sends edits down the no-selected-clip path.
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromType = getArguments().getInt(ARG_FROM_TYPE);
            mDetailType = getArguments().getInt(ARG_DETAIL_TYPE);
        }
    }

    /**
     * The keyboard is hidden before the references are dropped. The font-manager listener and the
     * keyboard observer added in initListener are removed here to match.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(false);
        mInterface = null;
        mOnTextChangeListener = null;
        mOnDismissListener = null;
        // Balances the registration made in initListener.
        ResourceHelper.getInstance().getFontManager().removeOnResourceManagerListener(this);
        if (mKeyboardObserver != null) {
            mKeyboardObserver.detach();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_text, container, false);
        mSelectItem = new MutableLiveData<>();
        return mRootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tlTextFunction = (TabLayout) view.findViewById(R.id.tl_text_function);
        ivApply = (ImageView) view.findViewById(R.id.iv_apply);
        mTabPageLayout = (TabPageLayout) view.findViewById(R.id.tab_page_layout);
        mEditText = (EditText) view.findViewById(R.id.edit_input);

        // initView fills the text field before initListener attaches mEditWatcher, so the loaded
        // text is not written back to the clip.
        initView();
        initPages();
        initListener();

        // Edit and add modes open the keyboard. Other modes call hideKeyboard(true), which has no
        // effect unless the observer has already reported the keyboard as shown.
        if (mDetailType == MenuType.TEXT_EDIT ||
                mDetailType == MenuType.TEXT_ADD || mDetailType == MenuType.TEXT_TEMPLATE_EDIT) {
            showKeyboard();
        } else {
            hideKeyboard(true);
        }
        if (mFromType == MenuType.TEXT_TEMPLATE) {
            if (mDetailType == MenuType.TEXT_TEMPLATE_ADD || mDetailType == MenuType.TEXT_TEMPLATE_REPLACE) {
                // The callback can fire more than once. When both cache flags are true, the tabs
                // are rebuilt without a cloud refresh and the list is passed to mergeTemplates.
                // While httpCacheEnd is false, the tabs are rebuilt and the current page refreshes
                // its cloud data. When localCacheEnd is false and httpCacheEnd is true, nothing is
                // changed.
                TextTemplateJob.loadLocalTemplates(new TextTemplateJob.EmptyTemplateCallback() {
                    @Override
                    public void onTemplatesLoaded(boolean localCacheEnd, boolean httpCacheEnd,
                                                  List<TemplateCategory> categoryList) {
                        // A null list leaves any tabs built by an earlier callback in place.
                        if (categoryList == null) {
                            return;
                        }
                        if (mTextTempGroups == null) {
                            mTextTempGroups = new ArrayList<>(20);
                        }
                        if (localCacheEnd && httpCacheEnd) {
                            synchronized (mLock) {
                                mTextTempGroups.clear();
                                mTextTempGroups.addAll(categoryList);
                                addTemplatePages(categoryList,false);
                            }
                            // Runs outside the lock and receives this same callback object.
                            TextTemplateJob.mergeTemplates(this, categoryList);
                        }
                        if (!httpCacheEnd) {
                            synchronized (mLock) {
                                mTextTempGroups.clear();
                                mTextTempGroups.addAll(categoryList);
                                addTemplatePages(categoryList,true);
                            }
                        }
                    }
                });
            }
            // In add mode the text field stays hidden until updateEditText shows it.
            if (mDetailType == MenuType.TEXT_TEMPLATE_ADD) {
                hideEditText();
            }
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // This check only works after the observer has reported the keyboard. Before that, a
        // repeated call issues another showSoftInput request.
        if (mKeyboardVisible) {
            return;
        }
        // The field must hold focus for showSoftInput to open the keyboard for it.
        requestFocus();
        // The InputMethodManager is fetched lazily and stays null while no activity is attached,
        // in which case no keyboard request is made.
        if (getActivity() != null && inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void requestFocus() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        mOnTextChangeListener = onTextChangeListener;
    }

    private void initView() {
        if (mFromType == MenuType.TEXT_TEMPLATE) {
            tlTextFunction.setSelectedTabIndicator(R.drawable.ic_text_template_tab_indicator);
        }
        // When no clip is selected the id is -1. The instanceof checks reject null and other clip
        // types, so in those cases the field keeps the layout's initial text.
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectClipId());
        if (clip instanceof TextClip) {
            mEditText.setText(((TextClip) clip).getText());
        }
        if (clip instanceof TextTemplateClip) {
            mEditText.setText(((TextTemplateClip) clip).getText());
        }
    }

    private void initListener() {
        ResourceHelper.getInstance().getFontManager().addOnResourceManagerListener(this);
        tlTextFunction.addOnTabSelectedListener(this);
        mEditWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is sent on every change. With no selected clip it goes to
                // applyText with NO_SELECTED_CLIP; otherwise it replaces the selected clip's text
                // through setClipText.
                if (getSelectClipId() == -1) {
                    ClipType.applyText(ClipType.NO_SELECTED_CLIP, s.toString(), false);
                } else {
                    ClipType.setClipText(getSelectClipId(), s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEditText.addTextChangedListener(mEditWatcher);
        // The apply button closes the panel through dismiss, which hides the keyboard if it is
        // shown and reports mFromType to the dismiss listener.
        ivApply.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The soft input mode and the keyboard observer are set only when the window is reachable.
        // Otherwise mKeyboardObserver stays null and mKeyboardVisible stays false for the life of
        // the panel.
        if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            getActivity().getWindow().setSoftInputMode(243);
            mKeyboardObserver = KeyboardHeightObserver.attach(getActivity().getWindow().getDecorView(), new KeyboardHeightObserver.KeyboardListener() {
                @Override
                public void onKeyboardHidden(int height) {
                    mKeyboardVisible = false;
                }

                @Override
                public void onKeyboardShown(int height) {
                    // The pager takes the keyboard's height, so switching to a non-text tab shows
                    // pages in the same space. Hiding the keyboard does not reset this; only
                    // hideKeyboard(true) restores WRAP_CONTENT.
                    setLayoutHeight(height);
                    mKeyboardVisible = true;
                }
            });
        }
    }

    private void initPages() {
        if (mFromType == MenuType.TEXT_NORMAL) {
            // Pages are built only once while the list is empty, and the tab and pager are tied to
            // the same list.
            if (mTextFunctionPages.isEmpty()) {
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_EDIT, TextEditFragment.class, 0, R.drawable.selector_tab_text_keyboard));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_FONT, TextFontFragment.class, 0, R.drawable.selector_tab_text_font));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_COLOR, TextColorFragment.class, 0, R.drawable.selector_tab_text_color));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_ANIMATION, TextAnimationFragment.class, 0, R.drawable.selector_tab_text_animation));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_FORMAT, TextFormatFragment.class, 0, R.drawable.selector_tab_text_style));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_POSITION, TextPositionFragment.class, 0, R.drawable.selector_tab_text_position));
                mTabPageLayout.setData(getChildFragmentManager(), mTextFunctionPages);
                mTabPageLayout.setupWithTabLayout(tlTextFunction);
            }
            // Each index matches the order the tabs were added above; for example, TEXT_COLOR was
            // added third, so it maps to index 2. Any other detail type opens the text tab at
            // index 0.
            switch (mDetailType) {
                case MenuType.TEXT_FONT:
                    mCurrentTabIndex = 1;
                    break;
                case MenuType.TEXT_COLOR:
                    mCurrentTabIndex = 2;
                    break;
                case MenuType.TEXT_ANIMATION:
                    mCurrentTabIndex = 3;
                    break;
                case MenuType.TEXT_FORMAT:
                    mCurrentTabIndex = 4;
                    break;
                case MenuType.TEXT_POSITION:
                    mCurrentTabIndex = 5;
                    break;
                default:
                    mCurrentTabIndex = 0;
                    break;
            }
            mTabPageLayout.setCurrentItem(mCurrentTabIndex);
        }

        if (mFromType == MenuType.TEXT_TEMPLATE) {
            // In these modes the tabs are category pages built later by addTemplatePages, so no
            // style tabs are created here.
            if (mDetailType == MenuType.TEXT_TEMPLATE_ADD || mDetailType == MenuType.TEXT_TEMPLATE_REPLACE) {
                return;
            }
            if (mTextFunctionPages.isEmpty()) {
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_TEMPLATE_EDIT, TextEditFragment.class, 0, R.drawable.selector_tab_text_keyboard));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_TEMPLATE_FONT, TextFontFragment.class, 0, R.drawable.selector_tab_text_font));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_TEMPLATE_COLOR, TextColorFragment.class, 0, R.drawable.selector_tab_text_color));
                mTextFunctionPages.add(TabPageLayout.newTab(MenuType.TEXT_TEMPLATE_FORMAT, TextFormatFragment.class, 0, R.drawable.selector_tab_text_style));
                mTabPageLayout.setData(getChildFragmentManager(), mTextFunctionPages);
                mTabPageLayout.setupWithTabLayout(tlTextFunction);
            }
            // TEXT_TEMPLATE_FORMAT is the fourth template tab, so it maps to index 3. Any other
            // detail type opens the keyboard tab at index 0.
            switch (mDetailType) {
                case MenuType.TEXT_TEMPLATE_FONT:
                    mCurrentTabIndex = 1;
                    break;
                case MenuType.TEXT_TEMPLATE_COLOR:
                    mCurrentTabIndex = 2;
                    break;
                case MenuType.TEXT_TEMPLATE_FORMAT:
                    mCurrentTabIndex = 3;
                    break;
                default:
                    mCurrentTabIndex = 0;
                    break;
            }
            mTabPageLayout.setCurrentItem(mCurrentTabIndex);
        }
    }

    public void hideEditText() {
        mEditText.setVisibility(View.GONE);
    }

    /**
     * The watcher is detached while the field is touched, so re-setting its own text does not
     * write to the clip. Non-empty text is set again with the cursor placed at its end, and an
     * empty field gets the hint instead.
     */
    public void updateEditText(String hint) {
        showEditText();
        if (mEditText != null) {
            mEditText.removeTextChangedListener(mEditWatcher);
            String text = mEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                mEditText.setHint(hint);
            } else {
                mEditText.setText(text);
                mEditText.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            }
            mEditText.addTextChangedListener(mEditWatcher);
        }
    }

    public void showEditText() {
        mEditText.setVisibility(View.VISIBLE);
    }

    /**
     * The tracking label is built first, while the current page and its selection are still
     * available. The keyboard is hidden only if it is shown, and then the listener is notified.
     */
    public void dismiss() {
        disposeTrackEvent();
        if (mKeyboardVisible) {
            hideKeyboard(false);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mFromType);
        }
    }

    public int getFromType() {
        return mFromType;
    }

    /**
     * 隐藏键盘
     *
     * @param isUpdateSize 是否更新高度
     */
    public void hideKeyboard(boolean isUpdateSize) {
        // Returns early unless the observer has reported the keyboard as shown.
        if (!mKeyboardVisible) {
            return;
        }
        clearFocus();
        if (getActivity() != null && inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null && mEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // True resets the pager to WRAP_CONTENT, undoing the height set in onKeyboardShown. False
        // keeps the keyboard's height, so the page fills the area the keyboard used.
        if (isUpdateSize) {
            setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void clearFocus() {
        mEditText.clearFocus();
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Tab position indexes mTextFunctionPages because the tabs were created from that same
        // list by setupWithTabLayout.
        int tabId = mTextFunctionPages.get(position).getTabId();
        // 根据选中的标签显示或隐藏键盘
        switch (tabId) {
            case MenuType.TEXT_EDIT:
            case MenuType.TEXT_TEMPLATE_EDIT:
                showKeyboard();
                break;
            case MenuType.TEXT_COLOR:
            case MenuType.TEXT_ANIMATION:
            case MenuType.TEXT_POSITION:
            case MenuType.TEXT_FORMAT:
            case MenuType.TEXT_TEMPLATE_COLOR:
                // These tabs shrink the pager back to its content height.
                hideKeyboard(true);
                break;
            case MenuType.TEXT_FONT:
            case MenuType.TEXT_TEMPLATE_FONT:
            case MenuType.TEXT_TEMPLATE_FORMAT:
                // These tabs keep the keyboard-sized pager height.
                hideKeyboard(false);
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Called by child pages. Each forwarding method does nothing when no OnTextChangeListener is
     * set.
     */
    public void onTextColorChanged(final int color) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextColorChanged(color);
        }
    }

    public void onFontChanged(String path, boolean iSSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onFontChanged(path, iSSystem);
        }
    }

    public void onBorderColorChanged(TextBorder border, boolean iSSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onBorderColorChanged(border, iSSystem);
        }
    }

    public void onShadowColorChanged(TextShadow shadow, boolean iSSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onShadowColorChanged(shadow, iSSystem);
        }
    }

    public void onLineSpaceChanged(double value, boolean iSSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onLineSpaceChanged(value, iSSystem);
        }
    }

    public void onTextSpaceChanged(double value, boolean iSSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextSpaceChanged(value, iSSystem);
        }
    }

    public void onTextSizeChanged(int value, boolean iSSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextSizeChanged(value, iSSystem);
        }
    }

    public void onTextAlignChanged(int value) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextAlignChanged(value);
        }
    }

    public void onTextPositionChanged(int anchor, int clipType, double x, double y, boolean isSystem) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextPositionChanged(anchor, clipType, x, y, isSystem);
        }
    }

    /**
     * Guarded because the keyboard observer may call it when mTabPageLayout has not been found.
     */
    public void setLayoutHeight(int height) {
        if (mTabPageLayout != null) {
            mTabPageLayout.setTabHeight(height);
        }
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

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onChanged(ResourceManager resourceManager) {
    }

    /**
     * The list is created on first use. Registering the same listener twice makes it receive each
     * notifyDateChange twice, and each remove call drops one entry.
     */
    public void addUpdateDateListener(TextBottomDialogListener listener) {
        if (mUpdateDateListenerList == null) {
            mUpdateDateListenerList = new ArrayList<>();
        }
        mUpdateDateListenerList.add(listener);
    }

    public void removeUpdateDateListener(TextBottomDialogListener listener) {
        if (mUpdateDateListenerList != null) {
            mUpdateDateListenerList.remove(listener);
        }
    }

    /**
     * Passes the clip to every registered listener in the order they were added.
     */
    public void notifyDateChange(Clip clip) {
        if (mUpdateDateListenerList == null) {
            return;
        }
        for (TextBottomDialogListener listener : mUpdateDateListenerList) {
            listener.onUpdateData(clip);
        }
    }

    public void onTextAnimChanged(String inPart, String loop) {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextAnimChanged(inPart, loop);
        }
    }

    /**
     * 模板卡片项目点击事件
     *
     * @param item          模板信息
     * @param category      分组信息
     * @param selectPosition 点击位置
     */
    public void onTemplateItemClick(TemplateItem2 item, TemplateCategory category, int selectPosition) {
        this.selectPosition = selectPosition;
        // Label is the category title and name joined by a dash; for example, title "Hot" and name
        // "hot" give "Hot-hot".
        String name = category.getTitle() + "-" + category.getName();
        // With no selected clip the template is added as a new item. Otherwise it is applied to
        // the selected clip only when that clip's type is 12, using the current field text.
        if (getSelectClipId() == -1) {
            ClipType.applyTemplateItem(item, name);
        } else {
            Clip clip = ClipEditManager.getInstance().getClipById(getSelectClipId());
            if (clip != null && clip.getType() == 12) {
                ClipType.applyTemplateToClip((TextTemplateClip) clip, item, mEditText.getText().toString(), name);
            }
        }
    }

    /**
     * Acts only when the current page is a template page with an item chosen (curPosition of 0 or
     * more). It finds the category by pager index in mTextTempGroups and builds a JSON-shaped
     * label from the category title, category name and item id. The item id is empty when
     * getTemplate returns null.
     */
    private void disposeTrackEvent() {
        Fragment fragment = mTabPageLayout.getCurrentFragment();
        if (fragment instanceof TextTemplateFragment) {
            if (((TextTemplateFragment) fragment).getCurPosition() >= 0) {
                TemplateCategory category = mTextTempGroups.get(mTabPageLayout.getCurrentItem());
                TemplateItem2 selectItem = category.getTemplate(((TextTemplateFragment) fragment).getCurPosition());
                String label = "{\"id\":\"" + category.getTitle() + "\",\"slug\":\"" + category.getName() + "\",\"item_slug\":";
                label += "\"" + (selectItem == null ? "" : selectItem.getItemId()) + "\"}";
            }
        }

    }

    public boolean getKeyVisible() {
        return mKeyboardVisible;
    }

    /**
     * Returns -1 when no TimelineView is attached, which callers treat as no selected clip.
     */
    public int getSelectClipId() {
        if (mInterface == null) {
            return -1;
        } else {
            return mInterface.getSelectedClipId();
        }
    }

    /**
     * 获取项目所属的分组
     *
     * @param fragment 目标模板Fragment
     * @return 模板分组
     */
    public TemplateCategory getTemplateGroup(Fragment fragment) {
        // Finds the page whose tag equals the fragment's tag and returns the category at that
        // index. If no tag matches, the index stays 0 and the first category is returned.
        if (CollectionUtils.isEmpty(mTextTempGroups)) {
            return null;
        }
        int indexOf = 0;
        for (TabPageLayout.TabInfo tabInfo : mTextFunctionPages) {
            if (tabInfo.getTag().equals(fragment.getTag())) {
                indexOf = mTextFunctionPages.indexOf(tabInfo);
                break;
            }
        }
        if (indexOf >= 0 && indexOf < mTextTempGroups.size()) {
            return mTextTempGroups.get(indexOf);
        }
        return null;
    }

    public int getSelectedClipId() {
        if (mInterface != null) {
            return mInterface.getSelectedClipId();
        }
        return -1;
    }

    public MutableLiveData<TemplateItem2> getSelectItem() {
        return mSelectItem;
    }

    public int selectPosition = 0;

    /**
     * Receives the style changes that child pages pass through this panel's on* methods.
     */
    public interface OnTextChangeListener {

        void onFontChanged(String path, boolean isSystem);

        void onShadowColorChanged(TextShadow shadow, boolean isSystem);

        void onBorderColorChanged(TextBorder border, boolean isSystem);

        void onLineSpaceChanged(double value, boolean isSystem);

        void onTextColorChanged(int position);

        void onTextSpaceChanged(double value, boolean isSystem);

        void onTextSizeChanged(int value, boolean isSystem);

        void onTextAlignChanged(int align);

        void onTextPositionChanged(int anchor, int clipType, double leftRightOffset, double topBottomOffset, boolean isSystem);

        void onTextAnimChanged(String inPart, String loop);
    }

    /**
     * Receives mFromType when the panel is closed with the apply button.
     */
    public interface OnDismissListener {
        void onDismiss(int fromType);
    }

    /**
     * Notified through notifyDateChange with the clip whose data changed.
     */
    public interface TextBottomDialogListener {
        void onUpdateData(Clip clip);
    }

    public void updateMarketSelected(MarketSelectedBean bean) {
        // The bean is stored and scrolled to the first time, and afterwards only when it is not
        // equal to the stored one.
        if (mSelectedBean == null) {
            mSelectedBean = bean;
            scrollToMarketSelected(mSelectedBean);
        }else if (!mSelectedBean.equals(bean)) {
            mSelectedBean = bean;
            scrollToMarketSelected(mSelectedBean);
        }
    }

    /**
     * 添加多个集合分页
     * @param categoryList 当前数据
     * @param isUpdateUI 是否刷新当前分页的云端数据
     */
    private void addTemplatePages(List<TemplateCategory> categoryList, boolean isUpdateUI) {
        // Does nothing for an empty list or before the tab view exists. Old tabs are removed and
        // one page per category is created, keyed by its slug.
        if (CollectionUtils.isEmpty(categoryList) || tlTextFunction == null) {
            return;
        }
        tlTextFunction.removeAllTabs();
        mTextFunctionPages.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            mTextFunctionPages.add(TabPageLayout.newTab(templateTabId,
                    TextTemplateFragment.class, categoryList.get(i).getSlug()));
            templateTabId++;
        }
        // When the fragment is not attached, the page list is already replaced but the pager is
        // left untouched.
        if (!isAdded()) {
            return;
        }
        mTabPageLayout.setData(getChildFragmentManager(), mTextFunctionPages);
        mTabPageLayout.setupWithTabLayout(tlTextFunction);
        mTabPageLayout.setCurrentItem(mCurrentTabIndex);
        // The cast assumes every page built here is a TextTemplateFragment. A cloud refresh is
        // requested only when isUpdateUI is true.
        if ((mTabPageLayout.getCurrentFragment()) != null && isUpdateUI) {
            ((TextTemplateFragment) mTabPageLayout.getCurrentFragment()).refreshCloudData();
        }
        // A pending market selection is selected again after each rebuild, because rebuilding
        // clears the tabs.
        if (mSelectedBean != null) {
            scrollToMarketSelected(mSelectedBean);
        }
    }

    /**
     * 滑动到推荐模板的位置
     * @param bean 分组信息和分组名称
     */
    private void scrollToMarketSelected(MarketSelectedBean bean) {
        if (CollectionUtils.isEmpty(mTextTempGroups) || bean == null) {
            return;
        }
        int position = -1;
        // There is no break, so the last category whose name equals the bean's group key wins.
        for (int i = 0; i < mTextTempGroups.size(); i++) {
            TemplateCategory category = mTextTempGroups.get(i);
            if (category !=null && !TextUtils.isEmpty(category.getName())
                    && category.getName().equals(bean.getGroupOnlyKey())) {
                position = i;
            }
        }
        // A match at index 0 is not selected here. post queues the selection to run after the
        // current pass, which has just set up the tabs.
        if (position > 0 && tlTextFunction.getTabAt(position) != null) {
            bean.setShowId(true);
            int selectedPosition = position;
            tlTextFunction.post(() -> tlTextFunction.selectTab(tlTextFunction.getTabAt(selectedPosition)));
        }
    }

    public void clear() {
        if (mFromType == MenuType.TEXT_TEMPLATE
                && mDetailType == MenuType.TEXT_TEMPLATE
                && mSelectItem.getValue() == null) {
            return;
        }

    }

    /**
     * Rounds progress down to a bucket of width range; a range of 0 becomes 10. For example,
     * progress 37 with range 10 gives start 30 and "30~40". Integer division truncates toward
     * zero, so progress -5 with range 10 gives "0~10".
     */
    public static String getProgressRange(int progress, int range) {
        if (range == 0) {
            range = 10;
        }
        int start = progress / range * range;
        int end = start + range;
        return start + "~" + end;
    }
}
