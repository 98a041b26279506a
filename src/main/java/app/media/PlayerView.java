/*
 * View contract for player screens; adds nothing beyond BaseView.
 */
package app.media;

import app.base2.BaseView;

public interface PlayerView extends BaseView {


}
