/*
 * Holds a layer's transform as a center point, a scale size and an angle. copy() builds a new
 * instance through the copy constructor, and equals/hashCode compare all three fields by value, so
 * two separately built params with the same values are equal and hash alike.
 */
package com.cydalin.mid.media;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 图层变换参数
 */
public class LayerTransformParam implements IDataSerializer, ICopying<LayerTransformParam> {

    public PointF center;
    public SizeF scale;
    public double angle;

    public LayerTransformParam() {

    }

    /**
     * Takes center and scale through their own copy() methods rather than reusing param's
     * references. A null field in param stays null here, and param itself must not be null.
     */
    public LayerTransformParam(LayerTransformParam param) {
        if (param.center != null) {
            center = param.center.copy();
        }
        if (param.scale != null) {
            scale = param.scale.copy();
        }
        angle = param.angle;
    }

    @Override
    public JSONObject toSerializer() {
        return null;
    }

    @Override
    public void deSerializer(JSONObject object) {

    }

    @Override
    public LayerTransformParam copy() {
        return new LayerTransformParam(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LayerTransformParam.class != o.getClass()) {
            return false;
        }

        LayerTransformParam that = (LayerTransformParam) o;

        // Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0. This agrees with
        // the boxed Double that Objects.hash uses below, so equal objects keep equal hash codes.
        return Double.compare(that.angle, angle) == 0
                && Objects.equals(center, that.center)
                && Objects.equals(scale, that.scale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(center, scale, angle);
    }
}
