/*
 * Lists audio files the user can preview and add to the edit timeline: either a searchable local
 * list or a list of extracted audio, as chosen by the arguments from newInstance. initData reads
 * those arguments and asks MusicListPresenter to load. The presenter answers through the
 * MusicListView callbacks, which refill or shrink mData, the list shared with MusicItemAdapter.
 * Item clicks preview through the shared MusicPlayer, add a copy of the item as a music or sound
 * clip and close the host activity, or open a popup to rename or delete. A "music_page_change"
 * event posted from onPause tells each observing instance to stop playback.
 */
package com.cydalin.videap.module.edit.music;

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

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.d_2;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.utils.KeyboardUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.dialog.ConfirmDialog;
import com.cydalin.videap.module.edit.music.adapter.MusicItemAdapter;
import com.cydalin.videap.module.edit.music.mvp.MusicListPresenter;
import com.cydalin.videap.module.edit.music.mvp.MusicListView;
import com.cydalin.videap.module.project.MorePopupWindow;
import com.cydalin.videap.module.project.RenameProjectDialog;
import com.cydalin.videap.module.resource.AddResourceActivity;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.resource.helper.ClipInfoConverter;
import com.cydalin.videap.module.resource.view.FormatErrorDialog;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ClearEditText;

import java.util.ArrayList;

