/*
 * Shows a 400dp bottom dialog with three tabs, titled video, image and color, for picking a
 * picture-in-picture source. initData registers two event-bus observers and starts four background
 * loads: video folders, image folders, generated color images, and samples merged from local audio
 * groups and a network list. Each load hands its result to the main thread, which copies it into a
 * field list and sets it on a TemplateViewModel scoped to this dialog. A "pip_from_album" code
 * picks which AddResourceActivity entry to open with the clip id last carried by a ClipEvent, then
 * dismisses. A content observer on external video media reloads video folders until onDestroy
 * removes it.
 */
package com.cydalin.edit.ui.edit.pip;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSampleBean;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;
import com.cydalin.edit.ui.view.BaseBottomDialog;

import app.common.ScreenUtils;
import app.event.ClipEvent;
import app.market.sample.MarketSampleApi;
import app.market.response.ApiResponse;
import resource.ResourceHelper;
import app.resource.audio.api.AudioGroup;
import app.resource.audio.api.AudioItem;
import app.resource.audio.api.AudioProvider;
import app.clip.adapter.TitledFragmentAdapter;
import app.media.album.MediaScanner;
import app.media.album.TemplateViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class BottomPipDialog extends BaseBottomDialog {

    public ImageView ivPipSelect;
    public TabLayout pipTabLayout;
    public ViewPager pipVpList;
    /**
     * Replaced wholesale on each video scan; index 0 is pushed to the view model right after.
     */
    public ArrayList<AlbumFolder> albumFoldersVideo;
    public ArrayList<AlbumFolder> albumFoldersImage;
    /**
     * Index of the folder last pushed from albumFoldersVideo; reset to 0 by every reload,
     * including those caused by media changes.
     */
    public int videoFolderSelect;
    public int imageFolderSelect;
    public TemplateViewModel addResourceViewModel;
    public ContentObserver contentObserver;
    /**
     * The same instance is set on the view model each time, with its contents swapped in place.
     */
    public ArrayList<MediaResourceInfo> mediaColorList;
    public ArrayList<MediaResourceInfo> mediaSampleList;
    /**
     * Tab titles, resolved from string resources in initContentView and added in the same order as
     * the pages.
     */
    public String video;
    public String image;
    public String color;
    /**
     * Clip id passed to AddResourceActivity; stays 0 until the first ClipEvent arrives.
     */
    public int mSelectedClipId;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_bottom;
    }

    @Override
    public void initData() {
        registerEvent();
        // Must exist before the loads below start, since all four main-thread callbacks write into
        // it.
        addResourceViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        albumFoldersVideo = new ArrayList<>();
        albumFoldersImage = new ArrayList<>();
        mediaColorList = new ArrayList<>();
        mediaSampleList = new ArrayList<>();
        getVideoResource();
        getImageResource();
        getColorResource();
        getSampleResource();
    }

    @Override
    public void initContentView(View view) {
        video = getResources().getString(R.string.add_resource_video);
        image = getResources().getString(R.string.add_resource_image);
        color = getResources().getString(R.string.add_resource_color);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ShowPipResourceFragment.newInstance(2, 1));
        fragments.add(ShowPipResourceFragment.newInstance(1, 1));
        fragments.add(ShowPipOtherFragment.newInstance(1));

        List<String> titles = new ArrayList<>();
        titles.add(video);
        titles.add(image);
        titles.add(color);

        initViewPager(fragments, titles);

        //注册监听相册新增或删除
        registerPhotoChangeListener();
    }

    private void initViewPager(List<Fragment> dataList, List<String> titles) {
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getChildFragmentManager(), 1, dataList, titles);
        pipVpList.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive on either side of the current one,
        // so switching tabs never recreates a page.
        pipVpList.setOffscreenPageLimit(2);
        // Builds the tabs from the adapter's pages and keeps tab and page selection in step.
        pipTabLayout.setupWithViewPager(pipVpList);
        pipVpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void registerEvent() {
        // Bound to this dialog's lifecycle, so events are only delivered while it is active. Codes
        // 0, 1 and 2 each open a different AddResourceActivity entry and close the dialog; any
        // other code is ignored and the dialog stays open.
        LiveEventBus.get("pip_from_album", Integer.class).observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                switch (code) {
                    case 0:
                        AddResourceActivity.startPip(getActivity(), mSelectedClipId);
                        dismiss();
                        break;
                    case 1:
                        AddResourceActivity.startPipWithClip(getActivity(), mSelectedClipId);
                        dismiss();
                        break;
                    case 2:
                        AddResourceActivity.startPipForAlbum(getActivity(), mSelectedClipId);
                        dismiss();
                        break;
                }
            }
        });

        //clip发生变化时，更新选中的clip id
        LiveEventBus.get(ClipEvent.class).observe(this, new androidx.lifecycle.Observer<ClipEvent>() {
            @Override
            public void onChanged(ClipEvent clipEvent) {
                // Keeps only the latest clip's mid; earlier values are overwritten.
                mSelectedClipId = clipEvent.getClip().getMid();
            }
        });
    }

    private void getImageResource() {
        // The scan runs on an io thread and the result is delivered on the main thread. onComplete
        // is never emitted, and an exception thrown by the scan reaches the empty onError, leaving
        // albumFoldersImage as it was.
        Observable.create(new ObservableOnSubscribe<ArrayList<AlbumFolder>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<AlbumFolder>> emitter) {
                emitter.onNext(MediaScanner.loadImageFolders());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<AlbumFolder> mediaFolders) {
                        callImageResourceSuccess(mediaFolders);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Replaces the list and selects folder 0.
     */
    private void callImageResourceSuccess(ArrayList<AlbumFolder> mediaFolders) {
        albumFoldersImage.clear();
        albumFoldersImage.addAll(mediaFolders);
        changeImageFolder(0);
    }

    private void changeImageFolder(int index) {
        imageFolderSelect = index;
        // Requires index to lie within albumFoldersImage; with no folders, get(0) throws
        // IndexOutOfBoundsException on the main thread.
        AlbumFolder mediaFolder = albumFoldersImage.get(index);
        // The chosen image folder's files are set on getSelectedVideos.
        addResourceViewModel.getSelectedVideos().setValue(mediaFolder.getAlbumFiles());
    }

    /**
     * Same io-to-main pipeline as getImageResource. Also rerun by the content observer, so each
     * media change resets the selection to folder 0.
     */
    private void getVideoResource() {
        Observable.create(new ObservableOnSubscribe<ArrayList<AlbumFolder>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<AlbumFolder>> emitter) {
                emitter.onNext(MediaScanner.loadVideoFolders());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<AlbumFolder> mediaFolders) {
                        callVideoResourceSuccess(mediaFolders);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void callVideoResourceSuccess(ArrayList<AlbumFolder> mediaFolders) {
        albumFoldersVideo.clear();
        albumFoldersVideo.addAll(mediaFolders);
        changeVideoFolder(0);
    }

    private void changeVideoFolder(int index) {
        videoFolderSelect = index;
        AlbumFolder mediaFolder = albumFoldersVideo.get(index);
        // The chosen video folder's files are set on getImages.
        addResourceViewModel.getImages().setValue(mediaFolder.getAlbumFiles());

    }

    public void getColorResource() {
        Observable.create(new ObservableOnSubscribe<ArrayList<MediaResourceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MediaResourceInfo>> emitter) {
                // Its return value, if any, is not used; only the basic color list is emitted.
                MediaScanner.generateColorImages();
                emitter.onNext(MediaScanner.generateBasicColorImages());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<MediaResourceInfo> mediaInfos) {
                        callColorResourceSuccess(mediaInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void callColorResourceSuccess(ArrayList<MediaResourceInfo> mediaInfos) {
        mediaColorList.clear();
        mediaColorList.addAll(mediaInfos);
        // Colors are set on getVideos.
        addResourceViewModel.getVideos().setValue(mediaColorList);
    }

    public void getSampleResource() {
        Observable.create(new ObservableOnSubscribe<ArrayList<MediaResourceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MediaResourceInfo>> emitter) {
                // initSamplesFromAll blocks on a network call, which is why it runs inside this
                // io-thread subscribe.
                emitter.onNext(initSamplesFromAll());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<MediaResourceInfo> mediaInfos) {
                        callSampleResourceSuccess(mediaInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void callSampleResourceSuccess(ArrayList<MediaResourceInfo> mediaInfos) {
        mediaSampleList.clear();
        mediaSampleList.addAll(mediaInfos);
        // Samples are set on getAudios.
        addResourceViewModel.getAudios().setValue(mediaSampleList);
    }

    /**
     * Builds local entries first, then online entries, and skips any online key already used by a
     * local group id. Example: local ids {a, b} and online keys [b, c] give a, b, then c, where c
     * has isNeedDown true and a 5000 duration. An exception, an unsuccessful status, a null body
     * or an error flag each return only the local entries.
     */
    private ArrayList<MediaResourceInfo> initSamplesFromAll() {
        AudioProvider audioProvider = ResourceHelper.getInstance().getPluginManager();

        HashSet<String> localIds = new HashSet<>();
        ArrayList<MediaResourceInfo> resourceInfoList = new ArrayList<>();

        List<? extends AudioGroup> audioGroups = audioProvider.getResourcesView();

        // A null or empty group list yields no local entries, though the online list is still
        // fetched.
        if (audioGroups != null && audioGroups.size() > 0) {
            for (AudioGroup group : audioGroups) {
                localIds.add(group.getId());

                MediaResourceInfo sample = new MediaResourceInfo();
                AudioItem audioItem = group.getItem();
                sample.type = 16;
                sample.id = group.getId();
                sample.path = audioItem.getCode();
                sample.name = audioItem.getDisplayName();
                sample.coverPath = audioItem.getOwner();
                sample.isNeedDown = false;
                // Local duration is read from the item's code path, unlike online entries, which
                // get a fixed value.
                sample.duration = MediaScanner.getVideoDuration(audioItem.getCode());
                resourceInfoList.add(sample);
            }
        }

        Response<ApiResponse<List<MarketSampleBean>>> response;
        try {
            // Synchronous Retrofit call; the thrown exception, for example a network failure, is
            // caught and the local entries are returned.
            response = MarketSampleApi.getSamples().execute();
        } catch (Exception e) {
            return resourceInfoList;
        }
        if (!response.isSuccessful()) {
            return resourceInfoList;
        }

        ApiResponse<List<MarketSampleBean>> apiResponse = response.body();
        if (apiResponse == null) {
            return resourceInfoList;
        }

        if (apiResponse.hasError()) {
            return resourceInfoList;
        }

        List<MarketSampleBean> onLineSamples = apiResponse.getData();
        if (onLineSamples != null) {
            for (MarketSampleBean bean : onLineSamples) {
                // A local copy with the same id takes precedence over its online entry.
                if (localIds.contains(bean.getOnlyKey())) {
                    continue;
                }

                MediaResourceInfo sample = new MediaResourceInfo();
                sample.type = 16;
                sample.id = bean.getOnlyKey();
                sample.path = bean.getDownloadUrl();
                sample.name = bean.getName();
                sample.coverPath = bean.getPicture();
                sample.isNeedDown = true;
                sample.md5 = bean.getMd5();
                sample.version = bean.getVersion();
                //默认5s
                sample.duration = 5 * 1000;
                resourceInfoList.add(sample);
            }
        }

        return resourceInfoList;
    }

    private void registerPhotoChangeListener() {
        // Only external video media is watched, and with notifyForDescendants false, so image
        // changes never trigger a reload.
        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // onChange and the reload it starts begin on the main thread.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                getVideoResource();
            }
        };
        getContext().getContentResolver().registerContentObserver(uri, false, contentObserver);
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public int getDialogHeight() {
        // Converts 400dp to pixels for the current screen density.
        return ScreenUtils.dpToPxInt(Objects.requireNonNull(requireContext()), 400);
    }

    @Override
    public int getDialogY() {
        return 0;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // Runs after the view exists because the dialog window is needed; both nulls are
                // skipped.
                ScreenUtils.hideNavigationBar(getDialog().getWindow());
            }
        }
    }

    /**
     * Wired to the iv_pip_select image by the binding class; clicking it only closes the dialog.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_pip_select:
                dismiss();
                break;
        }
    }

    public void setMenuType(int audioMenuType, int clipMenuType) {
        // Calls made before the view exists or after it is destroyed have no effect.
        if (getView() == null) return;
        addResourceViewModel.getClipCount().setValue(clipMenuType);
        // When clipMenuType equals 0x0A8D, the selected-audio count is forced to 0; otherwise
        // audioMenuType is passed through.
        if (clipMenuType == 0x0A8D) {
            addResourceViewModel.getSelectedAudioCount().setValue(0);
        } else {
            addResourceViewModel.getSelectedAudioCount().setValue(audioMenuType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops media changes from starting more reloads. Any exception, including
        // one from a null context, is swallowed so destruction continues.
        try {
            getContext().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        } catch (Exception e) {
        }
    }
}
