/*
 * Wraps a single mutable int in a public field, with no behavior.
 */
package app.render.gl;

public class Counter {
    public int value;
}
