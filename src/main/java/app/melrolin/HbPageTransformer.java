package app.melrolin;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renmetra.lib.uicontrols.HBViewPager;

import app.config.CitConstants.TransitionType;

/**
 * Animates the pages of an HBViewPager in its transition type (the animationType attribute) while
 * they scroll. A page's position is its offset from the shown page: -1 is one page to the left, 1
 * one page to the right.
 */
public final class HbPageTransformer implements ViewPager.PageTransformer {

    public final HBViewPager pager;

    public HbPageTransformer(HBViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void transformPage(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();
        final float offset = Math.abs(position);
        // Each call starts from the plain page, so a page that scrolled out keeps no effect.
        page.setTranslationX(0f);
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setPivotX(width / 2);
        page.setPivotY(height / 2);
        TransitionType type = pager.getAnimationOnPageTransform();
        if (type == null || offset >= 1f) {
            return;
        }
        switch (type) {
            case CUBE_OUT:
                // the pages turn like the outside faces of a cube
                page.setPivotX(position < 0 ? width : 0f);
                page.setRotationY(90f * position);
                break;
            case FLIP_HORIZONTAL:
            case FLIP_VERTICAL:
                // the page turns over in place; only the half facing the user is shown
                page.setTranslationX(-width * position);
                if (type == TransitionType.FLIP_HORIZONTAL) {
                    page.setRotationY(180f * position);
                } else {
                    page.setRotationX(-180f * position);
                }
                page.setAlpha(offset < 0.5f ? 1f : 0f);
                break;
            case ZOOM_IN:
                setScale(page, 1f - offset);
                page.setAlpha(1f - offset);
                break;
            case ZOOM_OUT:
                setScale(page, 1f + offset);
                page.setAlpha(1f - offset);
                break;
            case ROTATE_UP:
                page.setPivotY(0f);
                page.setRotation(-15f * position);
                break;
            case ROTATE_DOWN:
                page.setPivotY(height);
                page.setRotation(15f * position);
                break;
            case ACCORDION:
                // the page folds towards its outer edge
                page.setPivotX(position < 0 ? 0f : width);
                page.setScaleX(1f - offset);
                break;
            case BACKGROUND_TO_FOREGROUND:
                // the next page grows in place over the one that leaves
                if (position > 0) {
                    page.setTranslationX(-width * position);
                    setScale(page, 1f - offset);
                }
                break;
            case FOREGROUND_TO_BACKGROUND:
                // the leaving page shrinks in place behind the next one
                if (position < 0) {
                    page.setTranslationX(-width * position);
                    setScale(page, 1f - offset / 2);
                    page.setAlpha(1f - offset);
                }
                break;
            case DEPTH_PAGE:
                // the next page fades in from a little way behind
                if (position > 0) {
                    page.setTranslationX(-width * position);
                    setScale(page, 0.75f + 0.25f * (1f - offset));
                    page.setAlpha(1f - offset);
                }
                break;
            case FLOW:
                page.setPivotX(position < 0 ? width : 0f);
                page.setRotationY(-30f * position);
                break;
            case SLIDE_OVER:
                // the leaving page stays while the next one slides over it
                if (position < 0) {
                    page.setTranslationX(-width * position);
                    page.setAlpha(1f - offset / 2);
                }
                break;
            case TABLET:
                page.setRotationY(-30f * position);
                setScale(page, 1f - offset / 4);
                break;
        }
    }

    private static void setScale(View page, float scale) {
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
