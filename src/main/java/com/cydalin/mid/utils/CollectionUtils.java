package com.cydalin.mid.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(final Collection<?> coll) {
        return coll == null || coll.size() == 0;
    }
}
