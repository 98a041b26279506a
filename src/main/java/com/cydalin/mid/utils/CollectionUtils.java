/*
 * Null-safe emptiness checks for collections and SparseArrays.
 */
package com.cydalin.mid.utils;

import android.util.SparseArray;

import java.util.Collection;

public class CollectionUtils {

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(final Collection<?> coll) {
        return coll == null || coll.size() == 0;
    }

    /**
     * A null array counts as empty.
     */
    public static boolean isEmpty(final SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
