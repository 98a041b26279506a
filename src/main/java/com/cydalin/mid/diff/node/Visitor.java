package com.cydalin.mid.diff.node;

/**
 * Called for each node of a visited diff tree.
 */
public interface Visitor {
    void node(DiffNode node, Visit visit);
}
