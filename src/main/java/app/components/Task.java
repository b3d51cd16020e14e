/*
 * A single no-argument execute action; the type parameters T and Y appear in no method.
 */
package app.components;

public interface Task<T, Y> {
    void execute();
}
