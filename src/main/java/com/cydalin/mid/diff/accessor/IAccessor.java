package com.cydalin.mid.diff.accessor;

/**
 * Reads the value a diff node stands for out of its parent's value.
 */
public interface IAccessor {
    Object get(Object target, boolean canonical);
}
