/*
 * Package view interface that adds nothing to BaseView.
 */
package app.media;

import app.base2.BaseView;

public interface PresenterView extends BaseView {
}
