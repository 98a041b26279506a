/*
 * Album presenter subclass whose only member is an empty public constructor.
 */
package app.media.album;

public class AlbumListPresenter extends AlbumBasePresenter {

    public AlbumListPresenter() {
    }
}
