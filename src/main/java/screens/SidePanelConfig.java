package screens;

import android.graphics.drawable.Drawable;

import com.teldavo.navigation.CITFragment;

/**
 * Configuration of the side drawer: its side, its screen and fragment, its width and how it slides.
 */
public final class SidePanelConfig {
    /**
     * 0 for a left panel, 1 for a right one.
     */
    public int side;
    public String screenName;
    public CITFragment fragment;
    /**
     * Panel width in units of a 320-unit-wide screen.
     */
    public int width;
    /**
     * 0 slides plainly; other values pick a SlideCanvasTransformer effect.
     */
    public int slideMode;
    public Drawable shadowDrawable;
    public boolean showShadow;
    /**
     * True lets a drag anywhere on the content open the panel; false allows no drag.
     */
    public boolean fullScreenTouch;
    public boolean enabled;
    public boolean locked;

    public SidePanelConfig(int side, String screenName, CITFragment fragment, int width) {
        this.side = side;
        this.screenName = screenName;
        this.fragment = fragment;
        this.width = width;
    }
}
