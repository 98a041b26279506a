/*
 * Binds the my-music presenters to LocalMusicView through the generic base presenter.
 */
package app.music.extract.ui;

import app.base2.BasePresenter;

public abstract class LocalMusicBasePresenter extends BasePresenter<LocalMusicView> {

}
