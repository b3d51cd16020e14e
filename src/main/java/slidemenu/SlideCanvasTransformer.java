package slidemenu;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Draws the side panel with an effect while it opens: slide mode 2 moves it in along with the
 * content, 3 moves it in at a third of the content's speed (parallax); other modes draw it as it is.
 */
public final class SlideCanvasTransformer implements SlidingMenu.CanvasTransformer {
    public final int slideMode;
    public final TransformerConfig config;

    public SlideCanvasTransformer(int slideMode, TransformerConfig config) {
        this.slideMode = slideMode;
        this.config = config;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        float open = config.interpolator.getInterpolation(percentOpen);
        if (slideMode == 2) {
            canvas.translate(-(1f - open) * canvas.getWidth(), 0f);
        } else if (slideMode == 3) {
            canvas.translate(-(1f - open) * canvas.getWidth() / 3f, 0f);
        }
    }
}
