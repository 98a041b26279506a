package com.cydalin.mid.diff.accessor;

/**
 * The accessor of a root node: the target itself.
 */
public class RootAccessor implements IAccessor {
    @Override
    public Object get(Object target, boolean canonical) {
        return target;
    }
}
