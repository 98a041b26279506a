/*
 * Binds the search presenters to SearchMusicView through the generic base presenter.
 */
package app.music.extract.ui;

import app.base2.BasePresenter;

public abstract class SearchMusicBasePresenter extends BasePresenter<SearchMusicView> {

}
