package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
        View next = pager.findViewWithTag("pager_frame1");
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 4f);
        float scale = next.getScaleX();
        pager.endFakeDrag();
        assertTrue(scale > 0.2f && scale < 0.3f);
    }
}
