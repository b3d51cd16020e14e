/*
 * Layout listener that shuts a SwipeLayout without animation whenever it lays out.
 */
package app.list;

import com.teldavo.widgets.citlistview.SwipeLayout;

public final class SwipeCloseListener implements SwipeLayout.OnLayoutListener
{
    @Override
    public final void onLayout(SwipeLayout swipeView)
    {
        swipeView.close(false, false);
    }
}
