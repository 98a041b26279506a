/*
 * Declares an effect's properties as annotated Set and Get pairs: the effect path, a long
 * reference to a media clip, the effect name and a list of EffectProp values. None of these
 * accessors carries @DiffIgnore or an index.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.util.List;

@DiffBean
@DiffInterface
public interface IEffectClip {

    @DiffPropertyAccessor(name = "path",type = AccessorType.Set)
    void setPath(String effectPath);

    @DiffPropertyAccessor(name = "path",type = AccessorType.Get)
    String getPath();

    /**
     * mediaClipRef is a long, while the clip ids in IClip and IClipTransition are ints.
     */
    @DiffPropertyAccessor(name = "mediaClipRef",type = AccessorType.Set)
    void setMediaClipRef(long mediaClipRef);

    @DiffPropertyAccessor(name = "mediaClipRef",type = AccessorType.Get)
    long getMediaClipRef();

    @DiffPropertyAccessor(name = "mEffectName",type = AccessorType.Set)
    void setEffectName(String effectName);

    @DiffPropertyAccessor(name = "mEffectName",type = AccessorType.Get)
    String getEffectName();

    @DiffPropertyAccessor(name = "mProperties",type = AccessorType.Set)
    void setProperties(List<EffectProp> properties);

    @DiffPropertyAccessor(name = "mProperties",type = AccessorType.Get)
    List<EffectProp> getProperties();
}
