/*
 * Adds nothing to ResourceInfo; ExtendedItem, LocalItem and RemoteItem extend it.
 */
package app.resource.model;

public interface ItemBase extends ResourceInfo{
}
