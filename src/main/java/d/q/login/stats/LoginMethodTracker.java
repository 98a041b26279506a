/*
 * Reports analytics for login method choice. Element clicks are sent with the method-selection
 * page name and the element name. A "login" event carries the chosen platform under login_method.
 * Both methods reject null arguments first.
 */
package d.q.login.stats;

import app.track2.TrackEventManager;
import app.track2.TrackEvents;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class LoginMethodTracker extends TrackEvents {

    static {
        new LoginMethodTracker();
    }

    public static final void reportElementClick(String elementName) {
        Intrinsics.checkNotNullParameter(elementName, "elementName");
        tracker.reportElementClick("登录方式选择页", elementName);
    }

    public static final void reportPlatformLogin(String platformType) {
        Intrinsics.checkNotNullParameter(platformType, "platformType");
        Map<String, String> properties = new HashMap<>(1);
        properties.put("login_method", platformType);
        // The map is sized for its single entry.
        TrackEventManager.INSTANCE.sendSensorsEvent("login", properties);
    }
}
