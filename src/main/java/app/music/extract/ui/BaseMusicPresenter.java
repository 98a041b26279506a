/*
 * Abstract presenter base bound to MusicView, declaring no members beyond BasePresenter.
 */
package app.music.extract.ui;

import app.base2.BasePresenter;

public abstract class BaseMusicPresenter extends BasePresenter<MusicView> {
}
