/*
 * Empty marker interface that LiveDataAdapter implements.
 */
package app.ui.livedata.adapter;

public interface LiveDataMarker {
}
