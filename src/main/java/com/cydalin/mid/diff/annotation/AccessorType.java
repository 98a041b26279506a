package com.cydalin.mid.diff.annotation;

/**
 * Which side of a property an accessor method is.
 */
public enum AccessorType {
    Get,
    Set
}
