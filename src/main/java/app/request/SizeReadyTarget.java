/*
 * Callback whose onSizeReady is invoked through MessageDispatcher's main-thread handler.
 */
package app.request;

public interface SizeReadyTarget<Resource> {
    void onSizeReady();

    int getSize();
}
