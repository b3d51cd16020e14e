package app.download;

/**
 * Action run when an animation ends.
 */
public interface ActionTask {

    void openCoreFragment();
}
