/*
 * A marker type whose equals returns false for any object that is not a Sentinel; its other
 * overrides throw rather than return.
 */
package app.components;

public final class Sentinel {
    @Override
    public final String toString() {
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Sentinel)) {
            return false;
        }
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
