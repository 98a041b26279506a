package app.core.edit.feature.ui.music.theme.list;

import app.base2.BaseView;

/**
 * View contract of the music theme list screen. It declares nothing beyond BaseView.
 */
public interface ThemeListView extends BaseView {
}
