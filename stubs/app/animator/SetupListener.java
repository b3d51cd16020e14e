// Stands in for the stop listener of florent37's ViewAnimator: told when the animator has ended.
package app.animator;

public interface SetupListener {
    void onStop();
}
