/*
 * Singleton that shows one-time onboarding guides, each anchored to a view. The constructor loads
 * each guide's "already shown" flag from PreferenceStore, except the create-project flag, which
 * lives only in memory. Each show method returns early if its flag is set, if its group's gate is
 * up, or if the anchor has no width. Otherwise it reuses or builds a weakly held GuideView,
 * records the flag and raises the gate, then shows the view. Two independent gates exist:
 * guideActive covers the template and create-project guides, and guideShowing covers the rest.
 * Each view's close listener lowers its gate.
 */
package app.ui.guide;

import android.content.Context;
import android.view.View;

import com.cydalin.common.R;
import com.cydalin.common.guide.GuideView;
import com.cydalin.common.guide.SaveDraftPopView;

import app.base.AppDelegate;
import app.common.PreferenceStore;
import app.common.ToastUtils;

import java.lang.ref.WeakReference;

public class GuideManager {
    public WeakReference<GuideView> exportGuide;
    public WeakReference<GuideView> projectGuide;
    public WeakReference<GuideView> templateGuide;
    public WeakReference<GuideView> toolbarGuide;
    public WeakReference<GuideView> clearEffectGuide;
    public WeakReference<GuideView> addEffectGuide;
    public WeakReference<SaveDraftPopView> saveDraftView;
    public WeakReference<GuideView> selectEffectGuide;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static GuideManager instance = null;
    /**
     * The two gates are separate, so one guide from each group can be on screen at the same time.
     */
    public boolean guideActive = false;
    public boolean guideShowing =false;

    /**
     * Never read from or written to preferences, so this guide can reappear in each new process.
     */
    public boolean createGuideShown = false;
    public boolean templateGuideShown;
    public boolean exportGuideShown;
    public boolean toolbarGuideShown;
    public boolean addEffectGuideShown;
    public boolean selectEffectGuideShown;
    public boolean clearEffectGuideShown;
    public boolean coverEffectGuideShown;
    public boolean saveProjectGuideShown;

    /**
     * The constructor reads preferences through AppDelegate's app context, so that context must be
     * ready before the first call.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing key reads as false, so on a fresh install every guide is eligible.
     */
    public GuideManager() {
        templateGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_choose_template_guide", false);
        exportGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_export_guide", false);
        toolbarGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_select_effect_tab_guide", false);
        addEffectGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_add_effect_guide", false);
        selectEffectGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_select_effect_guide", false);
        clearEffectGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_clear_effect_guide", false);
        coverEffectGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_cover_effect_guide", false);
        saveProjectGuideShown = PreferenceStore.getInstance(AppDelegate.getInstance().getAppContext()).getBoolean("sp_is_show_save_project_guide", false);
    }

    /**
     * Callers can raise this gate to hold back the template and create-project guides, or lower it
     * to release them.
     */
    public void setGuideActive(boolean guideActive) {
        this.guideActive = guideActive;
    }

    public boolean isGuideActive() {
        return guideActive;
    }

    public boolean isGuideShowing() {
        return guideShowing;
    }

    public void setGuideShowing(boolean guideShowing) {
        this.guideShowing = guideShowing;
    }

    public void setCreateGuideShown(boolean createGuideShown) {
        this.createGuideShown = createGuideShown;
    }

    public boolean isCreateGuideShown() {
        return createGuideShown;
    }

    public boolean isTemplateGuideShown() {
        return templateGuideShown;
    }

    public boolean isClearEffectGuideShown() {
        return clearEffectGuideShown;
    }

    public boolean isCoverEffectGuideShown() {
        return coverEffectGuideShown;
    }

    public boolean isAddEffectGuideShown() {
        return addEffectGuideShown;
    }

    public boolean isExportGuideShown() {
        return exportGuideShown;
    }

    public boolean isToolbarGuideShown() {
        return toolbarGuideShown;
    }

    public boolean isSaveProjectGuideShown() {
        return saveProjectGuideShown;
    }

    public boolean isSelectEffectGuideShown() {
        return selectEffectGuideShown;
    }

