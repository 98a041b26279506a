/*
 * Builds a tree of diff nodes over an object graph, where each node reaches its value from its
 * parent's value through an accessor, keeps its children keyed by element selector, and holds one
 * of the diff state codes below. Reading from a root object applies every accessor from the root
 * down, and visitors walk the tree depth first, which is also how hasChanges finds a changed
 * descendant.
 */
package com.cydalin.mid.diff.node;

import android.util.ArrayMap;

import com.cydalin.mid.diff.accessor.IAccessor;
import com.cydalin.mid.diff.accessor.RootAccessor;
import com.cydalin.mid.diff.selector.ElementSelector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  代表对象图中的一个节点
 */
public class DiffNode {

    public static final int DIFF_STATE_CHANGED = 1;
    public static final int DIFF_STATE_ADDED = 2;
    public static final int DIFF_STATE_REMOVED = 3;
    public static final int DIFF_STATE_EQUAL = 0;
    public static final int DIFF_STATE_UNTOUCHED = -1;

    public String testName;

    public final DiffNode mParentNode;
    public final IAccessor mAccessor;
    public final Map<ElementSelector, DiffNode> mChildren;  // ElementSelector --> DiffNode
    /**
     * Starts at 0, which is DIFF_STATE_EQUAL, so a node counts as equal until setDiffState is
     * called.
     */
    public int mDiffState;

    public final Class<?> mType;


    public DiffNode(DiffNode parentNode, IAccessor accessor, Class<?> type) {
        mChildren = new ArrayMap<>();
        mParentNode = parentNode;
        mAccessor = accessor;
        mType = type;
    }


    /**
     * The root has no parent, so canonicalGet stops climbing here and applies only the root
     * accessor.
     */
    public static DiffNode createRootNode(Class<?> rootClazz) {
        return new DiffNode(null, new RootAccessor(), rootClazz);
    }


    /**
     * Children are keyed by selector, so adding a second child under an equal selector replaces
     * the first.
     */
    public void addChild(ElementSelector elementSelector, DiffNode diffNode) {
        mChildren.put(elementSelector, diffNode);
    }

    /**
     * 获取目标obj通过IAccessor的get()返回的值，先沿父节点链从根对象逐级取值
     *
     * @param target    根对象
     */
    public Object canonicalGet(Object target, boolean canonical) {
        // Recurses to the root first and then applies each accessor on the way back down, passing
        // canonical at every level; for root, a, b it returns b.get(a.get(root.get(target))).
        Object rootObj = target;
        if (mParentNode != null) {
            rootObj = mParentNode.canonicalGet(rootObj, canonical);
        }
        return get(rootObj, canonical);
    }

    public Object get(Object parentObj, boolean isRoot) {
        return mAccessor.get(parentObj, isRoot);
    }

    public IAccessor getAccessor() {
        return mAccessor;
    }

    public Map<ElementSelector, DiffNode> getChildren() {
        return mChildren;
    }

    public int getDiffState() {
        return mDiffState;
    }

    public DiffNode getParentNode() {
        return mParentNode;
    }

    public Class<?> getType() {
        return mType;
    }


    public boolean hasChanges() {
        if (isAdded() || isChanged() || isRemoved()) {
            return true;
        }
        // The anonymous visitor can only write through an effectively final holder; each child's
        // own hasChanges recurses into its subtree.
        final AtomicBoolean result = new AtomicBoolean(false);
        visitChildren(new Visitor() {
            @Override
            public void node(DiffNode node, Visit visit) {
                if (node.hasChanges()) {
                    result.set(true);
                    visit.stop();
                }
            }
        });
        return result.get();
    }

    public final boolean isAdded() {
        return mDiffState == DIFF_STATE_ADDED;
    }

    public final boolean isChanged() {
        return mDiffState == DIFF_STATE_CHANGED;
    }

    public final boolean isEqual() {
        return mDiffState == DIFF_STATE_EQUAL;
    }

    public final boolean isRemoved() {
        return mDiffState == DIFF_STATE_REMOVED;
    }

    public final boolean isUntouched() {
        return mDiffState == DIFF_STATE_UNTOUCHED;
    }

    public DiffNode setDiffState(int newDiffState) {
        mDiffState = newDiffState;
        return this;
    }

    public final void visit(Visitor visitor) {
        // Each call gets a fresh Visit, and the stop exception is caught here, so a stop never
        // reaches the caller of this overload.
        Visit visit = new Visit();
        try {
            visit(visitor, visit);
        } catch (StopVisitationException e) {
            // OK
        }
    }

    public final void visit(Visitor visitor, Visit visit) {
        try {
            // A visitor can stop either by calling visit.stop() or by throwing
            // StopVisitationException, and both end up as the stopped state.
            visitor.node(this, visit);
        } catch (StopVisitationException e) {
            visit.stop();
        }
        if (visit.isAllowedToGoDeeper() && mChildren.size() > 0) {
            visitChildren(visitor);
        }
        // Rethrown so the one-argument visit wrapping this node sees the stop.
        if (visit.isStopped()) {
            throw new StopVisitationException();
        }
    }

    public final void visitChildren(Visitor visitor) {
        // Each child goes through the one-argument visit with its own fresh Visit, so one child's
        // Visit state is not carried to its siblings.
        for (DiffNode diffNode : mChildren.values()) {
            try {
                diffNode.visit(visitor);
            } catch (StopVisitationException e) {
                break;
            }
        }
    }

    public final void visitParents(Visitor visitor) {
        Visit visit = new Visit();
        // Climbs one parent per call with a fresh Visit each time, never visits this node itself,
        // and ends at the root or when the visitor stops.
        if (mParentNode != null) {
            visitor.node(mParentNode, visit);
            if (!visit.isStopped()) {
                mParentNode.visitParents(visitor);
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DiffState {
    }
}
