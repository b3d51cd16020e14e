package theme;

/**
 * The app's colours as hex strings without '#', e.g. "3498db", and an optional background.
 */
public final class ThemeConfig {
    public String background;
    public String primaryColor;
    public String secondaryColor;
}
