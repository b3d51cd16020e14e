package app.melrolin;

import androidx.annotation.NonNull;

import com.renmetra.lib.uicontrols.HBViewPager;

/**
 * HBViewPager: holds a reference to its pager.
 */
public final class ViewPagerListener implements androidx.viewpager.widget.b_2.j_2 {

    @NonNull
    public final HBViewPager pager;

    public ViewPagerListener(HBViewPager pager) {
        this.pager = pager;
    }
}
