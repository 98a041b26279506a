package app.core.edit.feature.ui.music.theme.list;

import app.base2.BasePresenter;

/**
 * Presenter of the music theme list screen; the list itself loads in its fragment.
 */
public class ThemeListPresenter extends BasePresenter<ThemeListView> {
}
