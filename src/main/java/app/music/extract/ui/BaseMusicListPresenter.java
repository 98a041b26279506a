/*
 * Abstract presenter base whose attached view type is ExtractMusicView; it adds nothing to
 * BasePresenter.
 */
package app.music.extract.ui;

import app.base2.BasePresenter;

public abstract class BaseMusicListPresenter extends BasePresenter<ExtractMusicView> {
}
