package d.q.login.stats;

import app.track2.TrackEventManager;
import app.track2.TrackEvents;

import h.s.b.f_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports clicks and chosen login methods on the login method selection page.
 */
public final class LoginMethodTracker extends TrackEvents {

    static {
        new LoginMethodTracker();
    }

    public static final void reportElementClick(String elementName) {
        f_2.c(elementName, "elementName");
        tracker.reportClick("登录方式选择页", elementName);
    }

    public static final void reportPlatformLogin(String platformType) {
        f_2.c(platformType, "platformType");
        Map<String, String> properties = new HashMap<>(1);
        properties.put("login_method", platformType);
        // Sends a "login" event in the "Universal" group whose only property is login_method.
        TrackEventManager.INSTANCE.sendSensorsEvent("Universal", "login", properties);
    }
}
