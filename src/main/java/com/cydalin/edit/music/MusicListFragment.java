/*
 * Lists local or extracted audio files for the editor and lets the user preview, rename, delete or
 * import them, then adds a chosen file to the timeline. The arguments from newInstance give the
 * menu type and the select type. Menu type 2101 adds music and other values add sound effects.
 * Select type 2 shows search over local audio, and 3 shows the import button and extracted audio.
 * MusicListPresenter loads, filters, renames and deletes entries and reports back through the
 * call* methods, which update mData, the list the adapter was built on. Preview uses the shared
 * MusicPlayer, and stopCurrentPlay clears it and the adapter's playing mark on search, on the more
 * menu and on page-change events.
 */
package com.cydalin.edit.music;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseMvpFragment;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;
import com.cydalin.lib_common.module.view.ClearEditText;

import app.base.common.log.LogUtil;
import com.app.edit.music.MusicPlayer;
import com.app.edit.music.adapter.MusicItemAdapter;
import com.app.edit.music.presenter.MusicListPresenter;
import com.app.edit.music.presenter.MusicListView;
import com.app.edit.track.EditTrackUtils;
import com.app.common.module.dialog.ConfirmDialog;
import app.core.common.module.edit.helper.MusicHelper;
import com.app.common.module.popup.MusicMorePopWindow;
import com.app.common.module.popup.RenameDialog;
import com.app.common.module.media.format.AudioFormatChecker;
import com.app.common.module.message.MessageDialog;
import app.common.KeyboardUtils;
import app.common.ToastUtils;
import app.common.ClickGuard;
import app.core.track.EventTracker;
import java.util.ArrayList;

/**
 * 音乐列表
 */
public class MusicListFragment extends BaseMvpFragment<MusicListPresenter> implements MusicListView {
    public static final String TAG = MusicListFragment.class.getSimpleName();

    public EditTrackUtils editTrackUtils;
    /**
     * Argument keys written by newInstance and read back in initData.
     */
    public static final String MENU_TYPE = "menu_type";
    public static final String SELECT_TYPE = "select_type";
    public int mMenuType;//菜单类型
    public Context mContext;
    public LinearLayout ll_search;
    public ClearEditText edit_search_name;//搜索框
    public RecyclerView recyclerView;
    public MusicItemAdapter mMusicItemAdapter;
    /**
     * Owned by the fragment and handed to the adapter; it is only changed in place so the adapter
     * keeps seeing the same list.
     */
    public ArrayList<MusicInfo> mData;
    public int mSelectType;
    public Button btn_import_album;
    public LinearLayout ll_music_empty;
    public MusicMorePopWindow mPopupWindow;
    public RenameDialog mRenameProjectDialog;
    public MusicPlayer mMusicPlayer;

