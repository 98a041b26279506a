/*
 * Builds a tree of DiffNodes describing how a working data source differs from a base one, reading
 * each element's annotated getters by reflection and comparing the values. compare walks the
 * clips, transitions, tracks and canvas of the working state, then looks for base elements the
 * working state lacks; compareProperties adds one node per differing element and one child per
 * differing property. valueEquals descends into lists and DiffBean values, and the getter lists
 * are cached per class in mGetters, guarded by a lock on the map.
 */
package com.cydalin.mid.diff;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.diff.accessor.IAccessor;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.diff.selector.ElementSelector;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.PropertyHelper;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Compares two states of a NonLinearEditingDataSource. The root node is untouched (-1) when both
 * are null, added (2) when only the working state exists, removed (3) when only the base does, and
 * otherwise changed (1) or equal (0). Its children are the clips (by id, with the texts of a
 * template that both states hold), transitions (by id), tracks (by level) and the canvas that
 * differ; a changed element's children are its changed properties. Properties are the Get
 * accessors of the DiffInterfaces an element implements, less those marked DiffIgnore.
 */
public class Diff {
    /**
     * Nesting limit for comparing bean values property by property; at this depth a bean falls
     * back to its own equals.
     */
    private static final int MAX_DEPTH = 8;

    /**
     * Maps each class to its property names and Get methods, filled lazily by getters; every
     * access locks the map itself.
     */
    public final Map<Class<?>, Map<String, Method>> mGetters = new LinkedHashMap<>();

    /**
     * Empties the getter cache under its lock, so the next compare rebuilds each class's list.
     */
    public void init(Object config) {
        synchronized (mGetters) {
            mGetters.clear();
        }
    }

    public DiffNode compare(Object base, Object working) {
        // The root's type is the working state's class, else the base's, else the data-source
        // class when both are null.
        Class<?> type = working != null ? working.getClass() : base != null ? base.getClass() : NonLinearEditingDataSource.class;
        DiffNode root = DiffNode.createRootNode(type);
        if (base == null && working == null) {
            return root.setDiffState(DiffNode.DIFF_STATE_UNTOUCHED);
        }
        if (working == null) {
            return root.setDiffState(DiffNode.DIFF_STATE_REMOVED);
        }
        // From here on working must be a NonLinearEditingDataSource, and base one or null, or the
        // cast throws ClassCastException.
        NonLinearEditingDataSource w = (NonLinearEditingDataSource) working;
        NonLinearEditingDataSource b = (NonLinearEditingDataSource) base;

        for (Clip clip : w.getClips()) {
            Clip old = b == null ? null : b.getClipBy(clip.getMid());
            compareElement(root, ElementSelector.KIND_CLIP, clip.getMid(), old, clip);
            if (old != null) {
                // A template's texts are compared only when their id is also found among the old
                // template's children; a child held by just one state gets no node from this loop.
                List<Clip> oldChildren = b.getCombineListBy(old);
                for (Clip child : w.getCombineListBy(clip)) {
                    for (Clip oldChild : oldChildren) {
                        if (oldChild.getMid() == child.getMid()) {
                            compareElement(root, ElementSelector.KIND_CLIP, child.getMid(), oldChild, child);
                        }
                    }
                }
            }
        }
        for (ClipTransition t : w.getOriginalTransitions()) {
            compareElement(root, ElementSelector.KIND_TRANSITION, t.getMid(), b == null ? null : b.getTransitionById(t.getMid()), t);
        }
        for (Track track : w.getTracks()) {
            compareElement(root, ElementSelector.KIND_TRACK, track.getLevel(), b == null ? null : b.getTrackByLevel(track.getLevel()), track);
        }
        EditorCanvas baseCanvas = b == null ? null : b.getCanvas();
        // With no base canvas, all is true, so every canvas property is listed and the node is
        // then marked added instead of changed.
        DiffNode canvas = compareProperties(root, new ElementSelector(ElementSelector.KIND_CANVAS, "canvas"), baseCanvas, w.getCanvas(), baseCanvas == null);
        if (canvas != null && baseCanvas == null) {
            canvas.setDiffState(DiffNode.DIFF_STATE_ADDED);
        }
        // A second pass over the base finds elements whose id or level is absent from the working
        // state and records them as removed, with no property children.
        if (b != null) {
            for (Clip clip : b.getClips()) {
                if (w.getClipBy(clip.getMid()) == null) {
                    addChild(root, ElementSelector.KIND_CLIP, clip.getMid(), clip.getClass(), DiffNode.DIFF_STATE_REMOVED);
                }
            }
            for (ClipTransition t : b.getOriginalTransitions()) {
                if (w.getTransitionById(t.getMid()) == null) {
                    addChild(root, ElementSelector.KIND_TRANSITION, t.getMid(), t.getClass(), DiffNode.DIFF_STATE_REMOVED);
                }
            }
            for (Track track : b.getTracks()) {
                if (w.getTrackByLevel(track.getLevel()) == null) {
                    addChild(root, ElementSelector.KIND_TRACK, track.getLevel(), track.getClass(), DiffNode.DIFF_STATE_REMOVED);
                }
            }
        }

        // With no base, the root is added whatever its children are.
        if (b == null) {
            return root.setDiffState(DiffNode.DIFF_STATE_ADDED);
        }
        return root.setDiffState(root.getChildren().isEmpty() ? DiffNode.DIFF_STATE_EQUAL : DiffNode.DIFF_STATE_CHANGED);
    }

