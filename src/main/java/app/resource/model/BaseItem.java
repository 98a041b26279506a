/*
 * Resource key that also exposes an asset path and a group-only key.
 */
package app.resource.model;

public interface BaseItem extends ResourceKey {
    String getAssetPath();
    
    String getGroupOnlyKey();
}
