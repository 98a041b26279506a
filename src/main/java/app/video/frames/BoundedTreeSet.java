/*
 * A sorted set that, once its size reaches capacity, drops its greatest element before each add,
 * so it keeps only the smallest values.
 */
package app.video.frames;

import java.util.TreeSet;

/**
 * 限定容量的集合
 */
public class BoundedTreeSet<E> extends TreeSet<E> {
    private final int capacity;

    public BoundedTreeSet(int capacity) {
        super();
        this.capacity = capacity;
    }

    @Override
    public boolean add(E e) {
        if (size() >= capacity) {
            E last = last();
            remove(last);
        }
        return super.add(e);
    }
}
