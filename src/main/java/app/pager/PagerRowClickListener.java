/*
 * Click handler set on each cell view; when clicked, it fetches the pager's fragment and control
 * and stamps the current row map with its position through currentRowItems.
 */
package app.pager;

import android.view.View;

import com.teldavo.screennavigation.CITCoreFragment;

public final class PagerRowClickListener implements View.OnClickListener {

    public final CellPagerAdapter adapter;

    public PagerRowClickListener(CellPagerAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CITCoreFragment coreFragment = adapter.pager.getCoreFragment();
        adapter.pager.getControl();
        adapter.pager.getId();
        adapter.currentRowItems();
        coreFragment.getClass();
    }
}
