package com.cydalin.mid.diff.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the property a getter or setter of a DiffInterface reads or writes. The Get and the Set
 * of one property share the name. Properties are written in ascending index; those without one
 * (-1) come first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DiffPropertyAccessor {
    String name();

    AccessorType type();

    int index() default -1;
}