    private void compareElement(DiffNode root, int kind, int key, Object base, Object working) {
        // An element new to the working state gets a bare added node; its properties are not
        // listed.
        if (base == null) {
            addChild(root, kind, key, working.getClass(), DiffNode.DIFF_STATE_ADDED);
        } else {
            compareProperties(root, new ElementSelector(kind, key), base, working, false);
        }
    }

    /**
     * Adds a node for the element when at least one property differs (or every property, with
     * all set) and returns it; returns null when nothing differs.
     */
    private DiffNode compareProperties(DiffNode root, ElementSelector selector, Object base, Object working, boolean all) {
        DiffNode node = null;
        // The working object's class picks the getters, which are also invoked on base, so base
        // must implement the same interfaces or read throws IllegalStateException.
        for (Map.Entry<String, Method> e : getters(working.getClass()).entrySet()) {
            Object before = base == null ? null : read(e.getValue(), base);
            Object after = read(e.getValue(), working);
            if (all || !valueEquals(before, after, 0)) {
                if (node == null) {
                    node = new DiffNode(root, new ElementAccessor(selector), working.getClass());
                    node.setDiffState(DiffNode.DIFF_STATE_CHANGED);
                    root.addChild(selector, node);
                }
                // The property node holds only the Get method, a null setter, and the annotation's
                // index, which orders properties when they are written.
                DiffNode property = new DiffNode(node, new PropertyAccessor(e.getKey(), e.getValue(), null,
                        e.getValue().getAnnotation(DiffPropertyAccessor.class).index()),
                        e.getValue().getReturnType());
                property.setDiffState(DiffNode.DIFF_STATE_CHANGED);
                node.addChild(new ElementSelector(ElementSelector.KIND_PROPERTY, e.getKey()), property);
            }
        }
        return node;
    }

    private static void addChild(DiffNode root, int kind, int key, Class<?> type, int state) {
        ElementSelector selector = new ElementSelector(kind, key);
        DiffNode node = new DiffNode(root, new ElementAccessor(selector), type);
        node.setDiffState(state);
        root.addChild(selector, node);
    }

    /**
     * Example: lists [p, q] and [p, r] are checked index by index and differ at index 1; lists of
     * different sizes differ at once without reading any element.
     */
    private boolean valueEquals(Object a, Object b, int depth) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a instanceof List && b instanceof List) {
            List<?> la = (List<?>) a;
            List<?> lb = (List<?>) b;
            if (la.size() != lb.size()) return false;
            for (int i = 0; i < la.size(); i++) {
                if (!valueEquals(la.get(i), lb.get(i), depth + 1)) return false;
            }
            return true;
        }
        // Same-class DiffBean values are equal when every getter agrees, recursing with depth + 1;
        // all other values, including beans at MAX_DEPTH, use equals.
        if (a.getClass() == b.getClass() && depth < MAX_DEPTH && isBean(a.getClass())) {
            for (Method m : getters(a.getClass()).values()) {
                if (!valueEquals(read(m, a), read(m, b), depth + 1)) return false;
            }
            return true;
        }
        return Objects.equals(a, b);
    }

    private Map<String, Method> getters(Class<?> clazz) {
        synchronized (mGetters) {
            Map<String, Method> getters = mGetters.get(clazz);
            if (getters == null) {
                getters = PropertyHelper.comparedGetters(clazz);
                mGetters.put(clazz, getters);
            }
            return getters;
        }
    }

    private static boolean isBean(Class<?> clazz) {
        // Walks the class and its superclasses, checking only the interfaces each one declares
        // directly, not those inherited by the interfaces.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Class<?> itf : c.getInterfaces()) {
                if (itf.isAnnotationPresent(DiffBean.class)) return true;
            }
        }
        return false;
    }

    private static Object read(Method m, Object target) {
        // Any reflection failure, including an exception thrown by the getter itself, aborts the
        // whole comparison as an IllegalStateException naming the method and class.
        try {
            return m.invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read " + m.getName() + " of " + target.getClass().getName(), e);
        }
    }

    /**
     * Reads an element out of a data source by its selector.
     */
    public static class ElementAccessor implements IAccessor {
        public final ElementSelector mSelector;

        public ElementAccessor(ElementSelector selector) {
            mSelector = selector;
        }

        @Override
        public Object get(Object target, boolean canonical) {
            // A target that is not a data source reads as null.
            if (!(target instanceof NonLinearEditingDataSource)) {
                return null;
            }
            NonLinearEditingDataSource ds = (NonLinearEditingDataSource) target;
            switch (mSelector.getKind()) {
                case ElementSelector.KIND_CLIP:
                    // A clip id is looked up among the clips first, then among the combine clips,
                    // so a template's text resolves too.
                    int id = (Integer) mSelector.getKey();
                    Clip clip = ds.getClipBy(id);
                    return clip != null ? clip : ds.getCombineClipBy(id);
                case ElementSelector.KIND_TRANSITION:
                    return ds.getTransitionById((Integer) mSelector.getKey());
                case ElementSelector.KIND_TRACK:
                    return ds.getTrackByLevel((Integer) mSelector.getKey());
                // The canvas kind, and any kind not listed, reads the canvas; the key is not used
                // there.
                default:
                    return ds.getCanvas();
            }
        }
    }
}
