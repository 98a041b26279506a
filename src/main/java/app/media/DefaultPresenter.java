/*
 * Concrete BasePresenter that adds no members of its own.
 */
package app.media;

public class DefaultPresenter extends BasePresenter {
}
