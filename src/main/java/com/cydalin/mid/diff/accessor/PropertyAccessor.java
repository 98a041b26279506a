package com.cydalin.mid.diff.accessor;

import java.lang.reflect.Method;

/**
 * One named property of a DiffInterface: its Get and Set methods. Both are interface methods, so
 * they can be invoked on any object that implements the interface, model object or bridge.
 */
public class PropertyAccessor implements IAccessor {
    public final String mPropertyName;
    public final Method mReadMethod;
    public final Method mWriteMethod;
    public final int mIndex;

    public PropertyAccessor(String propertyName, Method readMethod, Method writeMethod, int index) {
        mPropertyName = propertyName;
        mReadMethod = readMethod;
        mWriteMethod = writeMethod;
        mIndex = index;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    public Method getReadMethod() {
        return mReadMethod;
    }

    public Method getWriteMethod() {
        return mWriteMethod;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public Object get(Object target, boolean canonical) {
        if (target == null || mReadMethod == null) {
            return null;
        }
        try {
            return mReadMethod.invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read property " + mPropertyName, e);
        }
    }
}
