/*
 * Marker view interface that extends BaseView and declares no methods of its own.
 */
package app.music.extract.ui;

import app.base2.BaseView;

public interface MusicView extends BaseView {
}
