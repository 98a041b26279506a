/*
 * Maps the group name module_promotion to ARouter$$Group$$module_promotion, the class the router
 * calls to fill in that group's route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$modulePromotion implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("module_promotion", ARouter$$Group$$module_promotion.class);
  }
}
