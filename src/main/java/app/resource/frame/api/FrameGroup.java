/*
 * Frame group marker: a resource leaf that adds no members of its own.
 */
package app.resource.frame.api;

import app.resource.model.ResourceLeaf;

public interface FrameGroup extends ResourceLeaf {

}
