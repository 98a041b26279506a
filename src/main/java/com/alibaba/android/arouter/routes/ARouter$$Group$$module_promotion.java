/*
 * Adds the module_promotion group's one route, sending /module_promotion/promotion to
 * PromotionV31Activity. ARouter$$Root$$modulePromotion registers this class under the group name
 * module_promotion.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.promotion.PromotionV31Activity;

import java.util.Map;

public class ARouter$$Group$$module_promotion implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument must equal the first path segment, module_promotion.
    atlas.put("/module_promotion/promotion", RouteMeta.build(RouteType.ACTIVITY, PromotionV31Activity.class, "/module_promotion/promotion", "module_promotion", null, -1, Integer.MIN_VALUE));
  }
}
