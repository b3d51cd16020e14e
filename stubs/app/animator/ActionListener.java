// Stands in for the start listener of florent37's ViewAnimator. ViewAnimator keeps it as its
// start action; the app's implementation declares no method, so it is not called.
package app.animator;

public interface ActionListener {
}
