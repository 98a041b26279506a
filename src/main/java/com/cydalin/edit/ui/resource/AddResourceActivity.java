/*
 * Lets the user pick media from an album tab and a stock tab, then passes the picks on to the step
 * chosen by the "add_resource_from" code that the static starters put in the intent. initView
 * reads the extras and maps that code to selectType. selectType decides how addResource and
 * removeResource treat a pick: keep one, keep many in selectedResources, fill the slots in
 * templateClips, or wrap one pick in templateClips and import it at once through the ClipImporter
 * singleton. The next button in onClickEvent branches on the same code. It either returns a
 * result, replaces the importer's clips, hands the list to PipSelectionManager, or validates
 * through the presenter and continues in onSelectionProcessed. Import progress comes back through
 * processListener, which is registered on the shared ClipImporter and must be removed in
 * onDestroy. Selection size and per-type counts are mirrored into ExtractViewModel live data, so
 * observers of that view model see each change.
 */
package com.cydalin.edit.ui.resource;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.splicing.SplicingEditActivity;
import com.cydalin.edit.ui.resource.bean.TemplateClipInfo;
import com.cydalin.edit.ui.resource.view.ReplaceImageDialog;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.base2.SimpleObserver;
import app.common.PermissionUtils;
import app.common.ResourceUtils;
import app.common.StorageSettingsOpener;
import app.ui.ConfirmDialog;
import app.ui.ToastUtils;
import d.q.h.d.b.s2.PipSelectionManager;
import app.dialog.ProgressDialog;
import app.dialog.LoadingDialog;
import app.clip.adapter.ClipTouchCallback;
import app.clip.adapter.ResourceSelectAdapter;
import app.clip.adapter.TemplateClipAdapter;
import app.clip.adapter.TitledFragmentAdapter;
import app.media.album.ClipImporter;
import app.media.album.ExtractViewModel;
import app.media.album.TemplateListView;
import app.media.album.TemplatePresenter;
import app.media.ui.CommonTipDialog;
import app.media.ui.SpacingItemDecoration;
import app.project.ClickUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加素材界面，由相册和稿库页面组成
 */
public class AddResourceActivity extends BaseMvpActivity<TemplatePresenter> implements TemplateListView {

    /**
     * 列表选择
     * 1：只能选择一个
     * 2：能选择多个
     * 3：填充模板片段
     * 4：选择一个有最短时长限制的片段
     * 6：选择一个后直接导入
     */
    public int selectType;

    /**
     * Source 2 maps to single selection, and its next branch returns the first pick's path with
     * result code 2.
     */
    public static void startCanvas(Activity activity) {
        startForResult(activity, 2);
    }

    /**
     * Source 3 falls into multi-selection; on next, the selection replaces ClipImporter's clips
     * and the result code is set to 3.
     */
    public static void startMainAdd(Activity activity) {
        startForResult(activity, 3);
    }

    /**
     * Source 17 uses multi-selection; showProject may append the importer's first clip and sets
     * RESULT_OK before finishing.
     */
    public static void startStore(Activity activity) {
        startForResult(activity, 17);
    }

