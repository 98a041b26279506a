/*
 * Lets the user pick a camera capture effect from a horizontal list grouped under category tabs,
 * apply it to the shared NvsStreamingContext, and move a 0 to 100 seek bar whose value is shown in
 * a label and posted on the camera_filter bus. Loading runs in stages: onLazyLoad reads the preset
 * items, loadCategoryData then fetches the remote categories, and loadRemoteProps fetches each
 * category's items, with handleByIndex appending them in the order the categories were returned.
 * mAssetsItems is the flat list behind the adapter, and mCategories maps each tab's category to
 * the index of its first item, which links tab taps to list positions and list scrolling back to
 * tabs. The selected position and the applied-effect flags are kept in PreferenceUtil, so
 * refreshUI can restore a selection and removeAllFilterFx can choose which capture effects to
 * keep.
 */
package com.cydalin.videap.module.camera.effect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.FilterItem;
import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ColorUtils;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.assets.AssetsHelper;
import com.cydalin.videap.assets.request.AssetsDownloadTask;
import com.cydalin.videap.assets.request.AssetsQuery;
import com.cydalin.videap.module.camera.CameraViewModel;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.CalibrationSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import download.core.api.DownloadCallback;
import download.core.api.DownloadTask;

/**
 * The fragment is its own tab listener, so the scroll listener can detach and reattach this same
 * instance around its tab calls.
 */
