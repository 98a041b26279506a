/*
 * Builds the list of adjustable properties for a template effect from the effect clips that
 * SollaRenManager holds, and writes slider values back into those properties. queryPropertyItems
 * fetches the clips for a slug on an IO thread. It merges their shown properties by label through
 * collectPropertyItems, sorts the result and hands it to the view on the main thread. The has…
 * methods answer yes/no checks against the manager's effect clip list. Setters write one value
 * into every EffectProp grouped under an item, while getters read only the item's single
 * getEffectProp.
 */
package app.sollaren.presenter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenPropertyItem;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.log.LogManager;
import app.base2.SimpleObserver;
import template.effect.presenter.TemplatePropertyPresenterBase;
import app.timeline.sollaren.SollaRenManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模板特效调节属性面板，presenter
 */
public class SollaRenAdjustPresenter extends TemplatePropertyPresenterBase {
    /**
     * 查询该模板下的调节项。
     * @param effectItem 模板特效资源信息
     */
    public void queryPropertyItems(SollaRenItem effectItem) {
        // Clip lookup, merging and sorting run on the IO scheduler, and the list reaches the view
        // on the main thread.
        Observable.create((ObservableOnSubscribe<List<SollaRenPropertyItem>>) emitter -> {
            // 获取符合的片段
            List<Clip> clips = SollaRenManager.getInstance().getClipsForSlug(effectItem.getPackageSlug());
            // When no clips match, an empty list is emitted.
            if (CollectionUtils.isEmpty(clips)) {
                emitter.onNext(new ArrayList<>());
                return;
            }
            // 组装数据
            List<SollaRenPropertyItem> items = collectPropertyItems(clips);
            // Non-pro items sort before pro items, and within the same pro state color properties
            // come first. Collections.sort is stable, so ties keep collectPropertyItems order; for
            // example [pro color, free other, free color] becomes [free color, free other, pro
            // color].
            Collections.sort(items, (item1, item2) -> {
                // 先按pro排序
                if (item1.isPro() && !item2.isPro()) {
                    return 1;
                } else if (!item1.isPro() && item2.isPro()) {
                    return -1;
                } else if (item1.isColorProperty() && !item2.isColorProperty()) {
                    // 然后颜色
                    return -1;
                } else if (item2.isColorProperty() && !item1.isColorProperty()) {
                    return 1;
                }
                return 0;
            });
            emitter.onNext(items);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<SollaRenPropertyItem>>() {
            @Override
            public void onNext(List<SollaRenPropertyItem> propertyItems) {
                // The view may have detached while the query ran on the IO thread, in which case
                // the result is dropped.
                if (getView() == null) {
                    return;
                }
                for(SollaRenPropertyItem item: propertyItems) {
                    LogManager.debug("SollaRenAdjustPresenter", "onValueChange(), , effect prop hash: " + item.getEffectProp().hashCode());
                }
                getView().callQuerySollaRenPropertyListSuccess(propertyItems);
            }
        });
    }

    /**
     * Every EffectProp merged under this item gets the same value, so all clips sharing the
     * property label change together.
     */
    public void setEffectValue(SollaRenPropertyItem item, int effectValue) {
        for(EffectProp effectProp: item.getEffectProps()) {
            effectProp.mEffectValue = effectValue;
        }
    }

    public int getEffectValue(SollaRenPropertyItem item) {
        // Reads only the one prop returned by getEffectProp and unboxes it through an Integer
        // cast.
        return (Integer) item.getEffectProp().mEffectValue;
    }

    public void setAdditionalValue(SollaRenPropertyItem item, int effectValue) {
        for(EffectProp effectProp: item.getEffectProps()) {
            effectProp.mAdditionalEffectValue = effectValue;
        }
    }

    public int getAdditionalValue(SollaRenPropertyItem item) {
        return (Integer) item.getEffectProp().mAdditionalEffectValue;
    }

    /**
     * 查询模板是否有可调节的属性
     * @param slug 模板
     */
    public boolean hasAdjustedProperties(String slug) {
        // An empty slug is not rejected here, unlike in hasClipWithSollaRen. It still goes
        // through the id match.
        if (slug == null) {
            return false;
        }
        // 获取符合的片段
        List<Clip> clips = SollaRenManager.getInstance().getEffectClips();
        if (CollectionUtils.isEmpty(clips)) {
            return false;
        }

        List<Clip> filterResult = new ArrayList<>();
        for(Clip c: clips) {
            // Unlike hasClipWithSollaRen, only EffectClip instances are kept, because
            // collectPropertyItems casts every clip it receives to EffectClip.
            if (c instanceof EffectClip && TextUtils.equals(c.getSollaRenId(), slug)) {
                filterResult.add(c);
            }
        }
        if (CollectionUtils.isEmpty(filterResult)) {
            return false;
        }
        // The result is true only if at least one matching clip has a property that is shown and
        // whose type is not 4.
        List<SollaRenPropertyItem> items = collectPropertyItems(filterResult);
        if (CollectionUtils.isEmpty(items)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否有已配置模板特效
     * @param slug 特效slug
     */
    public boolean hasClipWithSollaRen(String slug) {
        if (TextUtils.isEmpty(slug)) {
            return false;
        }

        // 获取符合的片段
        List<Clip> clips = SollaRenManager.getInstance().getEffectClips();
        if (CollectionUtils.isEmpty(clips)) {
            return false;
        }

        List<Clip> filterResult = new ArrayList<>();
        for(Clip c: clips) {
            // Any clip type counts here; there is no EffectClip check.
            if (TextUtils.equals(c.getSollaRenId(), slug)) {
                filterResult.add(c);
            }
        }
        return !CollectionUtils.isEmpty(filterResult);
    }

    /**
     * True whenever the manager holds at least one effect clip, whatever its slug.
     */
    public boolean hasSollaRenClips() {
        List<Clip> clips = SollaRenManager.getInstance().getEffectClips();
        return !CollectionUtils.isEmpty(clips);
    }

    public final List<SollaRenPropertyItem> collectPropertyItems(List<Clip> clips) {
        // Keyed by mEffectLabel, so properties with the same label on different clips collapse
        // into one item.
        ArrayMap<String, SollaRenPropertyItem> itemMap = new ArrayMap<>();
        List<SollaRenPropertyItem> propertyItems = new ArrayList<>();
        for(Clip c: clips) {
            EffectClip clip = (EffectClip)c;
            for(EffectProp templatePro: clip.getProperties()) {
                // 生成item，跳过类型为4的属性
                if (templatePro.isShow && templatePro.mEffectType != 4) {
                    SollaRenPropertyItem item;
                    String propKey = templatePro.mEffectLabel;
                    item = itemMap.get(propKey);
                    if (item == null) {
                        item = new SollaRenPropertyItem();
                    }
                    // An existing item is reused, so each further property with the same label,
                    // along with its clip, is also passed to setData on that item.
                    item.setData(templatePro, c);
                    itemMap.put(propKey, item);
                }
            }
        }
        // 输出
        if (itemMap.size() > 0) {
            // ArrayMap keeps entries ordered by key hash rather than insertion, so this output
            // order has no meaning until the caller sorts it.
            for(int i = 0; i < itemMap.size(); i++) {
                propertyItems.add(itemMap.valueAt(i));
            }
        }
        return propertyItems;
    }
}
