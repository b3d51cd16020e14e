package helpers;

/**
 * Takes a float value that FloatUpdater passes on.
 */
public interface HBListHelper {
    void applyValue(float value);
}