public class CameraEffectDialog extends BaseFragment
      implements TabLayout.OnTabSelectedListener {
      
      private static final String TAG = CameraEffectDialog.class.getSimpleName();
      private RecyclerView mRecyclerView;
      
      private CalibrationSeekBar mSeekBar;
      
      /**
       * Gets onDismiss when the confirm button is tapped and onHostDestroy from onDestroy; it may
       * be null, and both call sites check for that.
       */
      private DismissListener onDismissListener;
      
      /**
       * Capture effect passed in by the host and published to the view model in initView;
       * addEffect replaces it whenever it appends a new effect. The no-argument constructor leaves
       * it null.
       */
      private NvsCaptureVideoFx mCurCaptureVideoFx;

    
      /**
       * Preference key for the selected list position; -1 means nothing is selected.
       */
      public static final String SELECT_CAMERA_EFFECT = "select_camera_effect";
    
    
      private LinearLayoutManager mLayoutManager;
    
      private CameraViewModel cameraViewModel;
    
      /**
       * Position of the last tab chosen through onTabSelected; getCurrentTab reads it for tracking
       * labels.
       */
      private int pageIndex;
    
      private TabLayout mTabLayout;
    
      private ImageView mIvClear;
    
      private ImageView mIvYes;
      
      private NvsStreamingContext mStreamingContext;
    
      private TextView mTvShapeTextStart;
    
      private TextView mTvShapeTextEnd;
      
      private boolean mIsHotEntrance = false;
    
      /**
       * Preset items with exactly this name are left out of the list in loadLocalProps.
       */
      private static final String NO_NEED_ITEM = "Become Clear";
    
      private CameraEffectAdapter cameraEffectAdapter;
    
      /**
       * Preference flag that addEffect sets true and the clear button sets false;
       * removeAllFilterFx reads it to decide which capture effect slots to keep.
       */
      public static final String EFFECT_EXIST = "effect_exist";
    
      public static final String CLEAR_ALL_EFFECT = "clear_all_effect";
    
      private TextView mTvProgressNumber;
    
      /**
       * Set true when a tap starts a download. A later tap on a preset or downloaded item sets it
       * false, so a download that finishes afterwards no longer applies its effect.
       */
      private boolean needShowNew = true;

    
      /**
       * Key in mLoadingCategory of the next remote category that handleByIndex may append;
       * categories whose items arrive early wait until it reaches them.
       */
      private int mCurrentLoadIndex = 0; // 当前执行到的Index
      /**
       * Adapter position of the selected item, or -1, mirrored into the SELECT_CAMERA_EFFECT
       * preference.
       */
      private int lastSelectPosition = -1;
      private boolean selectedHere; // 本次点击选中（非恢复的保存位置）
      private TextView mTvTitle;

    
      /**
       * Preference key that stores the id of the last packaged effect applied.
       */
      private static final String EFFECT_ITEM = "effect_ID";

      public CameraEffectDialog(NvsCaptureVideoFx curCaptureVideoFx , boolean isHot) {
        this.mCurCaptureVideoFx = curCaptureVideoFx;
        this.mIsHotEntrance = isHot;
      }

      /**
       * Leaves mCurCaptureVideoFx null and the hot flag false.
       */
      public CameraEffectDialog() {

      }

      @Override
      protected int initRootView() {
            return R.layout.dialog_camera_effect;
      }

      @Override
      protected void initArguments(Bundle arguments) {
    
      }

      @Override
      protected void initView() {
            mStreamingContext = NvsStreamingContext.getInstance();
    
            mTabLayout = findViewById(R.id.tab_layout);
            mRecyclerView = findViewById(R.id.rv_view);
    
            mSeekBar = findViewById(R.id.sb_progress);
            mTvProgressNumber = findViewById(R.id.tv_progress_number);
    
            mTvShapeTextStart = findViewById(R.id.shape_text_start);
            mTvShapeTextEnd = findViewById(R.id.shape_text_end);
    
            mTvTitle = findViewById(R.id.tv_filter_title);
    
            mIvClear = findViewById(R.id.iv_clear);
            mIvYes = findViewById(R.id.iv_yes);
    
            mTvTitle.setText(R.string.camera_effect);
            // initTabPages must run before refreshUI, because refreshUI updates the selection only
            // when the adapter exists.
            initTabPages();
            initSeekBar();
            initEventBusAndData();
    
    
            refreshUI();
      }

      @Override
      protected void initListener() {
            mIvClear.setOnClickListener(this::onClick);
            mIvYes.setOnClickListener(this::onClick);
      }

    
      @Override
      protected void onLazyLoad() {
            // Nothing loads until this hook runs, so the adapter created in initView starts empty
            // and fills once the preset callback arrives.
            loadLocalProps();
      }

      @SuppressLint("NonConstantResourceId")
      @SensorsDataInstrumented
      public void onClick(View v) {
            switch (v.getId()) {
                  case R.id.iv_clear:
                        // -1 is stored first so the refreshUI call below reads no selection and
                        // passes -1 to the adapter.
                        PreferenceUtil.putInt(SELECT_CAMERA_EFFECT,-1);
                        removeAllFilterFx();
                        refreshUI();
        
                        // EFFECT_EXIST is reset only after removeAllFilterFx has run, because that
                        // method reads the old value to choose which slots to keep.
                        PreferenceUtil.putBoolean(EFFECT_EXIST,false);
                        break;
                  case R.id.iv_yes:
                        // The apply event is tracked before the listener runs, while
                        // lastSelectPosition and pageIndex still hold this fragment's state.
                        trackApplyEvent();
                        if(onDismissListener != null){
                              onDismissListener.onDismiss();
                        }
                        break;
      
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }

      private void initEventBusAndData() {
            // The view model comes from a provider owned by this fragment, not the activity.
            cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
            cameraViewModel.getCaptureVideoFx().setValue(mCurCaptureVideoFx);
      }



    
      @SuppressLint("ClickableViewAccessibility")
      private void initSeekBar() {
            // The listener is attached only after the starting value of 50 is set, so that value
            // posts nothing to the bus and leaves the number label unset.
            mSeekBar.setProgress(50);
            mSeekBar.setMax(100);
      
            mTvShapeTextStart.setText("0");
            mTvShapeTextEnd.setText("100");

        
            mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
                  @Override
                  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        changePosition(progress, mTvProgressNumber, seekBar);
                        // Every change, including ones not made by the user, is posted as the raw
                        // 0 to 100 progress.
                        LiveEventBus.get("camera_filter").post(progress);
                  }
        
            });
      }

    
      /**
       * Puts the progress in the label and writes position/max plus a correction of (max/2 -
       * position)*0.1/max into the layout param z, where max/2 uses integer division. With max
       * 100, progress 0 gives 0 + 50*0.1/100 = 0.05, progress 50 gives 0.5, and progress 100 gives
       * 1.0 - 0.05 = 0.95.
       */
      private void changePosition(int position, TextView textView, SeekBar seekBar) {
        textView.setText(String.valueOf(position));
        ConstraintLayout.b layoutParams = (ConstraintLayout.b) textView.getLayoutParams();
        int maxZeroOffset = seekBar.getMax() + 0;
        layoutParams.z = position * 1.0f / seekBar.getMax()
              + (maxZeroOffset / 2 - position) * 0.1f / seekBar.getMax();
        textView.setLayoutParams(layoutParams);
      }

    
      /**
       * Restores the selection from the preference rather than the field, so it also picks up
       * positions that the hot-item insert has shifted. The call on h runs only for a real
       * position of 0 or more.
       */
      public void refreshUI() {
            lastSelectPosition = PreferenceUtil.getInt(SELECT_CAMERA_EFFECT,-1);
        if (cameraEffectAdapter != null) {
            cameraEffectAdapter.setSelectPosition(lastSelectPosition);
          if (lastSelectPosition >= 0 && mRecyclerView != null) {
            mRecyclerView.h(lastSelectPosition);
          }
        }
      }

    
      @Override
      public void onDestroy() {
            super.onDestroy();
            if(onDismissListener != null){
                  onDismissListener.onHostDestroy();
            }
      }
    
      private void initTabPages() {
            // Any exception while wiring the list and tabs is printed and swallowed, and the later
            // setup steps in initView still run.
            try {
                  mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            
                  mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                  mRecyclerView.setLayoutManager(mLayoutManager);
            
                  cameraEffectAdapter = new CameraEffectAdapter(getContext() , 0);
                  mRecyclerView.setAdapter(cameraEffectAdapter);
            
                  cameraEffectAdapter.setOnItemClickListener(new CameraEffectAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, AssetsItem item, int position) {
                  
                              // Taps on a missing item, or on one whose cover is still loading,
                              // are ignored and leave the selection unchanged.
                              if (item == null)
                                    return;
                              if (item.isCoverLoading()) {
                                    return;
                              }
                              // The selection is stored before the effect is applied, so the
                              // preference already holds this position even when the item must be
                              // downloaded first.
                              lastSelectPosition = position;
                              selectedHere = true;
                              PreferenceUtil.putInt(SELECT_CAMERA_EFFECT, lastSelectPosition);
                              if (item.isPreset()) {
                                    //本地
                                    needShowNew = false;
                                    addEffect(item);
                              }else if (item.isDownloaded()) {
                                    needShowNew = false;
                                    item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                                    addEffect(item);
                              } else {
                                    // Set true before the download starts so onDownloadComplete
                                    // applies this item, unless another tap clears the flag first.
                                    needShowNew = true;
                                    downloadAssets(position, item);
                                    TrackEventUtil.trackEvent("camera_data" , "camera_effect_download" , null ,null);
                              }
                        }
                  });
            
                  //tab点击事件
                  mTabLayout.addOnTabSelectedListener(this);
                  // Keeps the tab strip in step with the list. The item at the position from H()
                  // gives a category slug, and that slug's position in mCategories becomes the tab
                  // index; if J() equals the last item index, the last tab is used instead.
                  mRecyclerView.addOnScrollListener(
                        new RecyclerView.t() {
                              @Override
                              public void a(RecyclerView recyclerView, int newState) {
                                    if (mLayoutManager == null)
                                          return;
                                    if (mAssetsItems == null)
                                          return;
                                    if (mCategories == null)
                                          return;
                              
                                    int position = mLayoutManager.H();
                                    // A position outside the item list, such as -1, ends the sync
                                    // without touching the tabs.
                                    if (position < 0 || mAssetsItems.size() <= position)
                                          return;
                                    String slug = mAssetsItems.get(position).getCategorySlug();
                                    if (TextUtils.isEmpty(slug))
                                          return;
                              
                                    // The index is a position in mCategories, the same order in
                                    // which bindTabData adds tabs; a slug that is not found falls
                                    // back to the first tab.
                                    int index = findCategoryIndex(mCategories, slug);
                                    if (index < 0) {
                                          index = 0;
                                    }
                              
                                    int lastVisibleItem = mLayoutManager.J();
                                    int tabCount = mTabLayout.getTabCount();
                              
                                    // This fragment is removed as a tab listener around the tab
                                    // calls below, so onTabSelected cannot respond to them, and it
                                    // is added back afterwards.
                                    mTabLayout.removeOnTabSelectedListener(CameraEffectDialog.this);
                                    // Example: with 30 items, J() returning 29 picks the last tab
                                    // even when H() points at an item of an earlier category.
                                    if (lastVisibleItem == mAssetsItems.size() - 1) {
                                          mTabLayout.c(mTabLayout.a(tabCount - 1));
                                    } else {
                                          mTabLayout.c(mTabLayout.a(index));
                                    }
                              
                                    mTabLayout.addOnTabSelectedListener(CameraEffectDialog.this);
                              }
                        });
            } catch (Exception ex) {
                  ex.printStackTrace();
            }
      }
    
      /**
       * 下载
       */
      private void downloadAssets(final int position, final AssetsItem assetsItem) {
            // The download callbacks update the item's status and progress and pass the position
            // captured at tap time to the adapter's c. Only onDownloadComplete applies the effect.
            AssetsDownloadTask assetsDownloadTask = new AssetsDownloadTask(9, assetsItem.getId(), assetsItem.getCategoryName(), new DownloadCallback<AssetsItem>() {
            
                  @Override
                  public void onDownloadStart(DownloadTask task) {
                        assetsItem.setDownloadStatus(2);
                        cameraEffectAdapter.c(position);
            
                  }
            
                  @Override
                  public void onDownloading(DownloadTask task, int percent) {
                        assetsItem.setDownloadStatus(2);
                        assetsItem.setProgress(percent);
                        cameraEffectAdapter.c(position);
            
                  }
            
                  @Override
                  public void onDownloadError(DownloadTask task, Throwable e) {
                        // Error and cancel leave the item in the same state: status 1 with
                        // progress 0.
                        assetsItem.setDownloadStatus(1);
                        assetsItem.setProgress(0);
                        cameraEffectAdapter.c(position);
            
                  }
            
                  @Override
                  public void onDownloadCanceled(DownloadTask task) {
                        assetsItem.setDownloadStatus(1);
                        assetsItem.setProgress(0);
                        cameraEffectAdapter.c(position);
            
                  }
            
                  @Override
                  public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                        // The result supplies the final id and local path, and addEffect uses that
                        // id when it appends the packaged effect.
                        assetsItem.setId(result.getId());
                        assetsItem.setDownloadStatus(8);
                        assetsItem.setProgress(100);
                        assetsItem.setLocalPath(result.getLocalPath());
                        cameraEffectAdapter.c(position);
              
                        // The effect is applied only if no preset or downloaded item was tapped
                        // after this download began, because those taps set needShowNew to false.
                        if(needShowNew){
                              addEffect(assetsItem);
                        }
                        TrackEventUtil.trackEvent("camera_data" , "camera_effect_download_suc" , null ,null);
            
                  }
            });
            AssetsLoadManager.getInstance().download(9, assetsDownloadTask);
      }
    
      /**
       * 隐藏 显示进度读条
       */
      private void isShowProgress(boolean show) {
            // The two range labels, the seek bar and the number label are shown or hidden as one
            // group.
            if (show) {
                  mTvShapeTextStart.setVisibility(View.VISIBLE);
                  mTvShapeTextEnd.setVisibility(View.VISIBLE);
                  mSeekBar.setVisibility(View.VISIBLE);
                  mTvProgressNumber.setVisibility(View.VISIBLE);
            } else {
                  mTvShapeTextStart.setVisibility(View.GONE);
                  mTvShapeTextEnd.setVisibility(View.GONE);
                  mSeekBar.setVisibility(View.GONE);
                  mTvProgressNumber.setVisibility(View.GONE);
            }
      }
      //数据
      private SparseArray<AssetsCategory> mCategories = new SparseArray<>();
      private List<AssetsItem> mAssetsItems = new ArrayList<>();
      /**
       * Number of items (the none entries plus the presets) in front of the slot where hot items
       * are inserted.
       */
      private int hotCount = 0;
    
      /**
       * 查找分类 slug 出现在哪里
       */
      private int findCategoryIndex(SparseArray<AssetsCategory> categories, String categorySlug) {
            if (categories == null) {
                  return -1;
            }
            synchronized (categories) {
                  for (int i = 0; i < categories.size(); i++) {
                        String slug = categories.valueAt(i).getSlug();
                        if (TextUtils.equals(categorySlug, slug)) {
                              return i;
                        }
                  }
            }
      
            return -1;
      }
    
      /**
       * 加载本地特效
       *  默认Category 和列表
       */
      private void loadLocalProps() {
        // The preset callback builds the list from the none entries and the presets, and only then
        // starts loadCategoryData, so remote loading never begins before the presets are in place.
        // If the presets fail, the failure handler does nothing and no remote loading starts.
        AssetsLoadManager.getInstance()
            .loadPreset(9,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                  @Override
                  public void onLoadAssetsSuccess(int requestId, String categoryName, int status,
                      List<AssetsItem> result) {
                        initDefaultDate();
                        synchronized (mAssetsItems) {
                              if (result != null) {
                                    for (AssetsItem assetsItem : result) {
                                          if(NO_NEED_ITEM.equals(assetsItem.getName())){
                                                continue;
                                          }
                                          assetsItem.setBackgroundColor(
                                                ColorUtils.getBackgroundColor(1));
                                          mAssetsItems.add(assetsItem);
                                    }
                              }
                              // hotCount is taken after the presets are appended, so hot items are
                              // later inserted right after them.
                              hotCount = mAssetsItems.size();
                              cameraEffectAdapter.setData(mAssetsItems);
                              cameraEffectAdapter.e();
                              bindTabData();
                  
                              loadCategoryData();
                        }
                  }
          @Override
                  public void onLoadAssetsFailure(int requestId, String msg, int errorCode, Throwable e) {
                  }
                });
      }
    
      private void initDefaultDate() {
            // Puts the none category at key 0, matching the none items added to the front of
            // mAssetsItems; each part is skipped when its helper returns null.
            AssetsCategory effectNoneCategory = AssetsHelper.getEffectNoneCategory(getContext());
            if (effectNoneCategory != null) {
                  mCategories.append(0, effectNoneCategory);
            }
            List<AssetsItem> list = AssetsHelper.getEffectNoneList(getContext());
            if (list != null) {
                  mAssetsItems.addAll(list);
            }
      }
    
      /**
       * Load category data
       */
      private void loadCategoryData() {
        // Each returned category is stored in mLoadingCategory under its response position, and
        // its items are requested. mCurrentLoadIndex is reset so that handleByIndex starts from
        // the first category. A null result or a failure stops remote loading with no further
        // action.
        AssetsQuery query = new AssetsQuery();
        query.setType(9);
        AssetsLoadManager.getInstance()
            .loadNetwork(9,
                query,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
                  @Override
                  public void onLoadAssetsSuccess(int requestId, String tag, int total,
                      List<AssetsCategory> result) {
                        if (result == null) {
                              return;
                        }
                        for (int i = 0; i < result.size(); i++) {
                              mLoadingCategory.append(i, result.get(i));
                        }
                        mCurrentLoadIndex = 0;
                        for (AssetsCategory category : result) {
                              // All item requests are issued together, and handleByIndex does not
                              // rely on their callbacks arriving in request order.
                              loadRemoteProps(category.getSlug());
                        }
                  }
          @Override
                  public void onLoadAssetsFailure(int requestId, String tag, int total, Throwable e) {
                  }
                });
      }
    
      /**
       * Load props data
       * @param slug  Category slug
       */
      private void loadRemoteProps(String slug) {
        // Handles one category's items while holding the mAssetsItems lock. A tag of hot, in any
        // case, inserts the items right after the presets; any other tag stores a filtered list on
        // the matching loading category and lets handleByIndex append it in turn.
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(9);
        assetsQuery.setSlug(slug);
        AssetsLoadManager.getInstance()
            .loadAssetsByCategory(9,
                assetsQuery,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                  @Override
                  public void onLoadAssetsSuccess(int requestId, String tag, int total,
                      List<AssetsItem> result) {
                        synchronized (mAssetsItems) {
                              // An empty tag or a null result ends the callback before the adapter
                              // and selection are refreshed.
                              if (TextUtils.isEmpty(tag)) {
                                    return;
                              }
                              if (result == null) {
                                    return;
                              }
                              if ("hot".equals(tag.toLowerCase())) {
                                    //热门
                                    AssetsCategory currCategory = mLoadingCategory.get(mCurrentLoadIndex);
                                    if (currCategory != null && currCategory.isHot()) {
                                          mCurrentLoadIndex++;
                                    }
                                    if (result != null) {
                                          for (AssetsItem assetsItem : result) {
                                                //设置颜色背景
                                                assetsItem.setBackgroundColor(
                                                      ColorUtils.getBackgroundColor(1));
                                          }
                                          // Example: with 3 none items and 4 presets, hotCount is
                                          // 7, so the hot items take positions from 7 onward and
                                          // every later item moves back by their count.
                                          mAssetsItems.addAll(hotCount,result);
                                      int localcount = result.size();
                                          // A selection tapped before the hot items arrived moves
                                          // with the items after them.
                                          if (selectedHere && lastSelectPosition >= hotCount) {
                                                // Example: a tap at position 9 followed by 5 hot
                                                // items is stored as position 14, which refreshUI
                                                // then reads back.
                                                lastSelectPosition += localcount;
                                                PreferenceUtil.putInt(SELECT_CAMERA_EFFECT, lastSelectPosition);
                                          }
                                          //修改分类的下标，主要是增加了本地内置特效后的下标乱了
                                          if (mCategories.size() > 1) {
                                                // Key 0 is replaced with the builtin effect
                                                // category, and every other key moves by the hot
                                                // count; with 5 hot items, a category at key 12
                                                // moves to key 17.
                                                SparseArray<AssetsCategory> newCategories = new SparseArray<>();
                                                newCategories.append(0,
                                                      EffectHelper.getBuiltinEffectCategory(getContext()));
                                                for (int i = 1; i < mCategories.size(); i++) {
                                                      int key = mCategories.keyAt(i);
                                                      newCategories.append(key + localcount,
                                                            mCategories.valueAt(i));
                                                }
                                                mCategories = newCategories;
                                                bindTabData();
                                          }
                
                                    }
                                    // This runs even when the current category was not the hot
                                    // one, so any categories that arrived earlier can now be
                                    // appended.
                                    handleByIndex(mCurrentLoadIndex);
                              } else {
                                    //不是热门时
                                    int index = findCategoryIndex(mLoadingCategory, slug);
                  // The slug captured for this request finds the loading category, and items whose
                  // name contains SIG are dropped before the list is stored on it.
                  List<AssetsItem> itemList = new ArrayList<>();
                                    if (index >= 0) {
                                          for (AssetsItem item : result) {
                                                if(!item.getName().contains("SIG")){
                                                      itemList.add(item);
                                                }
                                          }
                    AssetsCategory cat = mLoadingCategory.get(index);
                    cat.setList(itemList);
                                    }
                                    //按顺序更新
                                    handleByIndex(index);
                              }
                  
                  
                              // The adapter is given the whole list again after every category
                              // response, followed by a call to e().
                              cameraEffectAdapter.setData(mAssetsItems);
                              cameraEffectAdapter.e();
                  
                              // refreshUI reads the preference, which the hot branch may have just
                              // shifted.
                              refreshUI();
                        }
                        
                  }
          @Override
                  public void onLoadAssetsFailure(int requestId, String tag, int total, Throwable e) {
                        // A failed category gets an empty list, so handleByIndex can move past it
                        // and go on to later categories.
                        int index = findCategoryIndex(mLoadingCategory, slug);
                        if (index >= 0) {
                              mLoadingCategory.get(index).setList(new ArrayList<>());
                              handleByIndex(index);
                              cameraEffectAdapter.setData(mAssetsItems);
                              cameraEffectAdapter.e();
                        }
                  }
                });
      }

    
      /**
       * Remote categories keyed by their position in the category response; each needs its list
       * from loadRemoteProps before handleByIndex can append it.
       */
      SparseArray<AssetsCategory> mLoadingCategory = new SparseArray<>();
      /**
       * Presets and hot items use color index 1, and handleByIndex raises this value before each
       * category it appends, so the first appended category uses 2.
       */
      int backgroundColorIndex = 1;
    
      /**
       * Appends remote categories strictly in response order. It acts only when index equals
       * mCurrentLoadIndex, skips hot categories, and stops at the first category whose list has
       * not arrived; that category's own callback later resumes the chain. Example: if category 2
       * arrives before category 1, it waits; when 1 arrives, 1 is appended and then 2 right after
       * it.
       */
      private void handleByIndex(int index) {
            if (mCurrentLoadIndex == index) {
                  AssetsCategory cat = mLoadingCategory.get(index);
                  if (cat == null) {
                        return;
                  }
                  if (cat.isHot()) {
                        //指向下一个
                        mCurrentLoadIndex++;
                        handleByIndex(mCurrentLoadIndex);
                        return;
                  }
        
                  List<AssetsItem> list = cat.getList();
                  if (list == null) {
                        return;
                  }
                  // The key is the current list size, which is the position the category's first
                  // item takes once the list is appended below.
                  mCategories.append(mAssetsItems.size(), cat);
                  bindTabData();
        
                  backgroundColorIndex++;
                  for (AssetsItem assetsItem : list) {
                        assetsItem.setBackgroundColor(ColorUtils.getBackgroundColor(backgroundColorIndex));
                  }
                  mAssetsItems.addAll(list);
                  //指向下一个
                  mCurrentLoadIndex++;
                  handleByIndex(mCurrentLoadIndex);
            }
      }
    
      /**
       * Calls d() on the tab layout, then adds one tab per non-null category in key order, with
       * the category's name as text and the category itself as tag.
       */
      private void bindTabData() {
            if (mTabLayout == null) {
                  return;
            }
            if (mCategories == null) {
                  return;
            }
            mTabLayout.d();
            for (int i = 0; i < mCategories.size(); i++) {
                  AssetsCategory cat = mCategories.valueAt(i);
                  if(cat == null){
                        continue;
                  }
                  mTabLayout.a(mTabLayout.b().setText(cat.getName()).setTag(cat));
            }
      }
    
      @SensorsDataInstrumented
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
            // Tracking is reported on every path, including the early returns.
            if (mLayoutManager == null) {
                  SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                  return;
            }
            if (tab == null) {
                  SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                  return;
            }
            // The tab position maps to the category key, which is the index of its first item;
            // that index is passed to the layout manager's f with 0 as the second argument.
            int position = mCategories.keyAt(tab.getPosition());
            if (position < 0) {
                  position = 0;
            }
            pageIndex = tab.getPosition();
            mLayoutManager.f(position, 0);
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            
      }
    
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }
    
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }

      /**
       * Host callbacks: onDismiss when confirm is tapped, and onHostDestroy when this fragment is
       * destroyed.
       */
      public interface DismissListener {
            void onDismiss();
            void onHostDestroy();
      }

      public void setOnDismissListener(DismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
      }


      private void removeAllFilterFx() {
            // Collects the indices of capture effects to remove, then removes them from the
            // highest index down, so the lower indices still point at the same effects.
            List<Integer> existList = new ArrayList<>();
            boolean isFilter = PreferenceUtil.getBoolean("filter_exist", false);
            boolean isEffectExist = PreferenceUtil.getBoolean(CameraEffectDialog.EFFECT_EXIST, false);
            int lastVfxAddIndex = PreferenceUtil.getInt("last_vfx_add_index", 0);
            int count = mStreamingContext.getCaptureVideoFxCount();
            for (int i = 0; i < count; i++) {
                  NvsCaptureVideoFx vfx = mStreamingContext.getCaptureVideoFxByIndex(i);
                  if (vfx == null) {
                        continue;
                  }
                  // With two effects, the filter flag set and the effect flag clear, slot 1 is
                  // kept.
                  if (count == 2 && isFilter && !isEffectExist && i == 1) {
                        continue;
                  }
                  // With three effects and both flags set, the slot named by last_vfx_add_index is
                  // kept; for a stored value of 2, slot 2 stays while slots 0 and 1 can be
                  // removed.
                  if (count == 3 && isEffectExist && isFilter) {
                        if (lastVfxAddIndex == 1 && i == 1) {
                              continue;
                        }
                        if (lastVfxAddIndex == 2 && i == 2) {
                              continue;
                        }
                  }
        
                  String name = vfx.getBuiltinCaptureVideoFxName();
                  if (name != null) {
                        // Only effects with a builtin name other than Beauty, Face Effect and AR
                        // Scene are collected; an effect whose builtin name is null is kept.
                        if (!"Beauty".equals(name) && !"Face Effect".equals(name) && !"AR Scene".equals(name)) {
                              existList.add(i);
                              Log.e("===>", "fx name: "+name);
                        }
                  }
            }
      
            if (!existList.isEmpty()) {
                  for (int i = existList.size() - 1; i >= 0; i--) {
                        mStreamingContext.removeCaptureVideoFx(existList.get(i));
                  }
            }
      }

      private void addEffect(AssetsItem asset) {
            // Existing effects are removed first, and that step reads EFFECT_EXIST before it is
            // set true below.
            removeAllFilterFx();
        // Builtin items are appended by name, and cartoon items always use the Cartoon effect with
        // their stroke and grayscale flags. Other items are appended by id, which is also stored
        // under EFFECT_ITEM.
        if (asset.getFilterMode() == FilterItem.FILTERMODE_BUILTIN) {
              String fxName = asset.getName();
              if (!TextUtils.isEmpty(fxName) && asset.isCartoon()) {
                    mCurCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx(
                          "Cartoon");
                    mCurCaptureVideoFx.setBooleanVal("Stroke Only",
                          asset.isStrokeOnly());
                    mCurCaptureVideoFx.setBooleanVal("Grayscale",
                          asset.isGrayScale());
              } else if (!TextUtils.isEmpty(fxName)) {
                    mCurCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx(
                          fxName);
              }
        } else {
              String builtinFxId = asset.getId();
              if (!TextUtils.isEmpty(builtinFxId)) {
                    mCurCaptureVideoFx = mStreamingContext.appendPackagedCaptureVideoFx(builtinFxId);
                    PreferenceUtil.putString(EFFECT_ITEM, builtinFxId);
              }
        }
        
            // Both preferences are written even when an empty name or id means nothing was
            // appended, and last_vfx_add_index is always 1 here.
            PreferenceUtil.putBoolean(EFFECT_EXIST,true);
            PreferenceUtil.putInt("last_vfx_add_index", 1);
      }


      private void trackApplyEvent(){
            // Reports the current tab label and the selected item's name; a position of -1, or one
            // past the end of the list, is reported as None.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("camera_effect_apply_type" , getCurrentTab());
            String name = "None";
            if(lastSelectPosition != -1 && mAssetsItems != null && lastSelectPosition < mAssetsItems.size()){
                  name = mAssetsItems.get(lastSelectPosition).getName();
            }
            hashMap.put("camera_effect_apply_name" , name);
            TrackEventUtil.trackEventWithParams("camera_data" , "camera_effect_apply" , hashMap);
      }


    public String getCurrentTab(){
            // Tab 0 reports the featured string. Other tabs report the name at position pageIndex
            // of mCategories when the size check passes, and an empty string otherwise.
            if(pageIndex == 0){
                  //featured
                  return ResourceUtils.getString(R.string.featured);
            }else {
                  if(mCategories != null && mCategories.size() > pageIndex - 1){
                        return mCategories.valueAt(pageIndex).getName();
                  }

            }

            return "";
    }
}
