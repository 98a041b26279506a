/*
 * Adds the three activity routes of the module_home group to the path map.
 * ARouter$$Root$$moduleHome points the router here by group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.home.HomeActivity;
import com.cydalin.home.feedback.EffectFeedBackActivity;
import com.cydalin.home.help.HelpActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$module_home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_home/effect_feed_back", RouteMeta.build(RouteType.ACTIVITY, EffectFeedBackActivity.class, "/module_home/effect_feed_back", "module_home", null, -1, Integer.MIN_VALUE));
    // The help route is the only one here with a parameter-type map: it lists FROM_TYPE with code
    // 3. The other two routes pass null in that argument.
    atlas.put("/module_home/help", RouteMeta.build(RouteType.ACTIVITY, HelpActivity.class, "/module_home/help", "module_home", new HashMap<String, Integer>() {{
      put("FROM_TYPE", 3);
    }}, -1, Integer.MIN_VALUE));
    atlas.put("/module_home/home_page", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/module_home/home_page", "module_home", null, -1, Integer.MIN_VALUE));
  }
}