    /**
     * Returns null when the guide is skipped. Zero width means the anchor is not laid out yet, and
     * the guide would be placed against an empty area.
     */
    public GuideView showTemplateGuide(Context context, View id) {
        if (templateGuideShown) return null;
        if (guideActive) return null;
        if (id == null || id.getWidth() <= 0) return null;

        // A still-live view is reused. A new one is built only if none exists or it was collected.
        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = templateGuide == null ? null : templateGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            templateGuide = new WeakReference<>(guideView);
            // Lowering the gate on close lets the next guide in this group show.
            guideView.setOnViewCloseListener(() -> {
                guideActive = false;
            });

            // These settings are applied only when a new view is built. A reused view keeps its
            // first anchor and text even if a different view is passed in.
            guideView.setBorderStyle(2);
            guideView.setCornerRadius(5);
            guideView.setGuideParent(id);
            guideView.setAllowTouchClose(true);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_select_tempplate));
        }

        // The flag is stored before show(), so the guide counts as shown once this line runs, even
        // if the user never sees it.
        PreferenceStore.getInstance(context).putBoolean("sp_is_show_choose_template_guide", true);
        templateGuideShown = true;

        guideActive = true;
        guideView.show();
        return guideView;
    }

    /**
     * Works like showTemplateGuide, but the flag is kept only in memory, and it uses border style
     * 1 with no corner radius.
     */
    public GuideView showCreateProjectGuide(Context context, View id) {
        if (createGuideShown) return null;
        if (guideActive) return null;
        if (id == null || id.getWidth() <= 0) return null;

        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = projectGuide == null ? null : projectGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            projectGuide = new WeakReference<>(guideView);
            guideView.setOnViewCloseListener(() -> {
                guideActive = false;
            });

            guideView.setBorderStyle(1);
            guideView.setGuideParent(id);
            guideView.setAllowTouchClose(true);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_create_project));
        }
        createGuideShown = true;

        guideActive = true;
        guideView.show();
        return guideView;
    }

    /**
     * Uses the guideShowing gate. Unlike the template guide, it returns nothing, so the caller
     * cannot dismiss it directly.
     */
    public void showExportGuide(Context context, View id) {
        if (exportGuideShown) return;
        if (guideShowing) return;
        if (id == null || id.getWidth() <= 0) return;

        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = exportGuide == null ? null : exportGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            exportGuide = new WeakReference<>(guideView);
            guideView.setOnViewCloseListener(() -> {
                guideShowing = false;
            });

            guideView.setBorderStyle(2);
            guideView.setCornerRadius(5);
            guideView.setGuideParent(id);
            guideView.setAllowTouchClose(true);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_export));
        }

        PreferenceStore.getInstance(context).putBoolean("sp_is_show_export_guide", true);
        exportGuideShown = true;

        guideShowing = true;
        guideView.show();
    }

    /**
     * Records the export guide as seen without showing it, so later showExportGuide calls return
     * at once.
     */
    public void markExportGuideShown(Context context) {
        PreferenceStore.getInstance(context).putBoolean("sp_is_show_export_guide", true);
        exportGuideShown = true;
    }

    /**
     * Gated by selectEffectGuideShown, not by toolbarGuideShown, so this guide can repeat until
     * the select-effect guide has been shown.
     */
    public void showToolbarGuide(Context context, View id) {
        // 已展示过选择特效引导时不再展示
        if (selectEffectGuideShown) return;
        if (guideShowing) return;
        if (id == null || id.getWidth() <= 0) return;

        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = toolbarGuide == null ? null : toolbarGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            toolbarGuide = new WeakReference<>(guideView);
            guideView.setOnViewCloseListener(() -> {
                guideShowing = false;
            });

            guideView.setBorderStyle(2);
            guideView.setCornerRadius(5);
            guideView.setExtraDistance(-4);
            guideView.setGuideParent(id);
            // Touch-to-close is off, so only the view's own close path lowers guideShowing.
            guideView.setAllowTouchClose(false);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_click_effect_toolbar));
        }

        // Writes the key that isToolbarGuideShown reports, though that flag does not gate this
        // method.
        PreferenceStore.getInstance(context).putBoolean("sp_is_show_select_effect_tab_guide", true);
        toolbarGuideShown = true;

        guideShowing = true;

        guideView.show();
    }

    /**
     * Once this runs, its flag also stops showToolbarGuide from showing again.
     */
    public void showSelectEffectGuide(Context context, View id) {
        if (selectEffectGuideShown) return;
        if (guideShowing) return;
        if (id == null || id.getWidth() <= 0) return;

        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = selectEffectGuide == null ? null : selectEffectGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            selectEffectGuide = new WeakReference<>(guideView);
            guideView.setOnViewCloseListener(() -> {
                guideShowing = false;
            });

            guideView.setBorderStyle(2);
            guideView.setCornerRadius(5);
            guideView.setGuideParent(id);
            guideView.setAllowTouchClose(true);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_select_effect));
        }

        PreferenceStore.getInstance(context).putBoolean("sp_is_show_select_effect_guide", true);
        selectEffectGuideShown = true;

        guideShowing = true;
        guideView.show();
    }

    public void showClearEffectGuide(Context context, View id) {
        if (clearEffectGuideShown) return;
        if (guideShowing) return;
        if (id == null || id.getWidth() <= 0) return;

        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = clearEffectGuide == null ? null : clearEffectGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            clearEffectGuide = new WeakReference<>(guideView);
            guideView.setOnViewCloseListener(() -> {
                guideShowing = false;
            });

            guideView.setBorderStyle(2);
            guideView.setCornerRadius(5);
            guideView.setGuideParent(id);
            guideView.setAllowTouchClose(true);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_clear_effect));
        }

        PreferenceStore.getInstance(context).putBoolean("sp_is_show_clear_effect_guide", true);
        clearEffectGuideShown = true;

        guideShowing = true;
        guideView.show();
    }

    /**
     * Shows a short toast rather than an anchored view. No gate and no anchor are involved, and it
     * is shown at most once across runs.
     */
    public void showCoverEffectGuide(Context context){
        if (coverEffectGuideShown) return;
        PreferenceStore.getInstance(context).putBoolean("sp_is_show_cover_effect_guide", true);
        coverEffectGuideShown = true;
        ToastUtils.showShortToastRes(context, R.string.lib_common_guide_text_cover_effect);
    }

    public void showAddEffectGuide(Context context, View id) {
        if (addEffectGuideShown) return;
        if (guideShowing) return;
        if (id == null || id.getWidth() <= 0) return;

        // Held here until it is shown: the field holds it weakly, and a new one could be
        // collected before that.
        GuideView guideView = addEffectGuide == null ? null : addEffectGuide.get();
        if(guideView == null){
            guideView = new GuideView(context);

            addEffectGuide = new WeakReference<>(guideView);
            guideView.setOnViewCloseListener(() -> {
                guideShowing = false;
            });

            guideView.setBorderStyle(2);
            guideView.setCornerRadius(5);
            guideView.setGuideParent(id);
            guideView.setAllowTouchClose(false);
            guideView.setGuideStr(context.getResources().getString(R.string.lib_common_guide_text_add_effect));
        }

        PreferenceStore.getInstance(context).putBoolean("sp_is_show_add_effect_guide", true);
        addEffectGuideShown = true;

        guideShowing = true;
        guideView.show();
    }

    /**
     * Ignores both gates and does not check the anchor's width.
     */
    public SaveDraftPopView showSaveProjectGuide(Context context, View id) {
        if (saveProjectGuideShown) return null;

        // The view is built only while the field is null. After that, later calls use whatever the
        // weak reference still holds and never build a new one.
        if(saveDraftView == null){
            final SaveDraftPopView guideView = new SaveDraftPopView(context);

            saveDraftView = new WeakReference<>(guideView);
            guideView.setGuideParent(id);
            guideView.show();
        }

        // As with the other guides, the flag is persisted before the final show(), so this guide
        // is not offered again in later runs.
        PreferenceStore.getInstance(context).putBoolean("sp_is_show_save_project_guide", true);
        saveProjectGuideShown = true;

        saveDraftView.get().show();
        return saveDraftView.get();
    }

}
