package app.melrolin;

/**
 * Listener an HBViewPager takes through setPagechangeListner.
 */
public interface PageChangeCallback {
}
