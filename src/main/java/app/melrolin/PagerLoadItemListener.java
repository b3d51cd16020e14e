package app.melrolin;

/**
 * Listener an HBViewPager takes through setOnPagerItemLoadListner.
 */
public interface PagerLoadItemListener {
}
