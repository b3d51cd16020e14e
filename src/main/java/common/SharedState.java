package common;

/**
 * State shared by all screens; CITCoreFragment.ensureSharedState creates the one instance.
 */
public final class SharedState {
    public static SharedState instance;
}
