/*
 * Robolectric tests of the view pager covering the image detail screen, a "next page" command and
 * the slideshow timer. The first test opens the detail screen with two rows keyed by "design" and
 * reads the next page's scale partway through a drag. The other two build the pager on a
 * ListScreen with three rows. One checks that VIEWPAGER_NEXT moves from page 0 to page 1. The
 * other checks that a repeating slideshow doesn't advance while the pager is detached and advances
 * again once it is reattached.
 */
package com.renmetra.lib.uicontrols;

import static app.config.CitConstants.EventType.LOAD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import app.config.CitConstants.PropertyName;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBViewPagerTest {

    /**
     * Each row holds the image name under "design", the same key that is passed to
     * openImageDetail.
     */
    private static LinkedHashMap<String, Object> image(String name) {
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("design", name);
        return row;
    }

    @Test
    public void detailPagerBringsTheNextImageForwardWhileDragged() {
        MainActivity activity = Launch.app(null);
        ArrayList<Object> images = new ArrayList<>();
        images.add(image("one"));
        images.add(image("two"));
        Launch.screen(activity).openImageDetail(0, null, "design", "", images);
        Launch.idle(1000);
        HBViewPager pager = activity.findViewById(R.id.pager_hb_imageview_detail);
        assertEquals(2, pager.getAdapter().getCount());
        // The tag is read as the frame of page 1, the image that comes next after page 0.
        View next = pager.findViewWithTag("pager_frame1");
        pager.beginFakeDrag();
        // A leftward drag of a quarter of the pager's width pulls page 1 partway in, and its scale
        // is read before endFakeDrag, while the drag is still running.
        pager.fakeDragBy(-pager.getWidth() / 4f);
        float scale = next.getScaleX();
        pager.endFakeDrag();
        assertTrue(scale > 0.2f && scale < 0.3f);
    }

    @Test
    public void nextPageCommandMovesOnFromTheFirstPageWhenNoPageWasPreselected() {
        MainActivity activity = Launch.app(null);
        HBViewPager pager = ListScreen.control(activity, HBViewPager.class, "pager_hb_imageview_detail",
                "hbCellViewId", "hbimageview_detail_cell");
        ListScreen.open(activity, pager).respond("pager_hb_imageview_detail", ListScreen.rows("one", "two", "three"), LOAD);
        // With no page preselected the pager is on page 0, so one next command should land on page
        // 1.
        pager.applyProperty(PropertyName.VIEWPAGER_NEXT, null);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void slideshowHoldsWhileThePagerIsOffScreenAndGoesOnWhenItIsBack() {
        MainActivity activity = Launch.app(null);
        HBViewPager pager = ListScreen.control(activity, HBViewPager.class, "pager_hb_imageview_detail",
                "hbCellViewId", "hbimageview_detail_cell");
        // The slideshow is set to repeat every 1000 ms before the rows load.
        pager.setSlideShow(true);
        pager.setSlideShowRepeat(true);
        pager.setSlideShowIntervalInMillis(1000);
        ListScreen.open(activity, pager).respond("pager_hb_imageview_detail", ListScreen.rows("one", "two", "three"), LOAD);
        ViewGroup screen = (ViewGroup) pager.getParent();
        int shown = pager.getCurrentItem();
        // Once it is detached, the pager should hold its page even though 1500 ms is longer than
        // one interval.
        screen.removeView(pager);
        Launch.idle(1500);
        assertEquals(shown, pager.getCurrentItem());
        screen.addView(pager);
        Launch.idle(1000);
        // With three pages, the modulo wraps the last page back to 0, which repeat allows.
        assertEquals((shown + 1) % 3, pager.getCurrentItem());
    }
}
