/*
 * Abstract presenter base bound to PlayerView, adding no members.
 */
package app.media;

import app.base2.BasePresenter;

public abstract class PlayerPresenter extends BasePresenter<PlayerView> {



}
