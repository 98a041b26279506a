/*
 * Reports analytics events for the editor pages. Click helpers send a fixed page label together
 * with the caller's element name. Exposure helpers attach a callback to a RecyclerView that
 * reports each exposed position. The direct event methods build string property maps for
 * TrackEventManager. The static initializer creates an instance when the class loads, before any
 * static method can run, and the inherited tracker serves every click and exposure helper. Two
 * lookups turn numeric ids into display labels, with an empty string for unknown ids.
 */
package app.tracking;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DurationFormatter;
import app.template.effect.adjust.EffectSection;
import app.track2.TrackEventManager;

import com.cydalin.edit.ui.edit.filter.bean.FilterItem;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenCollection;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenGroup;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 埋点工具类
 */
public final class TrackEvents extends app.track2.TrackEvents {

  static {
    // 类加载时创建单例实例
    new TrackEvents();
  }

  /**
   * Each page-click helper passes its own fixed page label, plus the caller's unchanged element
   * name, to reportElementClick.
   */
  public static void trackAdjustPage(@NonNull String elementName) {
    tracker.reportElementClick("调节页", elementName);
  }

  public static void trackEffectAdjustPage(@NonNull String elementName) {
    tracker.reportElementClick("特效调节页", elementName);
  }

  public static void trackFilterAddPage(@NonNull String elementName) {
    tracker.reportElementClick("滤镜添加页", elementName);
  }

  public static void trackEffectAddPage(@NonNull String elementName) {
    tracker.reportElementClick("特效添加页", elementName);
  }

  public static void trackEffectListPage(@NonNull String elementName) {
    tracker.reportElementClick("特效列表页", elementName);
  }

  public static void trackCanvasPage(@NonNull String elementName) {
    tracker.reportElementClick("画幅页", elementName);
  }

  public static void trackEditPage(@NonNull String elementName) {
    tracker.reportElementClick("编辑页", elementName);
  }

  /**
   * 特效埋点列表页曝光
   */
  public static void trackSollaRenExposure(RecyclerView recyclerView, LifecycleOwner lifecycleOwner, List<EffectSection<SollaRenCollection, SollaRenItem>> list,
      SparseArray<Integer> sectionIndex, SparseArray<Integer> itemIndex,
      List<? extends SollaRenGroup> sollaRenGroupList) {
    // The callback gets a position, and sectionIndex and itemIndex map it to a section and an item
    // within that section. An item value of -1 marks a header, and -2 skips the position.
    // Positions at or beyond list.size() report nothing. Every position below that bound needs an
    // itemIndex entry, because the Integer is unboxed.
    tracker.bindExposeTracker(recyclerView, lifecycleOwner, pos -> {
      String sourceName;
      String index;
      String tagGroup;
      String tagName;
      if (pos < list.size()) {
        int item = itemIndex.get(pos);
        if (item == -2) {
          return;
        }
        int section = sectionIndex.get(pos);
        // For a header, source and tag group both take the header name. The index is the position
        // of the header's group in sollaRenGroupList, or -1 if it is absent.
        if (item == -1) {
          // 是头
          EffectSection<SollaRenCollection, SollaRenItem> effectSection = list.get(section);

          sourceName = effectSection.getHeader().getName();
          tagGroup = effectSection.getHeader().getName();
          tagName = effectSection.getHeader().getParentName();
          // 在最原始的templateEffectGroupList中能找到当前数据集的索引
          index = String.valueOf(sollaRenGroupList.indexOf(effectSection.getHeader().getSollaRenGroup()));
        } else {
          // For an item, the index comes from indexOf over the section's real items, so with equal
          // duplicates it is the first match rather than item.
          EffectSection<SollaRenCollection, SollaRenItem> effectSection = list.get(section);
          SollaRenItem effectItem = effectSection.getReals().get(item);

          sourceName = effectItem.getSollaRenName();
          tagGroup = effectSection.getHeader().getName();
          tagName = effectSection.getHeader().getParentName();
          index = String.valueOf(effectSection.getReals().indexOf(effectItem));
        }

        // Every exposure is reported under the effect category, with the effect list page as its
        // page label.
        tracker.reportSourceExposure("特效", sourceName, index, tagGroup, tagName, "特效列表页");
      }
    });
  }

