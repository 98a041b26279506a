/*
 * Concrete PlayerPresenter with no behavior of its own.
 */
package app.media;

public class VideoPlayerPresenter extends PlayerPresenter {


}
