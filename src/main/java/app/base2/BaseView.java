package app.base2;

/**
 * Marker
 * used for bind view with MVP and also can be {@link androidx.lifecycle.MutableLiveData MutableLiveData}'s value type
 */
public interface BaseView {
}
