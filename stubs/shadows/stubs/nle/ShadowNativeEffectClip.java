package stubs.nle;

import com.cydalin.jni.NativeEffectClip;
import com.cydalin.mid.base.EffectProp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in for the engine's effect clip (libNLE5x): its name, its properties (which it starts
 * with from the effect's package, see NleStore.effectProperties) and the timeline it follows are
 * kept in NleStore per handle and read back.
 */
@Implements(NativeEffectClip.class)
public class ShadowNativeEffectClip extends ShadowNativeClip {
    @Implementation
    protected void nativeSetEffectName(long ref, String path) {
        NleStore.put(ref, "EffectName", path);
    }

    @Implementation
    protected String nativeGetEffectName(long ref) {
        return NleStore.get(ref, "EffectName", null);
    }

    @Implementation
    protected void nativeSetProperties(long ref, List<EffectProp> properties) {
        NleStore.put(ref, "Properties", NleStore.copyOf(properties));
    }

    @Implementation
    protected List<EffectProp> nativeGetProperties(long ref) {
        return NleStore.copyOf(NleStore.get(ref, "Properties", null));
    }

    @Implementation
    protected void nativeSetRelativeTimeline(long ref, long compId) {
        NleStore.put(ref, "RelativeTimeline", compId);
    }
}
