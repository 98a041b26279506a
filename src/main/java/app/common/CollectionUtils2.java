package app.common;

import java.util.Collection;

public class CollectionUtils2 {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(final Collection<?> coll) {
        return coll == null || coll.size() == 0;
    }
}
