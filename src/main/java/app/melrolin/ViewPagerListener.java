package app.melrolin;

import androidx.annotation.NonNull;

import com.renmetra.lib.uicontrols.HBViewPager;

/**
 * HBViewPager: holds a reference to its pager.
 */
public final class ViewPagerListener {

    @NonNull
    public final HBViewPager pager;

    public ViewPagerListener(HBViewPager pager) {
        this.pager = pager;
    }
}
