/*
 * Sends a "register" analytics event whose only property, register_method, holds the chosen
 * platform type. A null platformType is rejected before anything is sent. A JSONException from the
 * send is caught and printed, so it never reaches the caller.
 */
package d.q.login.stats;

import app.track2.TrackEventManager;
import app.track2.TrackEvents;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public final class RegisterMethodTracker extends TrackEvents {

    static {
        new RegisterMethodTracker();
    }

    public static final void reportRegisterMethod(final String platformType) {
        Intrinsics.checkNotNullParameter(platformType, "platformType");
        try {
            // keeps the checked JSONException handler below legal
            if (false) {
                throw (JSONException) null;
            }
            // LinkedHashMap keeps insertion order, though only one entry is put here.
            final Map<String, String> properties = new LinkedHashMap<String, String>();
            properties.put("register_method", platformType);
            TrackEventManager.INSTANCE.sendSensorsEvent("register", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
