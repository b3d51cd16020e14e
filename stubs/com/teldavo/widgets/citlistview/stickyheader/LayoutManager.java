// Stands in for a sticky-section RecyclerView layout manager (TonicArtos SuperSLiM style, not
// served): rows are grouped into sections, a section's cells can form a grid, and the header of
// the section at the top stays pinned until the next section's header pushes it away.
package com.teldavo.widgets.citlistview.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical layout manager driven by the LayoutParams the adapter sets on each row while binding:
 * rows with the same firstPosition form one section, the row marked isHeader is the section's
 * header, and rows with headerDisplay 2 and a columnCount above 1 are laid out columnCount to a
 * line. All other rows take the full width.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** Identifies the section of the row. */
        public int firstPosition;
        public boolean isHeader;
        /** 2 makes the row a cell of its section's grid, anything else a row of its own. */
        public int headerDisplay = 1;
        public int columnCount = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** The row's own params when they already are of this kind, else a copy of them. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                return (LayoutParams) source;
            }
            if (source == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (source instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) source);
            }
            return new LayoutParams(source);
        }

        boolean isCell() {
            return !isHeader && headerDisplay == 2 && columnCount > 1;
        }

        public static class InvalidSectionException extends RuntimeException {
            public InvalidSectionException() {
                super("Invalid section: a row's section must not be negative.");
            }
        }
    }

    /** A line of the layout: one full-width row or up to columnCount cells. */
    private static final class Row {
        final int start;
        int columns;
        int end;
        int top;
        int height;
        final List<View> views = new ArrayList<>();

        Row(int start) {
            this.start = start;
        }
    }

    /** Section, columns (0 when not a cell) and header flag of the positions seen so far. */
    private final SparseArray<int[]> rowInfo = new SparseArray<>();
    /** Views bound only to read their params, used by the next row that needs them. */
    private final Map<Integer, View> peeked = new HashMap<>();
    private int anchorPosition;
    private int anchorOffset;
    private View stickyView;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutRows(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        anchorOffset -= dy;
        int correction = layoutRows(recycler, state);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return dy - correction;
    }

    @Override
    public void scrollToPosition(int position) {
        anchorPosition = position;
        anchorOffset = 0;
        requestLayout();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        rowInfo.clear();
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        rowInfo.clear();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        rowInfo.clear();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        rowInfo.clear();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        rowInfo.clear();
    }

    /** Adapter position of the topmost visible row, or -1 when nothing is shown. */
    public int findFirstVisibleItemPosition() {
        int first = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (child != stickyView && isVisible(child) && (first == -1 || position < first)) {
                first = position;
            }
        }
        return first;
    }

    /** Adapter position of the lowest visible row, or -1 when nothing is shown. */
    public int findLastVisibleItemPosition() {
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stickyView && isVisible(child)) {
                last = Math.max(last, getPosition(child));
            }
        }
        return last;
    }

    private boolean isVisible(View child) {
        return getDecoratedBottom(child) > getPaddingTop() && getDecoratedTop(child) < getHeight() - getPaddingBottom();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return Math.max(0, findFirstVisibleItemPosition());
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return state.getItemCount();
    }

    /**
     * Lays the rows out from the anchor row down, then pulls them back where the list would
     * otherwise leave a gap at the bottom or the top. Returns how far that moved the rows down.
     */
    private int layoutRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        stickyView = null;
        int count = state.getItemCount();
        if (count == 0) {
            anchorPosition = 0;
            anchorOffset = 0;
            return 0;
        }
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        anchorPosition = rowStart(recycler, Math.min(Math.max(anchorPosition, 0), count - 1));
        List<Row> rows = new ArrayList<>();
        int y = top + anchorOffset;
        for (int position = anchorPosition; position < count && y < bottom; ) {
            Row row = buildRow(recycler, position, count);
            row.top = y;
            y += row.height;
            rows.add(row);
            position = row.end;
        }
        int shift = Math.max(0, bottom - y);
        int firstTop = top + anchorOffset + shift;
        for (int position = anchorPosition; firstTop > top && position > 0; ) {
            Row row = buildRow(recycler, rowStart(recycler, position - 1), count);
            firstTop -= row.height;
            row.top = firstTop - shift;
            rows.add(0, row);
            position = row.start;
        }
        if (firstTop > top) {
            shift -= firstTop - top;
        }
        Row firstShown = null;
        for (Row row : rows) {
            row.top += shift;
            if (row.top + row.height <= top || row.top >= bottom) {
                for (View view : row.views) {
                    removeAndRecycleView(view, recycler);
                }
                continue;
            }
            if (firstShown == null) {
                firstShown = row;
            }
            placeRow(row);
        }
        if (firstShown != null) {
            anchorPosition = firstShown.start;
            anchorOffset = firstShown.top - top;
            pinHeader(recycler, rows, firstShown);
        }
        for (View view : peeked.values()) {
            recycler.recycleView(view);
        }
        peeked.clear();
        return shift;
    }

    private Row buildRow(RecyclerView.Recycler recycler, int start, int count) {
        Row row = new Row(start);
        int[] info = info(recycler, start);
        int columns = row.columns = Math.max(1, info[1]);
        int position = start;
        do {
            View view = obtain(recycler, position);
            addView(view);
            row.views.add(view);
            position++;
        } while (row.views.size() < columns && position < count
                && info(recycler, position)[1] == info[1] && info(recycler, position)[0] == info[0]);
        row.end = position;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (View view : row.views) {
            measureChildWithMargins(view, width - width / columns, 0);
            row.height = Math.max(row.height, heightOf(view));
        }
        return row;
    }

    private void placeRow(Row row) {
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / row.columns;
        int left = getPaddingLeft();
        for (View view : row.views) {
            layoutDecoratedWithMargins(view, left, row.top, left + widthOf(view), row.top + heightOf(view));
            left += cellWidth;
        }
    }

    /**
     * Keeps the header of the top row's section at the top edge; the next section's header, when
     * it reaches it, pushes the pinned one up.
     */
    private void pinHeader(RecyclerView.Recycler recycler, List<Row> rows, Row firstShown) {
        int section = info(recycler, firstShown.start)[0];
        int headerPosition = -1;
        for (int position = firstShown.start; position >= 0 && info(recycler, position)[0] == section; position--) {
            if (info(recycler, position)[2] == 1) {
                headerPosition = position;
                break;
            }
        }
        if (headerPosition < 0 || (headerPosition == firstShown.start && firstShown.top >= getPaddingTop())) {
            return;
        }
        View header = null;
        for (Row row : rows) {
            if (row.start == headerPosition && !row.views.isEmpty() && row.views.get(0).getParent() != null) {
                header = row.views.get(0);
                detachView(header);
                attachView(header);
            }
        }
        if (header == null) {
            header = obtain(recycler, headerPosition);
            addView(header);
            measureChildWithMargins(header, 0, 0);
            stickyView = header;
        }
        int height = heightOf(header);
        int stickyTop = getPaddingTop();
        for (Row row : rows) {
            if (row.start > firstShown.start && info(recycler, row.start)[2] == 1) {
                stickyTop = Math.min(stickyTop, row.top - height);
                break;
            }
        }
        layoutDecoratedWithMargins(header, getPaddingLeft(), stickyTop, getPaddingLeft() + widthOf(header), stickyTop + height);
    }

    private int widthOf(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int heightOf(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    /** First position of the line that holds the given position. */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        int[] info = info(recycler, position);
        if (info[1] == 0) {
            return position;
        }
        int first = position;
        while (first > 0 && info(recycler, first - 1)[1] == info[1] && info(recycler, first - 1)[0] == info[0]) {
            first--;
        }
        return first + (position - first) / info[1] * info[1];
    }

    private int[] info(RecyclerView.Recycler recycler, int position) {
        int[] info = rowInfo.get(position);
        if (info == null) {
            View view = recycler.getViewForPosition(position);
            peeked.put(position, view);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            info = new int[] {lp.firstPosition, lp.isCell() ? lp.columnCount : 0, lp.isHeader ? 1 : 0};
            rowInfo.put(position, info);
        }
        return info;
    }

    private View obtain(RecyclerView.Recycler recycler, int position) {
        View view = peeked.remove(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            rowInfo.put(position, new int[] {lp.firstPosition, lp.isCell() ? lp.columnCount : 0, lp.isHeader ? 1 : 0});
        }
        return view;
    }
}
