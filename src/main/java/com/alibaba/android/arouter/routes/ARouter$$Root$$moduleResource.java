/*
 * Registers the module_resource group name with ARouter$$Group$$module_resource, which the router
 * calls to fill in that group's path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$moduleResource implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("module_resource", ARouter$$Group$$module_resource.class);
  }
}
