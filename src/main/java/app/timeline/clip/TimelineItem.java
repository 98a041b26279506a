/*
 * Empty marker interface that TimelineAdapter implements; it declares no methods.
 */
package app.timeline.clip;

public interface TimelineItem {
}
