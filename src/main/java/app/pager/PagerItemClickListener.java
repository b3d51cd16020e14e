/*
 * Frame click handler that records the clicked page position as the pager's selected row position.
 * The adapter's itemListener must be an HBViewPager.PageClickHandler, because onClick casts it to
 * reach the pager.
 */
package app.pager;

import android.view.View;

import com.renmetra.lib.uicontrols.HBViewPager;

import java.util.ArrayList;

public final class PagerItemClickListener implements View.OnClickListener {

    public final CellPagerAdapter adapter;
    public final int position;

    public PagerItemClickListener(CellPagerAdapter adapter, int position, View itemView) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        HBViewPager pager = ((HBViewPager.PageClickHandler) adapter.itemListener).viewPager;
        int pos = position;
        pager.setSelectedRowItemPosition(pos);
        pager.coreFragment.getControlByName(pager.getCommonHbControlDetails().resourceName);
        pager.getId();
        ArrayList selectedItems = new ArrayList<>();
        // With null or empty list data the selection list stays empty; otherwise it holds the item
        // at the clicked position.
        if (pager.listData != null && pager.listData.size() > 0) {
            selectedItems.add(pager.listData.get(pos));
        }
    }
}