public class MusicListFragment extends BaseMvpFragment<MusicListPresenter>
        implements MusicListView {

    private static final String TAG = MusicListFragment.class.getSimpleName();
    ClearEditText edit_search_name;
    RecyclerView recyclerView;
    Button btn_import_album;
    LinearLayout ll_music_empty;
    LinearLayout ll_search;
    private static final String MENU_TYPE = "menu_type";
    private static final String SELECT_TYPE = "select_type";
    private ArrayList<MusicInfo> mData;
    private MusicItemAdapter mMusicItemAdapter;
    private MusicPlayer mMusicPlayer;
    private Context mContext;
    private RenameProjectDialog mRenameProjectDialog;
    private MorePopupWindow mPopupWindow;
    // 2101: music menu, 2102: sound effect menu
    private int mMenuType;
    // 2: local music list, 3: extracted music list
    private int mSelectType;

    /**
     * musicType becomes mMenuType (2101 or 2102) and selectType becomes mSelectType (2 or 3). Both
     * are stored in the arguments bundle so initData can read them back.
     */
    public static MusicListFragment newInstance(int musicType, int selectType) {
        Bundle args = new Bundle();
        args.putInt(MENU_TYPE, musicType);
        args.putInt(SELECT_TYPE, selectType);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The item and position are captured when the dialog opens. The list only changes later, in
     * callDeleteMusicSuccess, once the presenter reports the delete.
     */
    private void showDeleteConfirmDialog(int position) {
        MusicInfo item = mData.get(position);
        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(mContext);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            mPresenter.deleteMusic(item, position);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();

    }

    /**
     * Playback stops first. One popup is reused: an open one is closed, then its position and
     * listener are set again so the callback gets the row just tapped.
     */
    private void showMorePop(View anchor, int position) {
        stopCurrentPlay();
        if (mPopupWindow == null) {
            mPopupWindow = new MorePopupWindow(mContext, 2);
        } else {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setPosition(position);
        mPopupWindow.setOnPopItemClickListener(new MorePopupWindow.PopItemClickListener() {
            @Override
            public void onPopItemClick(int type, int position) {
                // 1: rename, 2: delete
                switch (type) {
                    case 1:
                        showRenameDialog(position);
                        if (mMenuType == 2101) {
                            TrackEventUtil.trackEvent("audio_data", "audio_music_extract_rename", null, null);
                        } else if (mMenuType == 2102) {
                            TrackEventUtil.trackEvent("audio_data", "audio_effect_extract_rename", null, null);
                        }
                        break;
                    case 2:
                        showDeleteConfirmDialog(position);
                        if (mMenuType == 2101) {
                            TrackEventUtil.trackEvent("audio_data", "audio_music_extract_delete", null, null);
                        } else if (mMenuType == 2102) {
                            TrackEventUtil.trackEvent("audio_data", "audio_effect_extract_delete", null, null);
                        }
                        break;
                }
            }
        });
        mPopupWindow.showAt(anchor);
    }

    private void showRenameDialog(final int position) {
        final MusicInfo item = mData.get(position);
        // Only one rename dialog is kept, so a showing one is closed before a new one is built for
        // this item.
        if (mRenameProjectDialog != null && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameProjectDialog(mContext);
        mRenameProjectDialog.setName(item.getTitle());
        mRenameProjectDialog.setOnConfirmListener(newName -> {
            // Empty input shows a toast and leaves the dialog open for another try.
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.show(mContext, R.string.input_empty);
                return;
            }
            mPresenter.renameMusic(newName, item, position);
            // The title in the list changes at once, before callRenameMusicSuccess refreshes the
            // row.
            item.setTitle(newName);
            mRenameProjectDialog.dismiss();

        });
        mRenameProjectDialog.show();

    }

    private void stopCurrentPlay() {
        // A negative position means nothing is playing, so nothing is stopped.
        int currentPlayPosition = mMusicItemAdapter.getPlayingPosition();
        if (currentPlayPosition >= 0 && mMusicPlayer != null) {
            mMusicPlayer.stop();
            mMusicItemAdapter.resetPlaying();
        }
    }

    private void trackAddEvent() {
        // Local-list add events are not split by menu type, extracted-list events are, and any
        // other select type logs nothing.
        if (mSelectType == 2) {
            TrackEventUtil.trackEvent("audio_data", "audio_music_local_add", null, null);
        } else if (mSelectType == 3) {
            if (mMenuType == 2101) {
                TrackEventUtil.trackEvent("audio_data", "audio_music_extract_add", null, null);
            } else if (mMenuType == 2102) {
                TrackEventUtil.trackEvent("audio_data", "audio_effect_extract_add", null, null);
            }
        }
    }

    private void trackPlayEvent() {
        // Only the local list logs play events.
        if (mSelectType == 2) {
            if (mMenuType == 2101) {
                TrackEventUtil.trackEvent("audio_data", "audio_music_local_play", null, null);
            } else if (mMenuType == 2102) {
                TrackEventUtil.trackEvent("audio_data", "audio_effect_local_play", null, null);
            }
        }
    }

    @Override
    public void callDeleteMusicSuccess(int position) {
        // Both adapter calls get the position, and the second also gets the size from before the
        // item leaves mData. When the last item goes, the empty view is shown.
        mMusicItemAdapter.e(position);
        mMusicItemAdapter.c(position, mData.size());
        mData.remove(position);
        if (mData.size() <= 0) {
            callEmptyView();
        }
    }

    @Override
    public void callEmptyView() {
        // Clearing mData keeps the adapter and the list agreeing on zero rows.
        mData.clear();
        mMusicItemAdapter.e();
        ll_music_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void callLocalMusicSuccess(ArrayList<MusicInfo> audioInfoArrayList) {
        ll_music_empty.setVisibility(View.GONE);
        // mData is the same object handed to the adapter, so it is refilled in place rather than
        // replaced.
        mData.clear();
        mData.addAll(audioInfoArrayList);
        mMusicItemAdapter.e();
    }

    @Override
    public void callRenameMusicSuccess(int position) {
        mMusicItemAdapter.c(position);
    }

    @Override
    public void initContentView(View view) {
        Activity host = getActivity();
        // mData must exist before the adapter is built from it.
        mData = new ArrayList<>();
        mContext = getContext();
        mMusicPlayer = MusicPlayer.getInstance();
        mMusicItemAdapter = new MusicItemAdapter(mContext, mData, true);
        recyclerView.setAdapter(mMusicItemAdapter);
        mMusicItemAdapter.setItemOnClickListener(new MusicItemAdapter.MusicItemClickListener() {
            @Override
            public void onItemPlay(int position) {
                final MusicInfo item = mData.get(position);
                // For an unsupported format, an error dialog opens, the failure is logged with the
                // item's type, and nothing plays.
                boolean flag = ClipInfoConverter.isSupported(item.getPath());
                String title = getResources().getString(R.string.unsupported_format);
                if (!flag) {
                    FormatErrorDialog formatErrorDialog = new FormatErrorDialog(getContext());
                    formatErrorDialog.show();
                    formatErrorDialog.setMessage(title);
                    TrackEventUtil.trackEvent("import_data", "im_fail", null, null);
                    TrackEventUtil.trackEvent("import_data", "im_fail_audio_type", "im_fail_audio_type_value", item.getMineType());
                    return;
                }
                // The row is toggled before playing and again in the completion callback. The play
                // event is logged only when the player was idle.
                mMusicItemAdapter.togglePlaying(position);
                if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
                    trackPlayEvent();
                }
                mMusicPlayer.play(item.getPath(), player -> {
                    mMusicItemAdapter.togglePlaying(position);
                });
                // Closes a keyboard that may still be open from the search field.
                KeyboardUtils.hideSoftInput(getContext());
            }

            @Override
            public void onItemAdd(int position) {
                final MusicInfo item = mData.get(position);
                boolean flag = ClipInfoConverter.isSupported(item.getPath());
                String title = getResources().getString(R.string.unsupported_format);
                if (!flag) {
                    FormatErrorDialog formatErrorDialog = new FormatErrorDialog(getContext());
                    formatErrorDialog.show();
                    formatErrorDialog.setMessage(title);
                    TrackEventUtil.trackEvent("import_data", "im_fail", null, null);
                    TrackEventUtil.trackEvent("import_data", "im_fail_audio_type", "im_fail_audio_type_value", item.getMineType());
                    return;
                }
                // Music menu adds a music clip (type 4), otherwise a sound clip (type 3)
                if (mMenuType == 2101) {
                    item.setType(4);
                    // The type is set on the listed object itself, and its clone is what goes to
                    // MusicClipHelper.
                    MusicClipHelper.addMusic(item.clone());
                } else {
                    item.setType(3);
                    MusicClipHelper.addSound(item.clone());
                }
                trackAddEvent();
                // Adding closes the host activity; when getActivity returned null, that step is
                // skipped.
                if (host != null) {
                    host.finish();
                }
            }

            @Override
            public void onItemMoreClick(ImageView anchor, int position) {
                showMorePop(anchor, position);
            }
        });
        edit_search_name.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Returning false leaves the key to the default handling once the keyboard is hidden.
            if ((i == EditorInfo.IME_ACTION_DONE) || (i == EditorInfo.IME_ACTION_NEXT)
                    || (i == EditorInfo.IME_NULL)) {
                KeyboardUtils.hideSoftInput(mContext);
            }
            return false;
        });
        edit_search_name.setOnTextListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                // Only gaining focus is logged, split by menu type.
                if (isFocus) {
                    if (mMenuType == 2101) {
                        TrackEventUtil.trackEvent("audio_data", "audio_music_local_search_box", null, null);
                    } else if (mMenuType == 2102) {
                        TrackEventUtil.trackEvent("audio_data", "audio_effect_local_search_box", null, null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                d_2.a(TAG, editable.toString());
                String keyWord = editable.toString();
                // An empty keyword sends null, the same call initData uses for the first local
                // load, instead of searching for an empty string.
                if (keyWord.isEmpty()) {
                    mPresenter.searchMusic((String) null);
                } else {
                    mPresenter.searchMusic(keyWord);
                    if (mMenuType == 2101) {
                        TrackEventUtil.trackEvent("audio_data", "audio_music_local_search", null, null);
                    } else if (mMenuType == 2102) {
                        TrackEventUtil.trackEvent("audio_data", "audio_effect_local_search", null, null);
                    }
                }
                // Any text change may replace the list, so the current preview is stopped.
                stopCurrentPlay();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMenuType = bundle.getInt(MENU_TYPE);
            // A missing select type reads as 0. That matches neither branch, so nothing loads and
            // the search bar and import button keep their layout visibility.
            mSelectType = bundle.getInt(SELECT_TYPE, 0);

            if (mSelectType == 2) {
                ll_search.setVisibility(View.VISIBLE);
                mPresenter.searchMusic((String) null);
            } else if (mSelectType == 3) {
                btn_import_album.setVisibility(View.VISIBLE);
                mPresenter.loadExtractMusic();
            }
        }

        // This observer is tied to the fragment's lifecycle. Any post to this key, such as the one
        // from onPause, stops the preview and hides the keyboard.
        LiveEventBus.get("music_page_change", Integer.class).observe(this, integer -> {
            stopCurrentPlay();
            KeyboardUtils.hideSoftInput(getContext());
        });

        // Page exposure is logged only for the extracted list.
        if (mSelectType == 3) {
            TrackEventUtil.trackPageEvent(this, "exp_im", "exp_im_scene", "music_extract");
        }
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_import_album:
                // Passes mMenuType on to the extract screen.
                AddResourceActivity.launchMusicExtract(getActivity(), mMenuType);

                if (mMenuType == 2101) {
                    TrackEventUtil.trackEvent("audio_data", "audio_music_extract_im", null, null);
                } else if (mMenuType == 2102) {
                    TrackEventUtil.trackEvent("audio_data", "audio_effect_extract_im", null, null);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player comes from getInstance and is shared, so this stops whatever it is playing.
        mMusicPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The posted value is ignored by this file's observer, which only stops playback and hides
        // the keyboard.
        LiveEventBus.get("music_page_change", Integer.class).post(0);
    }

    @Override
    protected MusicListPresenter initPresenter() {
        return new MusicListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list;
    }
}
