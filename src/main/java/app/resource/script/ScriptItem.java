/*
 * Resource key that also carries its script source.
 */
package app.resource.script;

import app.resource.model.ResourceKey;

public interface ScriptItem extends ResourceKey {
    String getScriptSource();
}