    public static MusicListFragment newInstance(int menuType, int selectType) {
        Bundle arguments = new Bundle();
        arguments.putInt(MENU_TYPE, menuType);
        arguments.putInt(SELECT_TYPE, selectType);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public void initContentView(View contentView) {
        Activity activity = getActivity();
        // mData must exist before the adapter is built, because the adapter receives this
        // reference.
        mData = new ArrayList<>();
        mContext = getContext();
        mMusicPlayer = MusicPlayer.getInstance();
        mMusicItemAdapter = new MusicItemAdapter(mContext, mData, true, mPresenter);
        recyclerView.setAdapter(mMusicItemAdapter);
        mMusicItemAdapter.setItemOnClickListener(new MusicItemAdapter.ItemClickListener() {
            @Override
            public void onPlay(int position) {
                // position indexes mData directly, so mData must match the rows the adapter
                // currently shows.
                MusicInfo musicInfo = mData.get(position);
                boolean supportedFormat = AudioFormatChecker.isSupportedFormat(musicInfo.getPath());
                String unsupported_format = getResources().getString(R.string.unsupported_format);
                // An unsupported file shows a message and records the failure with its MIME type,
                // then returns before anything plays.
                if (!supportedFormat) {
                    MessageDialog messageDialog = new MessageDialog(getContext());
                    messageDialog.show();
                    messageDialog.setMessage(unsupported_format);
                    EventTracker.trackEvent("import_data", "im_fail", null, null);
                    EventTracker.trackEvent("import_data", "im_fail_audio_type", "im_fail_audio_type_value",
                            musicInfo.getMineType());
                    return;
                }
                // The row is marked as playing before playback starts, so its state shows at once.
                // The player callback clears the mark when the track ends.
                mMusicItemAdapter.setPlayingPosition(position);
                // A play event is tracked only when the player is idle, so switching tracks during
                // a preview sends no event.
                if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
                    if (mSelectType == 2) {
                        editTrackUtils.trackPlay("本地", musicInfo.getTitle(),
                                "" + position, "本地");
                    } else if (mSelectType == 3) {
                        editTrackUtils.trackPlay("提取", musicInfo.getTitle(),
                                "" + position, "提取");
                    }
                }

                mMusicPlayer.play(musicInfo.getPath(), mp -> {
                    mMusicItemAdapter.clearPlayingPosition();
                });
                KeyboardUtils.hideKeyboard(getContext());
            }

            @Override
            public void onSelect(int position) {
                MusicInfo musicInfo = mData.get(position);
                boolean supportedFormat = AudioFormatChecker.isSupportedFormat(musicInfo.getPath());
                String unsupported_format = getResources().getString(R.string.unsupported_format);
                if (!supportedFormat) {
                    MessageDialog messageDialog = new MessageDialog(getContext());
                    messageDialog.show();
                    messageDialog.setMessage(unsupported_format);
                    EventTracker.trackEvent("import_data", "im_fail", null, null);
                    EventTracker.trackEvent("import_data", "im_fail_audio_type", "im_fail_audio_type_value",
                            musicInfo.getMineType());
                    return;
                }
                // Selection is tracked only for select types 2 and 3.
                if (mSelectType == 2) {
                    editTrackUtils.trackSelect("音乐", musicInfo.getTitle(),
                            "" + position, "本地音乐");
                } else if (mSelectType == 3) {
                    editTrackUtils.trackSelect("音乐", musicInfo.getTitle(),
                            "" + position, "Extract音乐");
                }
                // Type, audio type and source index are set on the list entry before cloning, so
                // the clone passed to MusicHelper carries them. The add event is tracked only when
                // MusicHelper reports success.
                if (mMenuType == 2101) {
                    musicInfo.setType(ClipType.TYPE_CLIP_MUSIC);
                    musicInfo.setAudioType("本地");
                    musicInfo.setSourceIndex("" + position);
                    if (MusicHelper.addMusicClip(musicInfo.clone())) {
                        editTrackUtils.trackAdd("本地", musicInfo.getTitle(),
                                "" + position, "本地");
                    }
                } else {
                    musicInfo.setType(ClipType.TYPE_CLIP_SOUND);
                    musicInfo.setAudioType("本地");
                    musicInfo.setSourceIndex("" + position);
                    if (MusicHelper.addEffectClip(musicInfo.clone())) {
                        editTrackUtils.trackAdd("音效", musicInfo.getTitle(),
                                "" + position, "音效");
                    }
                }
                // The host activity finishes after any selection that passed the format check,
                // whether or not the add succeeded.
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onMoreClick(ImageView v, int position) {
                showMorePop(v, position);
            }
        });

        // Returning false leaves the editor's default action handling in place; this listener only
        // hides the keyboard.
        edit_search_name.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_NULL) {
                KeyboardUtils.hideKeyboard(mContext);
            }
            return false;
        });
        edit_search_name.setOnTextListener(new ClearEditText.TextListener() {
            @Override
            public void onFocusChanged(boolean focus) {
                // Gaining focus records a search-box event for menu types 2101 and 2102; other
                // menu types send nothing.
                if (focus) {
                    if (mMenuType == 2101) {
                        EventTracker.trackEvent("audio_data", "audio_music_local_search_box",
                                null, null);
                    } else if (mMenuType == 2102) {
                        EventTracker.trackEvent("audio_data", "audio_effect_local_search_box",
                                null, null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.log(TAG, editable.toString());
                String s = editable.toString();
                // Empty text calls queryMusic(null), the same call initData uses to load the full
                // local list. Preview stops after every edit because the rows are about to be
                // replaced.
                if (s.isEmpty()) {
                    mPresenter.queryMusic(null);
                } else {
                    mPresenter.queryMusic(s);
                    if (mMenuType == 2101) {
                        EventTracker.trackEvent("audio_data", "audio_music_local_search",
                                null, null);
                    } else if (mMenuType == 2102) {
                        EventTracker.trackEvent("audio_data", "audio_effect_local_search",
                                null, null);
                    }
                }
                stopCurrentPlay();
            }

        });
        // Created after the listeners above are registered; they read it only when a row is
        // tapped.
        editTrackUtils = new EditTrackUtils(this);
    }

    /**
     * Stops preview, then reuses one popup per fragment, dismissing it if it is open, and rebinds
     * its item listener for the tapped row. Rename and delete receive the which value from the
     * popup.
     */
    private void showMorePop(View v, int position) {
        stopCurrentPlay();
        if (mPopupWindow == null) {
            mPopupWindow = new MusicMorePopWindow(mContext, 2);
        } else {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setPosition(position);
        // item 1 renames, item 2 deletes
        mPopupWindow.setOnPopItemClickListener((clickId, which) -> {
            switch (clickId) {
                case 1: {
                    showRenameDialog(which);
                    if (mMenuType == 2101) {
                        EventTracker.trackEvent("audio_data", "audio_music_extract_rename",
                                null, null);
                    } else if (mMenuType == 2102) {
                        EventTracker.trackEvent("audio_data", "audio_effect_extract_rename",
                                null, null);
                    }
                    break;
                }
                case 2: {
                    showDeleteConfirmDialog(which);
                    if (mMenuType == 2101) {
                        EventTracker.trackEvent("audio_data", "audio_music_extract_delete",
                                null, null);
                    } else if (mMenuType == 2102) {
                        EventTracker.trackEvent("audio_data", "audio_effect_extract_delete",
                                null, null);
                    }
                    break;
                }
            }
        });
        mPopupWindow.show(v);
    }

    private void stopCurrentPlay() {
        // A negative playing position means no row is marked, so the player is left untouched.
        if (mMusicItemAdapter.getPlayingPosition() >= 0 && mMusicPlayer != null) {
            mMusicPlayer.stop();
            mMusicItemAdapter.clearPlayingPosition();
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirmDialog(int position) {
        // The entry and position are captured when the dialog opens and passed to the presenter on
        // confirm.
        MusicInfo musicInfo = mData.get(position);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            mPresenter.deleteMusic(musicInfo, position);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();
    }

    private void showRenameDialog(int position) {
        MusicInfo musicInfo = mData.get(position);
        // Only one rename dialog is kept; a visible one is dismissed before a new one replaces it.
        if (mRenameProjectDialog != null && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameDialog(mContext);
        mRenameProjectDialog.setInitialName(musicInfo.getTitle());
        mRenameProjectDialog.setOnConfirmListener(currentCacheName -> {
            // An empty name shows a toast and leaves the dialog open. Otherwise the presenter
            // renames the file and the title is also set on the mData entry, so the redraw in
            // callRenameMusicSuccess shows it.
            if (TextUtils.isEmpty(currentCacheName)) {
                ToastUtils.showToast(mContext, R.string.input_empty);
            } else {
                mPresenter.renameMusic(currentCacheName, musicInfo, position);
                musicInfo.setTitle(currentCacheName);
                mRenameProjectDialog.dismiss();
            }
        });
        mRenameProjectDialog.show();
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Select type 2 shows search and loads the whole local list, and 3 shows the import button
        // and loads extracted audio. With no arguments or another select type, nothing is loaded.
        if (arguments != null) {
            mMenuType = arguments.getInt(MENU_TYPE);
            mSelectType = arguments.getInt(SELECT_TYPE, 0);
            if (mSelectType == 2) {
                ll_search.setVisibility(View.VISIBLE);
                mPresenter.queryMusic(null);
            } else if (mSelectType == 3) {
                btn_import_album.setVisibility(View.VISIBLE);
                mPresenter.loadExtractMusic();
            }
        }

        // onPause posts to this same channel, so pausing any list page stops preview and hides the
        // keyboard in every list observing it. The observer is tied to this fragment's lifecycle.
        LiveEventBus.get("music_page_change", Integer.class).observe(this, integer -> {
            stopCurrentPlay();
            KeyboardUtils.hideKeyboard(getContext());
        });

        // The exposure event is registered only for the extracted-audio list.
        if (mSelectType == 3) {
            CommonTrackHelper.addExposeObserver(this,
                    "exp_im", "exp_im_scene", "music_extract");
        }
    }

    @Override
    public void callLocalMusicSuccess(ArrayList<MusicInfo> list) {
        // Replaces the contents in place and hides the empty layout that callEmptyView shows.
        ll_music_empty.setVisibility(View.GONE);
        mData.clear();
        mData.addAll(list);
        mMusicItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void callRenameMusicSuccess(int position) {
        mMusicItemAdapter.notifyItemChanged(position);
    }

    @Override
    public void callDeleteMusicSuccess(int position) {
        // Removes the row from the adapter and from mData; when the last one goes, callEmptyView
        // shows the empty layout.
        mMusicItemAdapter.notifyItemRemoved(position);
        mMusicItemAdapter.notifyItemRangeChanged(position, mData.size());
        mData.remove(position);
        if (mData.size() <= 0) {
            callEmptyView();
        }
    }

    @Override
    public void callEmptyView() {
        // Clears mData itself, so it leaves the list empty whether or not rows remain.
        mData.clear();
        mMusicItemAdapter.notifyDataSetChanged();
        ll_music_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public MusicListPresenter initPresenter() {
        return new MusicListPresenter();
    }

    /**
     * Bound to the import button, whose click listener already debounces; ClickGuard adds a
     * rapid-tap check. It opens the resource picker for a result with request code 4 and passes
     * the menu type on.
     */
    public void onClickEvent(View v) {
        if (v.getId() == R.id.btn_import_album) {
            //点击后过滤，防止重复响应
            if (ClickGuard.isRapidTap()) {
                return;
            }
            ARouter.getInstance()
                    .build("/module_resource/add_resource")
                    .withString("im_scene", "music_extract")
                    .withInt("add_resource_from", 4)
                    .withInt("add_resource_from_music_type", mMenuType)
                    .navigation(getActivity(),
                            4);
            if (mMenuType == 2101) {
                EventTracker.trackEvent("audio_data", "audio_music_extract_im",
                        null, null);
            } else if (mMenuType == 2102) {
                EventTracker.trackEvent("audio_data", "audio_effect_extract_im",
                        null, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MusicPlayer is a shared instance, so this stops whatever it is playing when the fragment
        // is destroyed.
        mMusicPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Announces that this page is leaving; the initData observers, in this and any other list
        // page, stop preview in response.
        LiveEventBus.get("music_page_change", Integer.class).post(0);
    }

    /**
     * Maps the types to an add event: local audio sends the music event for any menu type, while
     * extracted audio picks music or effect by menu type.
     */
    private void trackAddEvent() {
        if (mSelectType == 2) {
            EventTracker.trackEvent("audio_data", "audio_music_local_add",
                    null, null);
        } else if (mSelectType == 3) {
            if (mMenuType == 2101) {
                EventTracker.trackEvent("audio_data", "audio_music_extract_add",
                        null, null);
            } else if (mMenuType == 2102) {
                EventTracker.trackEvent("audio_data", "audio_effect_extract_add",
                        null, null);
            }
        }
    }

    /**
     * Sends a play event only for local audio, split into music and effect by menu type.
     */
    private void trackPlayEvent() {
        if (mSelectType == 2) {
            if (mMenuType == 2101) {
                EventTracker.trackEvent("audio_data", "audio_music_local_play",
                        null, null);
            } else if (mMenuType == 2102) {
                EventTracker.trackEvent("audio_data", "audio_effect_local_play",
                        null, null);
            }
        }
    }
}
