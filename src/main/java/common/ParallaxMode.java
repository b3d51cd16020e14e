package common;

/**
 * Side panel slide modes by name; CITScreen maps the mode's ordinal to the panel's slide mode.
 */
public enum ParallaxMode {
    NONE,
    SLIDE,
    PARALLAX,
    SCALE,
    ZOOM;

    public static boolean contains(String name) {
        for (ParallaxMode mode : values()) {
            if (mode.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
