/*
 * Adds the five activity routes of the module_login group to the path map, one for each screen
 * under /module_login. ARouter$$Root$$moduleLogin names this class for that group. Each entry
 * passes null for parameter types, -1 as priority and Integer.MIN_VALUE as the extra value of
 * RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.login.EnterPasswordActivity;
import com.cydalin.login.GoogleLoginActivity;
import com.cydalin.login.LoginActivity;
import com.cydalin.login.RegisterActivity;
import com.cydalin.login.VerifyCodeActivity;

import java.util.Map;

public class ARouter$$Group$$module_login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_login/enter_password", RouteMeta.build(RouteType.ACTIVITY, EnterPasswordActivity.class, "/module_login/enter_password", "module_login", null, -1, Integer.MIN_VALUE));
    // Each map key repeats the path given to RouteMeta.build, so the two must be changed together
    // or lookups by path miss the entry.
    atlas.put("/module_login/google_login", RouteMeta.build(RouteType.ACTIVITY, GoogleLoginActivity.class, "/module_login/google_login", "module_login", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/module_login/login", "module_login", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_login/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/module_login/register", "module_login", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_login/verify_code", RouteMeta.build(RouteType.ACTIVITY, VerifyCodeActivity.class, "/module_login/verify_code", "module_login", null, -1, Integer.MIN_VALUE));
  }
}
