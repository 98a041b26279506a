package app.template.effect.adjust.base;

/**
 * A bean that makes an independent copy of itself.
 */
public interface Copyable<T> {
    T clone();
}
