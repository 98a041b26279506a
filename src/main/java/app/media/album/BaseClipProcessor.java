/*
 * Abstract presenter base bound to the ClipProcessor view type; it adds no members.
 */
package app.media.album;

import app.base2.BasePresenter;

public abstract class BaseClipProcessor extends BasePresenter<ClipProcessor> {
}
