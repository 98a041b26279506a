/*
 * Shows the device's media as a tabbed pager of ShowResourceFragment pages, with a drop-down panel
 * for picking an album folder. initContentView reads the launch arguments and builds two or three
 * pages depending on currentFromType. initData asks AlbumPresenter for the video and image folder
 * lists, which arrive in the two callback methods. Those lists and their selected indexes are
 * shared state. Page settles, folder-panel picks and the callbacks all push a folder's files into
 * TemplateViewModel LiveData and set the host's tab title. The host must be an
 * AddResourceActivity, because several methods cast getActivity() to it.
 */
package com.cydalin.edit.ui.resource;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;

import app.clip.adapter.AlbumFolderAdapter;
import app.clip.adapter.TitledFragmentAdapter;
import app.media.album.AlbumPresenter;
import app.media.album.ClipProcessor;
import app.media.album.TemplateViewModel;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class PhotoAlbumFragment extends BaseMvpFragment<AlbumPresenter> implements ClipProcessor {

    public MagicIndicator tabLayout;

    public ViewPager viewPager;
    public ConstraintLayout rootView;

    /**
     * This index picks the folder published on first load. The load callbacks read this entry
     * without a size check, so each loaded list is expected to hold at least one folder.
     */
    public final int defaultVideo = 0;
    public final int defaultImage = 0;

    /**
     * 所有资源
     */
    public ArrayList<AlbumFolder> albumFoldersMedia;
    /**
     * Index into albumFoldersMedia of the last picked folder. It survives rebuilds by
     * setMediaResourceFolder and marks the highlighted row when the folder panel opens.
     */
    public int mediaSelectedPosition;

    /**
     * 视频资源
     */
    public ArrayList<AlbumFolder> albumFoldersVideo;
    /**
     * Selected index into albumFoldersVideo, playing the same role for the video page.
     */
    public int videoFolderSelect;

    /**
     * 照片资源
     */
    public ArrayList<AlbumFolder> albumFoldersImage;
    /**
     * Selected index into albumFoldersImage, used both by the image page and, in modes 2, 8, 20
     * and 21, by page 1.
     */
    public int imageFolderSelect;

    /**
     * Launch mode taken from the add_resource_from argument, 0 when absent. It decides which pages
     * exist, which albums are loaded and which folder list page 1 uses.
     */
    public int currentFromType;
    /**
     * Passed to every page. In mode 4 it is overwritten with 5 after page 0 is built, so only the
     * video page receives 5.
     */
    public int selectType = 0;

    public String templateId;
    public String templateName;

    /**
     * Created in initData through ViewModelProvider(this), so it is scoped to this fragment.
     * Folder contents are handed out by setting its LiveData values.
     */
    public TemplateViewModel addResourceViewModel;

    /**
     * 初始化滑动指示器
     */
    private void initMagicIndicator(List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list gives an empty indicator instead of throwing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator pagerIndicator = new LinePagerIndicator(context);
                pagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                pagerIndicator.setColors(Color.parseColor("#FF6654"));
                return pagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context);
                commonPagerTitleView.setText(titles.get(index));
                commonPagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                commonPagerTitleView.setSelectedColor(Color.WHITE);
                commonPagerTitleView.setTextAppearance(R.style.TabPhotoAlbumTextAppearance);
                // A title tap moves the ViewPager. Swipes move the indicator in turn through
                // ViewPagerHelper.bind below.
                commonPagerTitleView.setOnClickListener(v -> {
                    viewPager.setCurrentItem(index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                return commonPagerTitleView;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        //        tab 与 viewpager 绑定
        ViewPagerHelper.bind(tabLayout, viewPager);
    }

    /**
     * 填充viewpager
     */
    private void initViewPager(List<Fragment> contentViews, List<String> titles) {
        // Using the child fragment manager keeps the pages owned by this fragment rather than by
        // the activity.
        TitledFragmentAdapter titledFragmentAdapter = new TitledFragmentAdapter(getChildFragmentManager(),
                1, contentViews, titles);

        viewPager.setAdapter(titledFragmentAdapter);

        // There are at most three pages, so a limit of 3 keeps every page's fragment alive while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of exactly 0 means the pager rests on position. Folder data is
                // therefore refreshed when a page settles, not on each drag frame.
                if (positionOffset == 0) {
                    // Page 0 mixes images and videos, so the combined list is rebuilt from the
                    // latest image and video lists before the remembered selection is published
                    // again.
                    if (position == 0) {// 图片，视频
                        setMediaResourceFolder();
                        changeMediaFolder(mediaSelectedPosition);
                    } else if (position == 1) {// 视频
                        // In these modes initContentView makes page 1 the image page; in other
                        // modes it is the video page.
                        if (currentFromType == 2
                                || currentFromType == 20
                                || currentFromType == 21
                                || currentFromType == 8) {
                            changeImageFolder(imageFolderSelect);
                        } else {
                            changeVideoFolder(videoFolderSelect);
                        }
                    } else if (position == 2) {// 图片
                        changeImageFolder(imageFolderSelect);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {

            }
        });

        // Mode 6 falls into the three-page branch of initContentView, so index 2 is the image
        // page.
        if (currentFromType == 6 || currentFromType == MenuType.HOME_ALBUM) {
            viewPager.setCurrentItem(2, true);
        }

        initMagicIndicator(titles);
    }

    /**
     * Replaces the video list with the presenter result. It then publishes the first folder's
     * files through getImages, the same LiveData that changeVideoFolder sets.
     */
    public void callVideoResourceSuccess(ArrayList<AlbumFolder> albumFolders) {
        albumFoldersVideo.clear();
        albumFoldersVideo.addAll(albumFolders);
        AlbumFolder defaultFolder = albumFoldersVideo.get(defaultVideo);
        addResourceViewModel.getImages().setValue(defaultFolder.getAlbumFiles());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_album;
    }

    @Override
    public void initContentView(View view) {
        // The layout root must be a ConstraintLayout, because the folder panel is later added to
        // it and removed from it.
        rootView = (ConstraintLayout) view;
        String resAll = getResources().getString(R.string.add_resource_all);
        String resVideo = getResources().getString(R.string.add_resource_video);
        String resImage = getResources().getString(R.string.add_resource_image);

        Bundle bundle = getArguments();
        if (bundle != null) {
            currentFromType = bundle.getInt("add_resource_from", 0);
            selectType = bundle.getInt("add_resource_select_type");
            templateId = bundle.getString("add_resource_template_id");
            templateName = bundle.getString("add_resource_template_name");
        }

        // True only in mode 3. It is passed only to pages built with the long form of newInstance.
        boolean hasSelectedClip = currentFromType == 3;

        List<Fragment> contentViews = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Modes 2, 8, 20 and 21 get two pages: all media, then images (type 1). There is no video
        // page, and initData skips loading video albums for the same modes.
        if (currentFromType == 2 || currentFromType == 8 || currentFromType == 20 || currentFromType == 21) {
            contentViews.add(ShowResourceFragment.newInstance(0, selectType, templateId, templateName, hasSelectedClip));
            titles.add(resAll);
            contentViews.add(ShowResourceFragment.newInstance(1, selectType));
            titles.add(resImage);
        } else {
            // Mode 4 and HOME_SPEED get all media plus a video page (type 2), with no image page.
            // For example, in mode 4 with selectType 1, page 0 is built with 1, then selectType
            // becomes 5 and the video page gets 5.
            if (currentFromType == 4 || currentFromType == MenuType.HOME_SPEED) {
                contentViews.add(ShowResourceFragment.newInstance(0, selectType, templateId, templateName, hasSelectedClip));
                titles.add(resAll);

                if (currentFromType == 4) {
                    selectType = 5;
                }
                contentViews.add(ShowResourceFragment.newInstance(2, selectType));
                titles.add(resVideo);

            } else {
                // All other modes get all media, video and image, in that order. The position
                // checks in onPageScrolled and showAlbumFolderView rely on this order.
                contentViews.add(ShowResourceFragment.newInstance(0, selectType, templateId, templateName, hasSelectedClip));
                contentViews.add(ShowResourceFragment.newInstance(2, selectType, templateId, templateName, hasSelectedClip));
                contentViews.add(ShowResourceFragment.newInstance(1, selectType, templateId, templateName, hasSelectedClip));
                titles.add(resAll);
                titles.add(resVideo);
                titles.add(resImage);
            }
        }
        initViewPager(contentViews, titles);
    }

    @Override
    public void initData() {
        // initData reads currentFromType, which initContentView sets from the arguments. It
        // therefore relies on initContentView having run first.
        addResourceViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        addResourceViewModel.resetSelectionCounts();

        albumFoldersMedia = new ArrayList<>();

        albumFoldersVideo = new ArrayList<>();
        albumFoldersImage = new ArrayList<>();

        // Video albums are requested only for modes that have a video page. The request is
        // composed with bindToLifecycle, which ties it to this fragment's lifecycle.
        if (currentFromType != 8 && currentFromType != 20 && currentFromType != 21 && currentFromType != 2) {
            mPresenter.loadVideoAlbums().compose(bindToLifecycle())
                    .subscribe(this::callVideoResourceSuccess);
        }

        // Image albums are skipped for mode 4 and HOME_SPEED, which have no image page.
        if (currentFromType != 4 && currentFromType != MenuType.HOME_SPEED) {
            mPresenter.loadImageAlbums().compose(bindToLifecycle())
                    .subscribe(this::callImageResourceSuccess);
        }
    }

    @Override
    public AlbumPresenter initPresenter() {
        return new AlbumPresenter();
    }

    /**
     * Works like callVideoResourceSuccess for images. The first image folder's files go to
     * getSelectedVideos, the LiveData that changeImageFolder also sets.
     */
    public void callImageResourceSuccess(ArrayList<AlbumFolder> albumFolders) {
        albumFoldersImage.clear();
        albumFoldersImage.addAll(albumFolders);
        AlbumFolder defaultFolder = albumFoldersImage.get(defaultImage);
        addResourceViewModel.getSelectedVideos().setValue(defaultFolder.getAlbumFiles());
    }

    /**
     * Does nothing until setMediaResourceFolder has filled the combined list. Otherwise it records
     * position, shows the folder's bucket name as the activity tab title and publishes the
     * folder's files through getVideos2. position must be a valid index into albumFoldersMedia.
     */
    public void changeMediaFolder(int position) {
        if (albumFoldersMedia.size() > 0) {

            mediaSelectedPosition = position;
            AlbumFolder albumFolder = albumFoldersMedia.get(position);
            ((AddResourceActivity) getActivity()).setTabTitle(albumFolder.getBucketName());

            addResourceViewModel.getVideos2().setValue(albumFolder.getAlbumFiles());

        }
    }

    /**
     * Works the same way for albumFoldersImage, publishing through getSelectedVideos. It is a
     * no-op before the image load completes.
     */
    public void changeImageFolder(int position) {

        if (albumFoldersImage.size() > 0) {
            imageFolderSelect = position;
            AlbumFolder albumFolder = albumFoldersImage.get(position);
            ((AddResourceActivity) getActivity()).setTabTitle(albumFolder.getBucketName());
            addResourceViewModel.getSelectedVideos().setValue(albumFolder.getAlbumFiles());

        }

    }

    /**
     * Works the same way for albumFoldersVideo, publishing through getImages. It is a no-op before
     * the video load completes.
     */
    public void changeVideoFolder(int position) {
        if (albumFoldersVideo.size() > 0) {
            videoFolderSelect = position;
            AlbumFolder albumFolder = albumFoldersVideo.get(position);
            ((AddResourceActivity) getActivity()).setTabTitle(albumFolder.getBucketName());

            addResourceViewModel.getImages().setValue(albumFolder.getAlbumFiles());

        }
    }


    /**
     * 判断相册文件夹选择界面是否弹出
     *
     * @return true:弹出 false:未弹出
     */
    public boolean hasAlbumFolderView() {
        // The tag that showAlbumFolderView assigns is the only record of whether the panel is
        // open.
        View view = rootView.findViewWithTag("dialog_album_folder");
        return view != null;
    }

    /**
     * 移除相册文件夹选择界面
     */
    private void removeAlbumFolderView(View view) {
        // Animated removal that also tells the activity to rotate its tab icon back. It is used
        // when the panel closes from its background, from a folder pick or from a second toggle.
        TransitionManager.beginDelayedTransition(rootView, new Slide(Gravity.TOP));
        rootView.removeView(view);
        ((AddResourceActivity) getActivity()).rotateTabIcon(false);
    }

    /**
     * Does nothing when the panel is absent. Unlike the overload above, it leaves the activity's
     * tab icon unchanged.
     */
    public void removeAlbumFolderView() {
        View view = rootView.findViewWithTag("dialog_album_folder");
        if (view != null) {
            TransitionManager.beginDelayedTransition(rootView, new Slide(Gravity.TOP));
            rootView.removeView(view);
        }
    }

    /**
     * 处理文件夹view相关操作
     */
    public boolean showAlbumFolderView() {
        // Toggles the panel: it returns true when this call added the panel and false when it
        // removed an open one.
        boolean isShowed = false;
        View view = rootView.findViewWithTag("dialog_album_folder");
        if (view == null) {
            isShowed = true;
            // Inflated without a parent; the layout params are supplied when the view is added
            // below.
            final View albumFolderView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_resource_folder, null);
            albumFolderView.setTag("dialog_album_folder");
            // Tapping the panel's background closes it without changing the selection.
            albumFolderView.findViewById(R.id.background).setOnClickListener(v -> {
                removeAlbumFolderView(albumFolderView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            RecyclerView rvAlbumFolder = (RecyclerView) albumFolderView.findViewById(R.id.rv_resource_folder);
            AlbumFolderAdapter albumFolderAdapter = null;
            // The page index is captured once here. The selection listener uses this value, so a
            // pick applies to the page that was showing when the panel opened.
            int currentViewPosition = viewPager.getCurrentItem();
            if (currentViewPosition == 0) {

                // The combined list is rebuilt so the panel reflects the latest loads, with
                // mediaSelectedPosition highlighted.
                setMediaResourceFolder();
                albumFolderAdapter = new AlbumFolderAdapter(getContext(), albumFoldersMedia, mediaSelectedPosition);
            }else if (currentViewPosition == 1) {
                if (currentFromType == 8
                        || currentFromType == 20
                        || currentFromType == 21
                        || currentFromType == 2) {
                    albumFolderAdapter = new AlbumFolderAdapter(getContext(), albumFoldersImage, imageFolderSelect);
                } else {
                    albumFolderAdapter = new AlbumFolderAdapter(getContext(), albumFoldersVideo, videoFolderSelect);
                }

            } else if (currentViewPosition == 2) {
                albumFolderAdapter = new AlbumFolderAdapter(getContext(), albumFoldersImage, imageFolderSelect);
            }

            // For a page index outside 0 to 2 the adapter stays null. The list is then empty and
            // no selection listener is attached.
            rvAlbumFolder.setAdapter(albumFolderAdapter);

            if (albumFolderAdapter != null) {
                albumFolderAdapter.setOnFolderSelectedListener(position -> {
                    if (currentViewPosition == 0) {
                        changeMediaFolder(position);
                    } else if (currentViewPosition == 1) {
                        if (currentFromType == 8
                                || currentFromType == 20
                                || currentFromType == 21
                                || currentFromType == 2) {
                            changeImageFolder(position);
                        } else {
                            changeVideoFolder(position);
                        }
                    } else if (currentViewPosition == 2) {
                        changeImageFolder(position);
                    }
                    // After any pick, the panel slides away and the tab icon is reset.
                    removeAlbumFolderView(albumFolderView);
                });
            }

            // Calling beginDelayedTransition before addView makes the insertion animate as a slide
            // from the top edge.
            TransitionManager.beginDelayedTransition(rootView, new Slide(Gravity.TOP));
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            rootView.addView(albumFolderView, layoutParams);
        } else {
            // The panel was already open, so this call closes it and the method returns false.
            removeAlbumFolderView(view);
        }
        return isShowed;
    }

    /**
     * Rebuilds albumFoldersMedia from scratch, so repeated calls do not pile up entries. Entry 0
     * is a new folder named by add_resource_album that gathers the files of the first image folder
     * and the first video folder; the full image and video lists follow. Example: images [A, B]
     * and videos [C] give [X(A files + C files), A, B, C], so media index 2 is B. A list is merged
     * only when mPresenter.hasAlbumFiles accepts it.
     */
    private void setMediaResourceFolder() {
        albumFoldersMedia.clear();
        AlbumFolder albumFolder = new AlbumFolder();
        albumFolder.setBucketName(getString(R.string.add_resource_album));
        albumFoldersMedia.add(albumFolder);
        if (mPresenter.hasAlbumFiles(albumFoldersImage)) {
            albumFolder.addAlbumeFiles(albumFoldersImage.get(0).getAlbumFiles());
            albumFoldersMedia.addAll(albumFoldersImage);
        }
        if (mPresenter.hasAlbumFiles(albumFoldersVideo)) {
            albumFolder.addAlbumeFiles(albumFoldersVideo.get(0).getAlbumFiles());
            albumFoldersMedia.addAll(albumFoldersVideo);
        }
    }
}
