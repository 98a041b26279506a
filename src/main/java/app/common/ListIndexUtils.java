package app.common;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Index lookups in lists that hold their items through weak references.
 */
public class ListIndexUtils {

    /**
     * The index of the reference that points at item, or -1.
     */
    public static <T> int indexOf(List<WeakReference<T>> list, T item) {
        return indexOfReference(list, item);
    }

    public static <T> int indexOfReference(List<WeakReference<T>> list, T item) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            WeakReference<T> reference = list.get(i);
            if (reference != null && reference.get() == item) {
                return i;
            }
        }
        return -1;
    }
}
