/*
 * Leaf resource node that exposes its script item through getEntry.
 */
package app.resource.script;

import app.resource.model.ResourceLeaf;

public interface ScriptEntry extends ResourceLeaf {
    ScriptItem getEntry();
}
