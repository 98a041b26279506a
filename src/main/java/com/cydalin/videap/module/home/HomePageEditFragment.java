/*
 * Sets up the home page's edit tab: a horizontal list of creative items whose cells play looping
 * video previews, and a paged draft carousel, both bound to a HomeViewModel scoped to the host
 * activity. setupDataBinding wires both lists, their listeners, the tracking and the page
 * transformer, so the listener fields are in place before any view can call them. Clicks on
 * creative items and drafts are throttled per view id, passed to the view model and reported as
 * tracking events. A draft's more-popup leads to rename, delete-with-confirm or duplicate, and
 * each ends by asking the view model to refresh its drafts so the carousel shows the stored
 * projects again.
 */
package com.cydalin.videap.module.home;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.util.ResourceUtils;
import com.cydalin.libcommon.util.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.common.adapter.binding.BaseBindingAdapter;
import com.cydalin.videap.common.bean.CreativeItem;
import com.cydalin.videap.common.listener.CreativeItemActionListener;
import com.cydalin.videap.common.listener.DraftItemActionListener;
import com.cydalin.videap.common.util.click.ClickThrottle;
import com.cydalin.videap.databinding.HomePageEditBinding;
import com.cydalin.videap.module.base.BaseBindingFragment;
import com.cydalin.videap.module.dialog.ConfirmDialog;
import com.cydalin.videap.module.project.MorePopupWindow;
import com.cydalin.videap.module.project.RenameProjectDialog;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.track.RecyclerExposeTracker;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ScaleInPageTransformer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageEditFragment extends BaseBindingFragment<HomePageEditBinding> {

    private static final String TAG = HomePageEditFragment.class.getSimpleName();
    private HomeViewModel mHomeViewModel;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as fields so the one popup instance is reused across taps and a rename dialog that is
     * still open can be closed before a new one opens.
     */
    MorePopupWindow mPopupWindow;
    RenameProjectDialog mRenameProjectDialog;
    ScaleInPageTransformer mScaleInTransformer;
    /**
     * Last horizontal scroll direction of the creative list; it is overwritten on every scroll
     * delta and sent when scrolling settles, and starts as "left".
     */
    private String direction = "left";

    /**
     * Makes the draft at the given pager position the view model's selected project, using the
     * object the draft adapter returns for that position cast to Project.
     */
    private ViewPager2.i_2 pageChangeCallback = new ViewPager2.i_2() {
        @Override
        public void b(int position) {
            // Returns early while the binding or the view model is unset, so a call before
            // setupDataBinding or after the view is gone does nothing.
            if (mBinding == null || mHomeViewModel == null) {
                return;
            }
            DraftListAdapter adapter =
                    (DraftListAdapter) mBinding.layoutDraft.vpDraft.getAdapter();
            // The pager can report positions while it has no adapter, since setAdapter runs last
            // in setupDataBinding.
            if (adapter == null) {
                return;
            }
            Project project = (Project) adapter.h(position);
            if (project != null) {
                mHomeViewModel.selectProject(project);
            }
        }
    };

    /**
     * Handles taps on creative items: the view model records the item type's use, then up to three
     * tracking events go out.
     */
    private CreativeItemActionListener creativeItemActionListener = new CreativeItemActionListener() {
        @Override
        public void onItemClick(CreativeItem item, View view) {
            // ClickThrottle is keyed by view id, so repeated fast taps on the same view are
            // dropped before anything is recorded.
            if (!ClickThrottle.isAllowed(view.getId())) {
                return;
            }
            mHomeViewModel.recordCreativeUse(item.getType());
            TrackEventUtil.trackEvent("main_page", "main_idea_use", null, null);
            // Types 1, 2 and 3 each add their own idea_data event; any other type sends only the
            // general main_idea_use event and the click event below.
            if (item.getType() == 1) {
                TrackEventUtil.trackEvent("idea_data", "idea_bg_use", null, null);
            } else if (item.getType() == 2) {
                TrackEventUtil.trackEvent("idea_data", "idea_mirror_use", null, null);
            } else if (item.getType() == 3) {
                TrackEventUtil.trackEvent("idea_data", "idea_particle_use", null, null);
            }
            // The item's order goes out as idea_number with the button name ideascover, for
            // example order 2 gives {"button":"ideascover","idea_number":2}.
            shenceTrack("ideascover", item.getOrder());
        }
    };

    /**
     * Routes draft carousel actions to the view model; the item and more taps are throttled per
     * view id and ignore a null project.
     */
    private DraftItemActionListener draftItemActionListener = new DraftItemActionListener() {
        @Override
        public void onCreateClick(View view) {
            mHomeViewModel.onDraftAddClick(view);
        }

        @Override
        public void onItemClick(Project project, View view) {
            if (!ClickThrottle.isAllowed(view.getId())) {
                return;
            }
            if (project == null) {
                return;
            }
            mHomeViewModel.onDraftClick(project);
            // The latest-list event is sent only when the view model reports the latest sort,
            // after the draft click has already been handled.
            if (mHomeViewModel.isLatestSort()) {
                TrackEventUtil.trackEvent("main_page", "main_script_list_latest", null, null);
            }
        }

        @Override
        public void onMoreClick(Project project, View view) {
            if (!ClickThrottle.isAllowed(view.getId())) {
                return;
            }
            if (project == null) {
                return;
            }
            // The view model hears of the tap first, then the popup is anchored to the tapped view
            // for that project.
            mHomeViewModel.onDraftMoreClick(project);
            showMorePop(view, project);
        }
    };

    private void duplicateProject(Project project) {
        // A copy under a new id, with its edit data and the copy text appended to the name, is saved
        // as a new draft; the project itself is left as it is.
        Project copy = project.copy();
        copy.setName(project.getName()
                + ResourceUtils.getString(R.string.copy));
        copy.setDataSource(project.getDataSource());
        ProjectCoverStore.save(copy);
        mHomeViewModel.refreshDrafts();
    }

    /**
     * Builds a {button, direction} JSON payload for the homepage_slide event; a JSONException is
     * only printed, so a tracking failure never reaches the scroll listener.
     */
    private void homePageSlideTrack(String button,String dircetion) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("button", button);
            jsonObj.put("direction", dircetion);
            TrackEventUtil.trackEvent("homepage_slide", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the slide event: a {button, idea_number} payload for homepage_click, with
     * JSON errors printed and swallowed.
     */
    private void shenceTrack(String button,int idea_number) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("button", button);
            jsonObj.put("idea_number", idea_number);
            TrackEventUtil.trackEvent("homepage_click", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button deletes; the negative button is given no action here, so cancelling
     * leaves the project and the list as they are.
     */
    private void showDeleteConfirmDialog(Project project) {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            ProjectCoverStore.delete(project);
            mHomeViewModel.refreshDrafts();
            // The dialog click is passed to the auto-track helper after the delete and refresh
            // have run.
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.build().show();
    }

    /**
     * The popup is built once with argument 1 and dismissed before being shown again, so at most
     * one instance is open at a time.
     */
    private void showMorePop(View view, Project project) {
        if (mPopupWindow == null) {
            mPopupWindow = new MorePopupWindow(getContext(), 1);
        } else {
            mPopupWindow.dismiss();
        }
        // The listener is set again on each call, so its closure always holds the project of the
        // latest tap rather than the one from the first popup.
        mPopupWindow.setOnPopItemClickListener(new MorePopupWindow.PopItemClickListener() {
            @Override
            public void onItemClick(int id, int pos) {
                // Popup ids 1, 2 and 3 lead to rename, delete and duplicate, each followed by its
                // own tracking event; any other id is ignored.
                switch (id) {
                    case 1:
                        showRenameDialog(project);
                        TrackEventUtil.trackEvent("main_script", "script_list_rename", null, null);
                        break;
                    case 2:
                        showDeleteConfirmDialog(project);
                        TrackEventUtil.trackEvent("main_script", "script_list_delete", null, null);
                        break;
                    case 3:
                        duplicateProject(project);
                        TrackEventUtil.trackEvent("main_script", "script_list_copy", null, null);
                        break;
                    default:
                        break;
                }
            }
        });
        mPopupWindow.show(view);
    }

    /**
     * A rename dialog that is still showing is dismissed and dropped, then a new one is built each
     * time and prefilled with the project's current name.
     */
    private void showRenameDialog(Project project) {
        if (mRenameProjectDialog != null && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameProjectDialog(getContext());
        mRenameProjectDialog.setInitialName(project.getName());
        // On confirm the store renames the project, the drafts are refreshed and the dialog
        // closes; the dismiss goes through the field, so it acts on the dialog held at confirm
        // time.
        mRenameProjectDialog.setOnConfirmListener(newName -> {
            ProjectCoverStore.rename(newName, project);
            mHomeViewModel.refreshDrafts();
            mRenameProjectDialog.dismiss();
        });
        mRenameProjectDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBinding != null && mBinding.rvCreative != null) {
            mBinding.rvCreative.getAdapter().e();
        }
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_home_page_edit;
    }

    @Override
    protected void setupDataBinding(HomePageEditBinding dataBinding) {

        // Taken from the activity's provider, so the same instance outlives this fragment's view
        // and is shared with any other user of that provider.
        mHomeViewModel =
                new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        // The draft count format strings are handed over before the binding gets the view model,
        // so the first bound text can use them.
        mHomeViewModel.setDraftCountFormat(getString(R.string.nomepage_draft_count_format));
        mHomeViewModel.setDraftCountsFormat(getString(R.string.nomepage_draft_counts_format));
        dataBinding.setViewModel(mHomeViewModel);
        dataBinding.layoutDraft.a(this);
        dataBinding.layoutDraft.setListener(draftItemActionListener);

        // Horizontal and not reversed, so the first creative item sits at the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        CreativeListAdapter creativeListAdapter =
                new CreativeListAdapter(R.layout.layout_homepage_creative_item,
                        requireActivity(),
                        4);

        creativeListAdapter.setItemActionBindings(new BaseBindingAdapter.ItemActionBinding[]{new BaseBindingAdapter.ItemActionBinding(
                1,
                creativeItemActionListener
        )});
        dataBinding.rvCreative.setLayoutManager(linearLayoutManager);
        dataBinding.rvCreative.setAdapter(creativeListAdapter);
        dataBinding.rvCreative.a(new com.veltatix.sdk.c.a.a(
                0,
                DpUtil.dp2px(requireActivity(),
                        22)));
        // Manages the VideoView in each creative cell: a stops a preview that is playing, and b
        // sets up and starts the preview for the cell's item.
        dataBinding.rvCreative.addOnChildAttachStateChangeListener(new RecyclerView.q() {
            @Override
            public void a(View view) {
                if (view == null) {
                    return;
                }
                final VideoView videoView = view.findViewById(R.id.img_icon);
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                    }
                }

            }

            @Override
            public void b(View view) {
                if (view == null) {
                    return;
                }
                final VideoView videoView = view.findViewById(R.id.img_icon);
                // The position the list gives for the view selects the CreativeItem whose preview
                // image and video this cell uses; if no item comes back, nothing is played.
                int pos = dataBinding.rvCreative.e(view);
                if (videoView != null) {
                    if (creativeListAdapter != null) {
                        CreativeItem item = (CreativeItem) creativeListAdapter.h(pos);
                        if (item != null) {
                            // The static preview image stays as the background until the first
                            // video frame is drawn, so the cell isn't blank while the video loads.
                            videoView.setBackgroundResource(item.getVideoPreviewResId());
                            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    // drop the preview image once the first frame is rendered
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        videoView.setBackgroundColor(0);
                                    }
                                    return true;
                                }
                            });
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // loop the preview
                                    videoView.start();
                                }
                            });
                            // Returning true marks the error as handled, which under VideoView's
                            // documented behaviour skips its error dialog and the completion
                            // callback, so a broken video does not restart in a loop.
                            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    return true;
                                }
                            });
                            try {
                                if (!TextUtils.isEmpty(item.getSrc())) {
                                    videoView.setVideoPath(item.getSrc());
                                } else {
                                    videoView.setVideoPath("android.resource://"
                                            + videoView.getContext().getPackageName() + "/"
                                            + item.getVideoResId());
                                }
                                videoView.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // Sends one slide event each time the list reaches state 0 (RecyclerView's idle state),
        // carrying the direction recorded during the scroll.
        dataBinding.rvCreative.setOnScrollListener(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                    if (newState == 0) {
                        homePageSlideTrack("ideasgallery",direction);
                    }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                    // Only a positive dx counts as right; dx of 0 or less counts as left, so a
                    // scroll step of -15 sets "left".
                    if (dx > 0) {
                        direction = "right";
                    } else {
                        direction = "left";
                    }
            }
        });
        // Reports creative item exposure by name; the provider returns null on any exception, for
        // example a position with no item or an item that isn't a CreativeItem.
        TrackEventUtil.trackExposure(dataBinding.rvCreative,
                "exp_idea",
                "exp_idea_name",
                this,
                new RecyclerExposeTracker.ExposeDataProvider() {
                    @Override
                    public String getExposeData(int position) {
                        try {
                            CreativeItem item = (CreativeItem) creativeListAdapter.h(position);
                            return item.getName();
                        } catch (Exception e) {
                            return null;
                        }
                    }
                });
        DraftListAdapter adapter = new DraftListAdapter(R.layout.item_layout_homepage_draft,
                this, 4);
        adapter.setItemActionBindings(new BaseBindingAdapter.ItemActionBinding[]{new BaseBindingAdapter.ItemActionBinding(1,
                draftItemActionListener)});
        adapter.a(new DraftItemDecoration());

        // The draft item layouts get the view model through binding variable 3, so each page can
        // bind to the shared view model state.
        adapter.setBindingVariable(3, mHomeViewModel);
        // With child clipping off and two pages kept on each side of the current one, neighbouring
        // drafts stay built and visible while the scale transformer resizes them.
        dataBinding.layoutDraft.vpDraft.setClipChildren(false);
        dataBinding.layoutDraft.vpDraft.setOffscreenPageLimit(2);
        mScaleInTransformer = new ScaleInPageTransformer(dataBinding.layoutDraft.vpDraft);
        dataBinding.layoutDraft.vpDraft.setPageTransformer(mScaleInTransformer);
        dataBinding.layoutDraft.vpDraft.a(pageChangeCallback);
        dataBinding.layoutDraft.vpDraft.setAdapter(adapter);
    }

}
