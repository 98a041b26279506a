/*
 * Registers the module_home group name with ARouter$$Group$$module_home, the class the router
 * calls to fill that group's paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$moduleHome implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("module_home", ARouter$$Group$$module_home.class);
  }
}
