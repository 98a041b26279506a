/*
 * Declares no methods; implementing it adds only this type.
 */
package app.market.cloud;

public interface DownloadMarker {
}