  /**
   * 滤镜首页曝光
   */
  public static void trackFilterExposure(RecyclerView recyclerView, LifecycleOwner lifecycleOwner, List<? extends FilterItem> list) {
    // Reports a position only when it is inside the list, its entry is non-null and
    // DurationFormatter.isEmpty is false for the name. The tag group is sent empty, and the index
    // is the position itself.
    tracker.bindExposeTracker(recyclerView, lifecycleOwner, pos -> {
      if (pos < list.size() && list.get(pos) != null && !DurationFormatter.isEmpty(list.get(pos).getFilterName())) {
        tracker.reportSourceExposure("特效", list.get(pos).getFilterName(), String.valueOf(pos), "", list.get(pos).getGroupName(), "滤镜添加页");
      }
    });
  }

  /**
   * Adjustment ids 2800 to 2806, which getEffectName translates into labels.
   */
  private static final int TRACK_EFFECT_EDIT = 2800;
  private static final int TRACK_EFFECT_BRIGHTNESS = 2801;
  private static final int TRACK_EFFECT_CONTRAST = 2802;
  private static final int TRACK_EFFECT_TEMPERATURE = 2803;
  private static final int TRACK_EFFECT_VIGNETTING = 2804;
  private static final int TRACK_EFFECT_SATURATION = 2805;
  private static final int TRACK_EFFECT_CLARITY = 2806;

  /**
   * 获取特效名称
   */
  @NonNull
  public static String getEffectName(int id) {
    // No id yields null: unknown ids give an empty string. For example, 2803 returns the colour
    // temperature label.
    switch (id) {
      case TRACK_EFFECT_EDIT:
        return "重置";
      case TRACK_EFFECT_BRIGHTNESS:
        return "亮度（Brightness）";
      case TRACK_EFFECT_CONTRAST:
        return "对比度（contrast）";
      case TRACK_EFFECT_TEMPERATURE:
        return "色温（temperature）";
      case TRACK_EFFECT_VIGNETTING:
        return "Vignetting";
      case TRACK_EFFECT_SATURATION:
        return "饱和度（saturation）";
      case TRACK_EFFECT_CLARITY:
        return "透明度（Clarity）";
      default:
        return "";
    }
  }

  /**
   * 获取画幅比例
   */
  @NonNull
  public static String getAspectRatioName(int id) {
    // Maps canvas ratio ids to labels: 5007 gives 16:9 and 5101 gives none, and any other id gives
    // an empty string. The labels mix a full-width colon (9：16, 1：1, 4：5) with an ASCII colon
    // (16:9, 5:4).
    switch (id) {
      case 5003:
        return "9：16";
      case 5102:
        return "1：1";
      case 5007:
        return "16:9";
      case 5004:
        return "4：5";
      case 5008:
        return "5:4";
      case 5101:
        return "none";
      default:
        return "";
    }
  }

  /**
   * 【片段】素材-模板-加载模板
   */
  public static void trackTemplateAdd(String templateName, boolean isApplyAll) {
    try {
      // trackEvent 未声明 JSONException，这里让 catch 合法
      if (false) {
        throw (JSONException) null;
      }
      // String.valueOf sends a null template name as the text null instead of failing. The event
      // goes to the Source category as template_add.
      Map<String, String> properties = new HashMap<>();
      properties.put("template_name", String.valueOf(templateName));
      properties.put("is_apply_all", String.valueOf(isApplyAll));
      TrackEventManager.INSTANCE.trackEvent("Source", "template_add", properties);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 【片段】素材-滤镜-加载滤镜
   */
  public static void trackFilterAdd(String resourceName) {
    try {
      // trackEvent 未声明 JSONException，这里让 catch 合法
      if (false) {
        throw (JSONException) null;
      }
      // A null resource name is sent as the text null, under the event filter_add in the Source
      // category.
      Map<String, String> properties = new HashMap<>();
      properties.put("filter_name", String.valueOf(resourceName));
      TrackEventManager.INSTANCE.trackEvent("Source", "filter_add", properties);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 【片段】素材-AI抠图-页面停留
   */
  public static void trackEraseDuration(String materialName, long duration) {
    try {
      // trackEvent 未声明 JSONException，这里让 catch 合法
      if (false) {
        throw (JSONException) null;
      }
      Map<String, String> properties = new HashMap<>();
      // The duration is sent as its decimal text under erase_duration, and the event is named
      // template_erase in the Source category.
      properties.put("source_name", String.valueOf(materialName));
      properties.put("erase_duration", String.valueOf(duration));
      TrackEventManager.INSTANCE.trackEvent("Source", "template_erase", properties);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