    /**
     * Started without a result; source 1 gets multi-selection and the default next branch, which
     * validates media through the presenter.
     */
    public static void startNewProject(Activity activity) {
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 1);
        activity.startActivity(intent);
    }

    /**
     * Source 22 follows the default next path, but showProject opens MainActivity instead of
     * EditActivity for it.
     */
    public static void startDefault(Activity activity) {
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 22);
        activity.startActivity(intent);
    }

    /**
     * The request code equals the source code, so onActivityResult callers can match on it.
     * Returns false without launching when isFastDoubleClick reports a repeated tap.
     */
    public static boolean startForResult(Activity activity, int from) {
        if (ClickUtils.isFastDoubleClick()) {
            return false;
        }
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", from);
        activity.startActivityForResult(intent, from);
        return true;
    }

    /**
     * Source 4 maps to single selection; next replaces the importer's clips with that one pick.
     */
    public static void startExtractAudio(Activity activity) {
        startForResult(activity, 4);
    }

    /**
     * These picture-in-picture starters differ only in source code (1203, 1202, 1201); all map to
     * single selection and hand the pick to PipSelectionManager.
     */
    public static void startPip(Activity activity, int currentClip) {
        startWithHomePipAlbum(activity, 1203, currentClip);
    }

    public static void startPipWithClip(Activity activity, int currentClip) {
        startWithHomePipAlbum(activity, 1202, currentClip);
    }

    public static void startPipForAlbum(Activity activity, int currentClip) {
        startWithHomePipAlbum(activity, 1201, currentClip);
    }

    /**
     * currentClip travels as "add_resource_home_pip_album" and ends up in selectedPipId, which is
     * passed to PipSelectionManager on next.
     */
    public static void startWithHomePipAlbum(Activity activity, int from, int currentClip) {
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", from);
        intent.putExtra("add_resource_home_pip_album", currentClip);
        activity.startActivity(intent);
    }

    /**
     * Unlike most for-result starters, there is no double-tap guard here, so this always launches
     * and returns true.
     */
    public static boolean startWithMarketSelection(Activity activity, MarketSelectedBean marketSelectedId) {
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 9);
        intent.putExtra("market_selected_id", marketSelectedId);
        activity.startActivityForResult(intent, 9);

        return true;
    }

    /**
     * Source 7 maps to selectType 4; limitDuration is compared against the picked video's duration
     * in addResource, and videos shorter than it are rejected.
     */
    public static boolean startWithTrimLimit(Activity activity, long limitDuration) {
        if (ClickUtils.isFastDoubleClick()) {
            return false;
        }
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 7);
        intent.putExtra("add_resource_limit_trim", limitDuration);
        activity.startActivityForResult(intent, 7);
        return true;
    }

    /**
     * Refuses to launch for an empty template path, because setupTemplateClips loads the slots
     * from it. Started without a result since the template flow ends by opening MainActivity in
     * goToMain.
     */
    public static boolean startWithTemplate(Context context, String templatePath, String templateId,
                                            String templateName, int templateState) {
        if (ClickUtils.isFastDoubleClick() || TextUtils.isEmpty(templatePath)) {
            return false;
        }
        Intent intent = new Intent(context, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 6);
        intent.putExtra("add_resource_template_path", templatePath);
        intent.putExtra("add_resource_template_id", templateId);
        intent.putExtra("add_resource_template_state", templateState);
        intent.putExtra("add_resource_template_name", templateName);
        context.startActivity(intent);
        return true;
    }

    /**
     * Source 15 uses multi-selection; next replaces the importer's clips without reporting stats.
     */
    public static boolean startSelectForResult(Activity activity) {
        if (ClickUtils.isFastDoubleClick()) {
            return false;
        }
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 15);
        activity.startActivityForResult(intent, 15);

        return true;
    }

    /**
     * Source 14 maps to selectType 6: the first pick is imported immediately and returned through
     * finishWithResult.
     */
    public static boolean startTemplateForResult(Activity activity) {
        if (ClickUtils.isFastDoubleClick()) {
            return false;
        }
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 14);
        activity.startActivityForResult(intent, 14);

        return true;
    }

    /**
     * Source code read from the intent; 0 when absent, which falls into multi-selection and the
     * default next branch.
     */
    public int fromSource;
    public String templateId;
    public String templateName;
    public int templateState;
    public String templatePath;
    /**
     * Clip position in the caller for the picture-in-picture sources; 0 when the extra is missing.
     */
    public int selectedPipId;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Ordered picks for selection types 1 and 2. selectedAdapter is built over this same list
     * instance, so changes here only need a notify. Each entry's index field holds its 1-based
     * position, -1 once replaced in single mode, and -2 once deleted from the strip.
     */
    public final List<MediaResourceInfo> selectedResources = new ArrayList<>();
    public ConstraintLayout layoutBottomSelectedClip;
    public RecyclerView recyclerSelectedClips;
    public TextView textClipCount;
    public TextView textTipsArrange;
    public AppCompatButton btnNext;
    public ResourceSelectAdapter selectedAdapter;

    /**
     * Import progress dialog, created lazily by showImportDialog; cancelling it cancels all
     * ClipImporter work.
     */
    public ProgressDialog importDialog;

    /**
     * Trim and replace dialogs are kept and reused; each show method returns early while its
     * dialog is already visible.
     */
    public TrimVideoDialog trimDialog;
    public ReplaceImageDialog replaceDialog;
    /**
     * Progress carries the selection size, failure the image count and success the video count, as
     * set in addResource and removeResource.
     */
    public ExtractViewModel viewModel;
    /**
     * Raised once per deleted template slot and set back to 0 by resetFailCount before the
     * template check.
     */
    public int failedClipCount;
    /**
     * Template slots for source 6, or a single wrapper slot for sources 7 and 14; this is the list
     * handed to ClipImporter.importTemplateClips.
     */
    public final List<TemplateClipInfo> templateClips = new ArrayList<>();
    public TemplateClipAdapter templateAdapter;
    /**
     * Stays 0 when the extra is missing, in which case the shortness check in addResource never
     * rejects a video of non-negative duration.
     */
    public long limitTrimDuration;// 裁剪的视频最短时长限定
    public LoadingDialog loadingDialog;
    public MarketSelectedBean marketSelected;
    /**
     * Running counts of selected videos and images in multi-select mode; they must move with every
     * add and remove, or the view model values drift.
     */
    public int videoCount;
    public int imageCount;
    // 来自首次弹窗
    public boolean fromFirstDialog;
    /**
     * Created once in setupProcessListener and registered on the ClipImporter singleton.
     */
    public ClipImporter.ProcessListener processListener;

    /**
     * If either storage permission is denied, this requests both, shows a tip and finishes right
     * away without waiting for the answer, so the user has to open the screen again after
     * granting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionUtils.getDeniedPermissions(this, permissions).length > 0) {
            ActivityCompat.requestPermissions(this, permissions, 0);
            ToastUtils.showToast(this, R.string.require_permission_tips);
            finish();
        }
    }

    /**
     * ClipImporter is a singleton, so the listener is removed here to keep it from calling into a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ClipImporter.getInstance().removeProcessListener(processListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_resource;
    }

    /**
     * Reads every extra into fields first, because selectType and the fragment arguments below are
     * derived from them.
     */
    @Override
    public void initView() {
        initSelectedClipsView();

        Intent intent = getIntent();
        marketSelected = intent.getParcelableExtra("market_selected_id");
        fromFirstDialog = intent.getBooleanExtra("from_first_dialog", false);
        fromSource = intent.getIntExtra("add_resource_from", 0);
        selectedPipId = intent.getIntExtra("add_resource_home_pip_album", 0);
        templatePath = intent.getStringExtra("add_resource_template_path");
        templateId = intent.getStringExtra("add_resource_template_id");
        templateState = intent.getIntExtra("add_resource_template_state", 0);
        templateName = intent.getStringExtra("add_resource_template_name");
        limitTrimDuration = intent.getLongExtra("add_resource_limit_trim", 0);

        // Maps source to selection mode. For example, 1201 gives 1 (single), 6 gives 3 (template
        // slots), 7 gives 4, 14 gives 6, and any unlisted code such as 0 or 9 gives 2 (multiple).
        if (fromSource == 2 || fromSource == 4 || fromSource == 5 ||
                fromSource == 1201 || fromSource == 1202 || fromSource == 1203 ||
                fromSource == 21) {
            selectType = 1;
        } else if (fromSource == 6) {
            selectType = 3;
        } else if (fromSource == 7) {
            selectType = 4;
        } else if (fromSource == 14) {
            selectType = 6;
        } else {
            selectType = 2;
        }

        // Title order must match fragment order: page 0 is the album and page 1 is stock.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.add_resource_album));
        titles.add(getString(R.string.add_resource_stock));

        // Both fragments receive this same bundle, including the derived selectType, so they apply
        // the same selection rules.
        Bundle bundle = new Bundle();
        bundle.putParcelable("market_selected_id", marketSelected);
        bundle.putBoolean("from_first_dialog", fromFirstDialog);
        bundle.putInt("add_resource_from", fromSource);
        bundle.putInt("add_resource_home_pip_album", selectedPipId);
        bundle.putString("add_resource_template_id", templateId);
        bundle.putInt("add_resource_template_state", templateState);
        bundle.putInt("add_resource_select_type", selectType);
        ArrayList<Fragment> fragments = new ArrayList<>();
        PhotoAlbumFragment albumFragment = new PhotoAlbumFragment();
        albumFragment.setArguments(bundle);
        fragments.add(albumFragment);
        StockFragment stockFragment = new StockFragment();
        stockFragment.setArguments(bundle);

        fragments.add(stockFragment);

        // getAlbumFragment and dispatchTouchEvent look these fragments up by the tag
        // "android:switcher:<pager id>:<position>", so the album must stay at position 0 and stock
        // at position 1.
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), 1, fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon).setVisibility(View.VISIBLE);
                } else {
                    PhotoAlbumFragment photoAlbumFragment = getAlbumFragment();
                    if (photoAlbumFragment.hasAlbumFolderView()) {
                        photoAlbumFragment.removeAlbumFolderView();
                        rotateTabIcon(false);
                    }
                    tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are set only
        // after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < titles.size(); i++) {
            View customView = createTabView(titles, i);
            tabLayout.getTabAt(i).setCustomView(customView);
        }

        // The fallback name is used by the trim dialog and by createTemplateProject when the
        // caller passed none.
        if (TextUtils.isEmpty(templateName)) {
            templateName = ResourceUtils.getString(R.string.temp_detail_title);
        }
        // Only sources 6, 7 and 14 import through ClipImporter from this screen, so only they
        // register the listener; only the template source loads slots.
        if (fromSource == 6 || fromSource == 7 || fromSource == 14) {
            setupProcessListener();

            if (fromSource == 6) {
                setupTemplateClips(templatePath);
            }
        }
    }

    /**
     * Builds the bottom strip over selectedResources with horizontal layout and drag support
     * through ClipTouchCallback. In the template flow, setupTemplateClips later replaces this
     * recycler's adapter.
     */
    public final void initSelectedClipsView() {
        selectedAdapter = new ResourceSelectAdapter(this, selectedResources);
        selectedAdapter.setListener(new ResourceSelectAdapter.ResourceSelectListener() {
            @Override
            public void onItemClick(int index) {
            }

            // Marks the entry -2 before removeResource drops it and renumbers the rest from 1.
            @Override
            public void onDeleteClick(int index, int albumIndex) {
                MediaResourceInfo info = selectedResources.get(index);
                info.index = -2;// 移除资源
                removeResource(info);
            }

            // Only the index values of the two entries are swapped here; the list is not reordered
            // in this method. For example, entries holding 1 and 2 end up holding 2 and 1. The
            // unchanged size is then re-posted so observers of progress get notified.
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                MediaResourceInfo info1 = selectedResources.get(fromPosition);
                MediaResourceInfo info2 = selectedResources.get(toPosition);
                int tempIndex = info1.index;
                info1.index = info2.index;
                info2.index = tempIndex;

                viewModel.getProgress().setValue(selectedResources.size());
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerSelectedClips.setLayoutManager(manager);
        recyclerSelectedClips.addItemDecoration(new SpacingItemDecoration(24));
        ClipTouchCallback clipTouchCallback = new ClipTouchCallback(selectedAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(clipTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerSelectedClips);

        recyclerSelectedClips.setAdapter(selectedAdapter);
    }

    /**
     * The view model is scoped to this activity, so fragments that obtain it from the activity
     * share the same instance.
     */
    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this).get(ExtractViewModel.class);
    }

    @Override
    public TemplatePresenter createPresenter() {
        return new TemplatePresenter();
    }

    /**
     * For splicing, the selection goes to SplicingEditActivity. For any source other than 8, it
     * goes to an editor. The activity finishes in every case.
     */
    @Override
    public void showProject(String releasePath, int source) {
        if (source == MenuType.HOME_SPLICING) {// 拼接
            SplicingEditActivity.start(this, selectedResources, releasePath, source, marketSelected);
        } else if (source != 8) {
            // For the store source, the importer's first clip is appended to the selection when
            // its type is 8, so it reaches the editor along with the picks.
            if (fromSource == 17) {
                List<MediaResourceInfo> importClips = ClipImporter.getInstance().getClips();
                if (!CollectionUtils.isEmpty(importClips) && importClips.get(0).type == 8) {
                    selectedResources.add(importClips.get(0));
                }
            }
            if (fromSource == 22) {
                MainActivity.startEditFromResources(this, selectedResources, releasePath, source, marketSelected);
            } else {
                EditActivity.startEditFromResources(this, selectedResources, releasePath, source, marketSelected);
            }
        }
        // Only sources 9 and 17 set RESULT_OK; the activity then finishes for every source.
        if (fromSource == 9 || fromSource == 17) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Asks for confirmation only when at least one template slot is filled; with all slots empty
     * it leaves directly.
     */
    public final void confirmExit() {
        if (!hasTemplateClips()) {
            handleBackClick();
            return;
        }

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitleRes(R.string.tip_give_up_template);
        builder.setConfirmButton(R.string.tip_give_up_ok, (dialog, which) -> {
            handleBackClick();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelTextRes(R.string.lib_common_cancel);
        builder.create().show();
    }

    /**
     * Creates the loading dialog lazily and skips show when it is already visible, so repeated
     * calls do not stack dialogs. Hiding is a no-op if it was never created.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, true);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        }
    }

    /**
     * Returns without showing when the dialog is already visible or the activity is finishing, so
     * repeated onLoading calls are harmless. Each show resets the progress text to 0.
     */
    public final void showImportDialog() {
        if (importDialog == null) {
            importDialog = new ProgressDialog(this);
            importDialog.setOnCancelListener(dialog -> {
                ClipImporter.getInstance().cancelAll();
                System.currentTimeMillis();
            });
        }
        if (importDialog.isShowing() || isFinishing()) {
            return;
        }

        importDialog.setProgressText(ResourceUtils.getString(R.string.import_video), 0);
        importDialog.show();
    }

    /**
     * Only the album tab gets a click handler. Tapping it while on the album toggles the folder
     * list and turns the arrow; tapping it from the stock page switches back to the album.
     */
    public final View createTabView(List<String> titles, int page) {
        View customView = LayoutInflater.from(this).inflate(R.layout.tab_add_resource_title, null);
        if (page == 0) {
            customView.setOnClickListener(v -> {
                if (viewPager.getCurrentItem() == 0) {
                    PhotoAlbumFragment fragment = getAlbumFragment();
                    boolean isFolderViewVisible = fragment.showAlbumFolderView();
                    rotateTabIcon(isFolderViewVisible);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        TextView title = customView.findViewById(R.id.text_title);
        title.setText(titles.get(page));
        ImageView image = customView.findViewById(R.id.icon);
        if (page == 0) {
            image.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            image.setVisibility(View.GONE);
        }

        return customView;
    }

    /**
     * Returns early if the trim dialog is already visible. executePendingTransactions makes the
     * show transaction run at once, before the confirm listener is attached.
     */
    public final void showTrimDialog(MediaResourceInfo info, int position) {
        if (trimDialog == null) {
            trimDialog = TrimVideoDialog.newInstance();
        } else {
            Dialog dialog = trimDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }
        trimDialog.setMediaInfo(info);
        trimDialog.setDialogType("template_add");
        trimDialog.setTemplateInfo(templateId, templateName);
        trimDialog.show(getSupportFragmentManager(), "previewVideo");
        getSupportFragmentManager().executePendingTransactions();

        // Writes the chosen range into info, which is the copy stored in the template slot, and
        // flags it for segmentation. The cover is then reloaded at the new start before the dialog
        // closes.
        trimDialog.setConfirmTrimListener(trimInfo -> {
            info.startUs = trimInfo.startUs;
            info.endUs = trimInfo.endUs;
            info.isNeedSegmentation = true;
            loadCoverBitmap(info, position);
            trimDialog.dismiss();
        });
    }

    /**
     * Returns the new selection size, which is the pick's 1-based position, for modes 1 and 2. For
     * example, adding to a list of 2 returns 3. Template modes and every rejection return 0.
     */
    public int addResource(MediaResourceInfo info) {
        int id = 0;
        // Single mode: the previous pick is marked -1 and dropped, so the list always holds
        // exactly one entry afterwards and the returned id is 1.
        if (selectType == 1) {
            // 只保留一个
            if (!selectedResources.isEmpty()) {
                selectedResources.get(0).index = -1;
                selectedResources.clear();
            }
            selectedResources.add(info);
            int size = selectedResources.size();
            viewModel.getProgress().setValue(size);
            updateSelectedBar(size);

            id = selectedResources.size();
        } else if (selectType == 2) {
            selectedResources.add(info);
            int size = selectedResources.size();
            viewModel.getProgress().setValue(size);

            // 图片类型数量
            if (info.type == 2 || info.type == 16) {
                viewModel.getFailure().setValue(++imageCount);
            }
            // 视频类型数量
            if (info.type == 1 || info.type == 4) {
                viewModel.getSuccess().setValue(++videoCount);
            }
            updateSelectedBar(size);

            id = selectedResources.size();
        } else if (selectType == 3) {
            // findFirstEmptyPosition returns the slot count once every slot is filled. For
            // example, with 3 slots all filled it returns 3, and the pick is refused with a toast.
            int index = templateAdapter.findFirstEmptyPosition();
            if (index >= templateClips.size()) {
                ToastUtils.showShortToast(this, R.string.resource_add_enough);
                return 0;
            }

            TemplateClipInfo clipInfo = templateClips.get(index);// 选中的模板片段
            boolean isVideo = ClipImporter.getInstance().isVideoType(info);
            // 视频不满足裁剪区间
            if (isVideo && clipInfo.getTrimTime() > info.duration) {
                CommonTipDialog tipDialog = new CommonTipDialog(this);
                tipDialog.show();
                tipDialog.setTipText(getResources().getString(R.string.tip_video_short));
                return 0;
            }

            // The new copy always covers 0 up to the slot's trim time.
            info = new MediaResourceInfo(info);// 复制一份，裁剪时不修改原始数据
            info.startUs = 0;
            info.endUs = clipInfo.getTrimTime();
            clipInfo.setMediaResourceInfo(info);
            templateAdapter.notifyItemChanged(index);

            // If no empty slot remains, the last slot is refreshed and next is enabled. Otherwise
            // the next empty slot is refreshed and scrolled into view. For example, filling slot 2
            // of 3 gives nextIndex 3, which refreshes slot 2 and enables next.
            int nextIndex = templateAdapter.findFirstEmptyPosition();
            if (nextIndex >= templateClips.size()) {
                templateAdapter.notifyItemChanged(nextIndex - 1);
                btnNext.setEnabled(true);
            } else {
                templateAdapter.notifyItemChanged(nextIndex);
                recyclerSelectedClips.smoothScrollToPosition(nextIndex);
            }
        } else if (selectType == 4) {
            // Rejects videos shorter than limitTrimDuration. Otherwise it replaces templateClips
            // with one copied slot and imports it with code 7; the result is returned later from
            // processListener.onImportStarted.
            boolean isVideo = ClipImporter.getInstance().isVideoType(info);
            if (isVideo && limitTrimDuration > info.duration) {
                CommonTipDialog tipDialog = new CommonTipDialog(this);
                tipDialog.show();
                tipDialog.setTipText(getResources().getString(R.string.tip_video_short));
                return 0;
            }

            templateClips.clear();
            TemplateClipInfo clipInfo = new TemplateClipInfo();
            clipInfo.setMediaResourceInfo(new MediaResourceInfo(info));
            templateClips.add(clipInfo);

            ClipImporter.getInstance().importTemplateClips(templateClips, 7);
        } else if (selectType == 6) {
            templateClips.clear();
            TemplateClipInfo clipInfo = new TemplateClipInfo();
            clipInfo.setMediaResourceInfo(new MediaResourceInfo(info));
            templateClips.add(clipInfo);

            ClipImporter.getInstance().importTemplateClips(templateClips, 14);
        }

        return id;
    }

    /**
     * Only modes 1 and 2 keep selectedResources; the other modes ignore removal here.
     */
    public void removeResource(MediaResourceInfo info) {
        if (selectType == 1) {
            selectedResources.remove(info);

            // The counter is advanced inside the body, so each remaining entry gets its new
            // 1-based position. For example, removing B from [A, B, C] leaves A=1 and C=2.
            for (int i = 0; i < selectedResources.size(); ) {
                MediaResourceInfo info1 = selectedResources.get(i);
                info1.index = ++i;// 更新index
            }

            int size = selectedResources.size();
            viewModel.getProgress().setValue(size);
            updateSelectedBar(size);
        } else if (selectType == 2) {
            selectedResources.remove(info);
            for (int i = 0; i < selectedResources.size(); ) {
                MediaResourceInfo info1 = selectedResources.get(i);
                info1.index = ++i;// 更新index
            }

            int size = selectedResources.size();
            viewModel.getProgress().setValue(size);

            // 图片类型数量
            if (info.type == 2 || info.type == 16) {
                viewModel.getFailure().setValue(--imageCount);
            }
            // 视频类型数量
            if (info.type == 1 || info.type == 4) {
                viewModel.getSuccess().setValue(--videoCount);
            }
            updateSelectedBar(size);
        }
    }

    /**
     * Refreshes the strip and its label. The bar slides up from below when it first becomes
     * non-empty and slides down when it empties. Next is enabled only while at least one pick
     * exists.
     */
    public final void updateSelectedBar(int size) {
        selectedAdapter.notifyDataSetChanged();
        if (size > 0) {
            if (layoutBottomSelectedClip.getVisibility() == View.GONE) {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(300L);
                layoutBottomSelectedClip.startAnimation(animation);
                layoutBottomSelectedClip.setVisibility(View.VISIBLE);
            }

            String clipCount;
            // A count of 1 uses the singular string and hides the reorder tip; 2 or more uses the
            // plural string and shows the tip, since reordering needs at least two clips.
            if (size >= 2) {
                clipCount = getResources().getString(R.string.selected_clips, size);
                textClipCount.setText(clipCount);
                textTipsArrange.setVisibility(View.VISIBLE);
            } else {
                clipCount = getResources().getString(R.string.selected_clip, size);
                textClipCount.setText(clipCount);
                textTipsArrange.setVisibility(View.GONE);
            }
            btnNext.setEnabled(true);
            recyclerSelectedClips.setVisibility(View.VISIBLE);
            // Scrolls to the last item so the newest pick is visible.
            recyclerSelectedClips.scrollToPosition(selectedAdapter.getItemCount() - 1);
        } else {
            // Visibility is set to GONE only when the slide-out ends; hiding earlier would cut the
            // animation off.
            if (layoutBottomSelectedClip.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(300L);
                layoutBottomSelectedClip.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutBottomSelectedClip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            String tipText = getResources().getString(R.string.add_resource_at_least_one);
            textClipCount.setText(tipText);
            textTipsArrange.setVisibility(View.GONE);
            btnNext.setEnabled(false);
            recyclerSelectedClips.setVisibility(View.GONE);
        }
    }

    /**
     * Reused like the trim dialog. Confirming only dismisses it, and the slot's info is not
     * changed here.
     */
    public final void showReplaceDialog(MediaResourceInfo info) {
        if (replaceDialog == null) {
            replaceDialog = ReplaceImageDialog.newInstance();
        } else {
            Dialog dialog = replaceDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }
        replaceDialog.setMediaInfo(info);
        replaceDialog.setDialogType("template_add");
        replaceDialog.show(getSupportFragmentManager(), "previewImage");

        replaceDialog.setConfirmReplaceListener(replaceInfo -> {
            replaceDialog.dismiss();
        });
    }

    /**
     * Looks the album page up by its pager tag; findFragmentByTag returns null when no fragment
     * with that tag exists.
     */
    public PhotoAlbumFragment getAlbumFragment() {
        return (PhotoAlbumFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
    }

    /**
     * onBackPressed runs first, which also clears the importer's clips.
     */
    public final void handleBackClick() {
        onBackPressed();
        trackEvent("album_back", "album_back");
    }

    /**
     * Maps source codes to analytics labels; store sources 9 and 17 share a label, and any code
     * without a case yields an empty string.
     */
    public final String getTrackSource() {
        String source;
        switch (fromSource) {
            case 1:
                source = "new_project";
                break;
            case 2:
                source = "canvas";
                break;
            case 3:
                source = "main_add";
                break;
            case 4:
                source = "extract_audio";
                break;
            case 5:
                source = "pip_edit";
                break;
            case 9:
            case 17:
                source = "store";
                break;
            case 10:
                source = "main_camera";
                break;
            case 11:
            case 12:
            case 13:
                source = "system";
                break;
            case 16:
                source = "help";
                break;
            case 18:
                source = "scrip_preset";
                break;
            case MenuType.HOME_EFFECT:
                source = "effect";
                break;
            case MenuType.HOME_SPEED:
                source = "speed";
                break;
            case MenuType.HOME_PIP:
                source = "pip";
                break;
            case MenuType.HOME_ALBUM:
                source = "picture";
                break;
            case MenuType.HOME_SPLICING:
                source = "splice";
                break;
            case MenuType.HOME_TEXT_TEMPLATE:
                source = "text_template";
                break;
            default:
                source = "";
                break;
        }
        return source;
    }

    /**
     * Counts selected entries by their source field (1 or 2) into a JSON object; it does nothing
     * when the selection is empty.
     */
    public final void reportImportStats() {
        getTrackSource();
        if (selectedResources.size() > 0) {
            int pixabayNum = 0;
            int galleryNum = 0;
            for (MediaResourceInfo info : selectedResources) {
                if (info.source == 1) {
                    pixabayNum++;
                } else if (info.source == 2) {
                    galleryNum++;
                }
            }
            try {
                JSONObject props = new JSONObject();
                props.put("import_platform_owned_num", "" + galleryNum);
                props.put("import_pixabal_num", "" + pixabayNum);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onClickEvent(View view) {
        int id = view.getId();
        // A close tap first closes an open album folder list and stops there; only a second tap
        // leaves the screen, and the template flow asks before leaving.
        if (id == R.id.iv_resource_close) {
            if (viewPager.getCurrentItem() == 0) {
                PhotoAlbumFragment albumFragment = getAlbumFragment();
                if (albumFragment.hasAlbumFolderView()) {
                    albumFragment.removeAlbumFolderView();
                    rotateTabIcon(false);
                    return;
                }
            }

            if (fromSource == 6) {
                confirmExit();
            } else {
                onBackPressed();
            }
        } else if (id == R.id.btn_next) {
            switch (fromSource) {
                // Returns the first pick's path with the source code as the result code; next is
                // enabled only with at least one pick, so index 0 exists.
                case 2:
                    reportImportStats();
                    // 返回第一个素材的路径
                    Intent intent = new Intent();
                    intent.putExtra("select_resource_path", selectedResources.get(0).path);
                    setResult(fromSource, intent);
                    finish();
                    break;
                // These sources hand the whole selection to the importer and report the source
                // code as the result.
                case 3:
                case 4:
                case 5:
                    reportImportStats();
                    ClipImporter.getInstance().replaceClips(selectedResources);
                    setResult(fromSource);
                    finish();
                    break;
                // The template check emits a list: its first element decides whether to go on, and
                // its second is passed as the success flag. A false success opens the low-storage
                // dialog.
                case 6:
                    resetFailCount();
                    System.currentTimeMillis();
                    setLoading(true);
                    presenter.checkTemplateClips(templateClips).compose(bindToLifecycle())
                            .subscribe(array -> {
                                setLoading(false);

                                if (array.get(0)) {
                                    onSelectionProcessed(array.get(1), true);
                                } else {
                                    app.common.ToastUtils.showToastRes(this, R.string.show_video_failure, Toast.LENGTH_SHORT);
                                }
                            }, e -> {
                                setLoading(false);
                                app.common.ToastUtils.showToastRes(this, R.string.show_video_failure, Toast.LENGTH_SHORT);
                            });
                    break;
                case 15:
                    ClipImporter.getInstance().replaceClips(selectedResources);
                    setResult(fromSource);
                    finish();
                    break;
                // Picture-in-picture sources pass the selection and clip position to
                // PipSelectionManager and finish without a result.
                case 1201:
                case 1202:
                case 1203:
                    reportImportStats();
                    PipSelectionManager.getInstance().selectPipResources(selectedResources, selectedPipId, true);
                    finish();
                    break;
                // Same media check as the default branch, but without stats or the add event.
                case 8:
                case 20:
                case 21:
                    setLoading(true);
                    presenter.checkMediaFiles(selectedResources).compose(bindToLifecycle())
                            .subscribe(array -> {
                                setLoading(false);

                                if (array.get(0)) {
                                    onSelectionProcessed(array.get(1), false);
                                } else {
                                    app.common.ToastUtils.showToastRes(this, R.string.show_video_failure, Toast.LENGTH_SHORT);
                                }
                            }, e -> {
                                setLoading(false);
                                app.common.ToastUtils.showToastRes(this, R.string.show_video_failure, Toast.LENGTH_SHORT);
                            });
                    break;
                // Transition tools need at least two clips. Otherwise there is no break, and the
                // code continues into the default branch.
                case 9:
                    // 至少需要两个素材
                    if (marketSelected.getTypeMenu() == MenuType.TOOlBAR_TRANSITION && selectedResources.size() < 2) {
                        ToastUtils.showShortToast(this, R.string.add_resource_at_least_two);
                        return;
                    }
                // Posts "event_add_click" on LiveEventBus before the media check, so subscribers
                // are told even if the check fails.
                default:
                    setLoading(true);
                    reportImportStats();
                    LiveEventBus.get("event_add_click")
                            .post(true);

                    presenter.checkMediaFiles(selectedResources).compose(bindToLifecycle())
                            .subscribe(array -> {
                                setLoading(false);

                                if (array.get(0)) {
                                    onSelectionProcessed(array.get(1), false);
                                } else {
                                    app.common.ToastUtils.showToastRes(this, R.string.show_video_failure, Toast.LENGTH_SHORT);
                                }
                            }, e -> {
                                setLoading(false);
                                app.common.ToastUtils.showToastRes(this, R.string.show_video_failure, Toast.LENGTH_SHORT);
                            });
                    break;
            }
        }
    }

    /**
     * Next is disabled first so a second tap cannot start another import. On success, the template
     * flow imports its slots, and other flows pass the first pick and source to the presenter. On
     * failure, the low-storage dialog opens, and its continue button calls back here with success
     * true.
     */
    public void onSelectionProcessed(boolean success, boolean hasTemplate) {
        dismissProgressDialog();
        btnNext.setEnabled(false);
        if (success) {
            if (hasTemplate) {
                processTemplateClips();
            } else {
                if (selectedResources.size() > 0) {
                    presenter.addMediaToTemplate(selectedResources.get(0), fromSource);
                }
            }
        } else {
            showLowStorageDialog(hasTemplate);
        }
    }

    /**
     * Does nothing while the import dialog is showing, since an import is then under way. Progress
     * and the project creation that follows arrive through processListener.
     */
    public final void processTemplateClips() {
        trackEvent("go_click", "-1");
        if (importDialog != null && importDialog.isShowing()) {
            return;
        }

        ClipImporter.getInstance().importTemplateClips(templateClips, 6);
    }

    /**
     * Shows the strip and points its recycler at templateAdapter over templateClips, replacing the
     * selection adapter. loadTemplateClips is started last, after the adapter and listener exist.
     */
    public final void setupTemplateClips(String path) {
        layoutBottomSelectedClip.setVisibility(View.VISIBLE);
        recyclerSelectedClips.setVisibility(View.VISIBLE);

        // 显示模板内的片段
        templateAdapter = new TemplateClipAdapter(this, templateClips);
        recyclerSelectedClips.setAdapter(templateAdapter);
        templateAdapter.setListener(new TemplateClipAdapter.TemplateClipListener() {
            @Override
            public void onItemClick(int index) {
                TemplateClipInfo clipInfo = templateClips.get(index);
                MediaResourceInfo info = clipInfo.getMediaResourceInfo();
                if (info == null) {
                    return;
                }

                trackEvent("Clip_editing_pre_click", "1");
                boolean isVideo = ClipImporter.getInstance().isVideoType(info);
                if (isVideo) {
                    showTrimDialog(info, index);
                } else {
                    showReplaceDialog(info);
                }
            }

            @Override
            public void onDeleteClick(int index, int itemId) {
                failedClipCount++;
                TemplateClipInfo clipInfo = templateClips.get(index);
                clipInfo.setMediaResourceInfo(null);
                btnNext.setEnabled(false);

                templateAdapter.notifyItemChanged(index);

                int nextIndex = templateAdapter.findFirstEmptyPosition();
                templateAdapter.notifyItemChanged(itemId);
                templateAdapter.notifyItemChanged(nextIndex);
            }
        });

        presenter.loadTemplateClips(path);
    }

    /**
     * True as soon as any slot holds media; an empty slot list gives false.
     */
    public final boolean hasTemplateClips() {
        boolean hasTemplateClip = false;
        for (TemplateClipInfo clip : templateClips) {
            if (clip.getMediaResourceInfo() != null) {
                hasTemplateClip = true;
            }
        }
        return hasTemplateClip;
    }

    public void refreshSelectedClips() {
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Skips dismissal once the activity is finishing or destroyed, so the dialog is never
     * dismissed on a dead window.
     */
    public final void dismissProgressDialog() {
        if (importDialog != null && !isFinishing() && !isDestroyed() && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    /**
     * Closes both the loading dialog and the import dialog; used when project creation fails.
     */
    public void hideLoading() {
        setLoading(false);
        dismissProgressDialog();
    }

    /**
     * Replaces every slot with the loaded ones and shows the slot count. templateAdapter must
     * already exist, which setupTemplateClips ensures before loading.
     */
    @Override
    public void showClips(List<TemplateClipInfo> clips) {
        templateClips.clear();
        templateClips.addAll(clips);

        templateAdapter.notifyDataSetChanged();

        String clipCount = ResourceUtils.getFormattedString(R.string.template_add_clip, clips.size());
        textClipCount.setText(clipCount);
    }

    /**
     * Opens the editor on the created project and closes this screen.
     */
    public void goToMain(String releasePath) {
        dismissProgressDialog();
        MainActivity.startEdit(this, releasePath);
        finish();
    }

    /**
     * Only the template flow tracks failed clips; other sources return at once.
     */
    public final void resetFailCount() {
        if (fromSource != 6) {
            return;
        }
        if (failedClipCount > 0) {
            failedClipCount = 0;
        }
    }

    /**
     * The manage button opens system storage settings. The continue button goes on anyway through
     * onSelectionProcessed with success true; sources 8 and 20 are forced onto the non-template
     * path.
     */
    public final void showLowStorageDialog(boolean hasTemplate) {
        getTrackSource();

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitleRes(R.string.free_space_dialog_content);
        builder.setConfirmButton(R.string.free_space_dialog_manager, (dialog, which) -> {
            StorageSettingsOpener.open(this);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelButton(R.string.free_space_dialog_continue, (dialog, which) -> {
            if (fromSource == 8 || fromSource == 20) {
                onSelectionProcessed(true, false);
            } else {
                onSelectionProcessed(true, hasTemplate);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNoOp(true);
        builder.create().show();
    }

    /**
     * The listener object is built once but re-registered on the singleton on every call.
     */
    public final void setupProcessListener() {
        if (processListener == null) {
            processListener = new ClipImporter.ProcessListener() {
                @Override
                public void onImportStarted(boolean isMedia, int index) {
                    if (importDialog == null) {
                        return;
                    }
                    importDialog.setProgressText(ResourceUtils.getString(R.string.import_video), 100);
                    if (fromSource == 6) {
                        presenter.createTemplateProject(templatePath, templateId,
                                templateName, templateClips, templateState).compose(bindToLifecycle())
                                .subscribe(releasePath -> {
                                    goToMain(releasePath);
                                }, e -> {
                                    hideLoading();
                                    if (e instanceof NullPointerException) {
                                        ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(),
                                                R.string.project_not_enough_storage);
                                    } else {
                                        ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(),
                                                R.string.unsupported_format);
                                    }
                                });
                    } else if (fromSource == 7 || fromSource == 14) {
                        dismissProgressDialog();

                        finishWithResult(fromSource);
                    }
                }

                @Override
                public void onProgress(boolean isMedia, int pos, String title, String groupFile) {
                    if (importDialog != null) {
                        if (isMedia) {
                            importDialog.setProgressText(ResourceUtils.getString(R.string.import_video), pos);
                        } else {
                            importDialog.setMessage(groupFile);
                        }
                    }
                }

                @Override
                public void onLoading() {
                    showImportDialog();
                }

                @Override
                public void onImportFinished(boolean isMedia, int state) {
                    dismissProgressDialog();
                    if (isFinishing()) {
                        return;
                    }

                    CommonTipDialog tipDialog = new CommonTipDialog(AddResourceActivity.this);
                    tipDialog.setTipText(getResources().getString(R.string.transcode_failed_tip));
                    tipDialog.show();
                    tipDialog.setOnDismissListener(dialog -> {
                        if (presenter.getView() == null) {
                            return;
                        }
                        if (fromSource == 6) {
                            for (TemplateClipInfo re : templateClips) {
                                if (re.getMediaResourceInfo() != null) {
                                    if (re.getMediaResourceInfo().isNotSupport) {
                                        re.setMediaResourceInfo(null);
                                    }
                                }
                            }
                            templateAdapter.notifyDataSetChanged();
                            btnNext.setEnabled(false);
                            int index = templateAdapter.findFirstEmptyPosition();
                            recyclerSelectedClips.smoothScrollToPosition(index);
                        }
                    });
                }

                @Override
                public void onReset() {
                    dismissProgressDialog();
                }
            };
        }
        ClipImporter.getInstance().setProcessListener(processListener);
    }

    /**
     * Does nothing without a slot. Otherwise it returns the first slot's path, type and duration.
     * The limit extra holds the requested minimum for source 7 and the clip's own duration for
     * source 14. The result code is the source code.
     */
    public final void finishWithResult(int from) {
        if (templateClips.size() <= 0) {
            return;
        }
        MediaResourceInfo info = templateClips.get(0).getMediaResourceInfo();
        Intent intent = new Intent();
        intent.putExtra("select_resource_path", info.path);
        intent.putExtra("select_resource_type", info.type);
        intent.putExtra("select_resource_duration", info.duration);
        if (from == 7) {
            intent.putExtra("select_resource_limit_trim", limitTrimDuration);
        } else if (from == 14) {
            intent.putExtra("select_resource_limit_trim", info.duration);
        }
        setResult(fromSource, intent);
        finish();
    }

    /**
     * Every back path, including handleBackClick, clears the importer's clips after the default
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClipImporter.getInstance().clearClips();
    }

    /**
     * In the template flow the back key asks before leaving instead of closing at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fromSource == 6) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Sets the text of the album tab's title.
     */
    public void setTabTitle(String title) {
        TextView titleView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.text_title);
        titleView.setText(title);
    }

    /**
     * Turning up goes 0 to 180 and turning down goes 180 to 360, which looks the same as 0, so
     * alternating calls always start from the arrow's current look.
     */
    public void rotateTabIcon(boolean isUp) {
        ImageView iconView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon);
        ObjectAnimator objectAnimator;
        if (isUp) {
            objectAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 180);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 180, 360);
        }
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * Every touch is first passed to the stock page, if it exists, and then dispatched normally;
     * the stock page's return value does not affect dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        StockFragment fragment = (StockFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        if (fragment != null) {
            fragment.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Extracts the frame closest to the clip's start on an IO thread and applies it on the main
     * thread. If no frame is returned, nothing is emitted and the old cover stays. The retriever
     * is released after each extraction.
     */
    public final void loadCoverBitmap(MediaResourceInfo info, int templatePosition) {
        Observable.<Bitmap>create(emitter -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(info.path);
            Bitmap bitmap = retriever.getFrameAtTime(info.startUs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            }
            retriever.release();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The slot's media info keeps the bitmap, and only that slot is redrawn.
                        info.coverBitmap = bitmap;

                        templateAdapter.notifyItemChanged(templatePosition);
                    }
                });
    }

    public final void trackEvent(String eventName, String state) {

    }
}
