package cache;

/**
 * Per-screen cache helper, created with the screen's other helpers.
 */
public final class CacheHelper {
}
