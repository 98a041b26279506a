/*
 * Abstract presenter base bound to AlbumView; it adds no members of its own.
 */
package app.media.album;

import app.base2.BasePresenter;

public abstract class AlbumBasePresenter extends BasePresenter<AlbumView> {
}
