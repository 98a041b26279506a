/*
 * Binds the online-music presenters to LineMusicView through the generic base presenter.
 */
package app.music.extract.ui;

import app.base2.BasePresenter;

public abstract class LineMusicBasePresenter extends BasePresenter<LineMusicView> {

}
