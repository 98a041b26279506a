/*
 * Marker view type for album presenters; it adds nothing to BaseView.
 */
package app.media.album;

import app.base2.BaseView;

public interface AlbumView extends BaseView {
}
