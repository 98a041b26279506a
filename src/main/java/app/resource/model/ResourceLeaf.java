/*
 * Resource node with no members of its own, extended by plugin and script entries.
 */
package app.resource.model;

public interface ResourceLeaf extends ResourceNode {
}
