/*
 * Keeps a header view that is not a child of the list. On each scroll it finds the section of the
 * first visible row and rebuilds and lays out that section's header only when the section changes.
 * It then computes a vertical offset from the next visible header row, and dispatchDraw paints the
 * header over the rows at that offset. Pinning and the section-aware click wrappers work only when
 * setAdapter receives an adapter that implements PinnedSectionedHeaderAdapter.
 */
package com.daldevex.elgifto;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a sectioned adapter that keeps the header of the topmost section drawn at its
 * top; the next section's header pushes it up as it scrolls in. Clicks are reported by section
 * and position within the section.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Rows are flat positions. getPositionInSectionForPosition must return a negative number for
     * header rows, because the click wrappers treat that as a header click.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        int getPositionInSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getCount();
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> adapterView, View view, int section, int position,
                                long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private PinnedSectionedHeaderAdapter headerAdapter;
    private View pinnedHeader;
    /**
     * -1 means no header is pinned, which forces a rebuild on the next scroll.
     */
    private int pinnedSection = -1;
    /**
     * Zero or negative: how far the pinned header is pushed up above the list top.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = adapter instanceof PinnedSectionedHeaderAdapter
                ? (PinnedSectionedHeaderAdapter) adapter : null;
        // Dropping the old header makes the next scroll build one from the new adapter instead of
        // reusing a view of the old one.
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With nothing to show, the header is cleared so dispatchDraw draws none.
        if (headerAdapter == null || headerAdapter.getCount() == 0 || visibleItemCount == 0) {
            pinnedHeader = null;
            pinnedSection = -1;
            return;
        }
        int section = headerAdapter.getSectionForPosition(firstVisibleItem);
        if (pinnedHeader == null || section != pinnedSection) {
            // The old header view is passed as convertView so the adapter can recycle it.
            pinnedHeader = headerAdapter.getSectionHeaderView(section, pinnedHeader, this);
            // The header is never added to the view tree, so it is measured and laid out here by
            // hand. Its width is exactly the inner width, and its height is the one fixed by its
            // layout params, or else as tall as it wants.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Before the first layout getWidth is 0, and subtracting padding could go negative.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0),
                    MeasureSpec.EXACTLY), heightSpec);
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(),
                    pinnedHeader.getMeasuredHeight());
            pinnedSection = section;
        }
        headerOffset = 0;
        // Child 0 is the first visible row, which belongs to the pinned section, so the search for
        // the next header starts at 1. The child count bound covers rows not yet laid out.
        for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
            if (headerAdapter.isSectionHeader(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeader.getMeasuredHeight()) {
                    // For a 40-pixel header and a next header whose top is at 25, the offset is
                    // -15, so the pinned header's bottom touches the incoming one.
                    headerOffset = top - pinnedHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int saved = canvas.save();
            // Drawn after the rows so it sits on top; the clip keeps it to its own measured box.
            canvas.translate(getPaddingLeft(), headerOffset);
            canvas.clipRect(0, 0, pinnedHeader.getMeasuredWidth(),
                    pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    public void setOnItemClickListener(final PinnedHeaderListView.OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                if (headerAdapter == null) {
                    return;
                }
                int section = headerAdapter.getSectionForPosition(rawPosition);
                int position = headerAdapter.getPositionInSectionForPosition(rawPosition);
                // A negative position marks a header row, which is reported as a section click.
                if (position < 0) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section, position, id);
                }
            }
        });
    }

    public void setOnItemLongClickListener(
            final PinnedHeaderListView.OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition,
                                           long id) {
                if (headerAdapter == null) {
                    return false;
                }
                int section = headerAdapter.getSectionForPosition(rawPosition);
                int position = headerAdapter.getPositionInSectionForPosition(rawPosition);
                if (position < 0) {
                    listener.onSectionClick(parent, view, section, id);
                    // Returning false leaves a long press on a header unconsumed.
                    return false;
                }
                return listener.onItemLongClick(parent, view, section, position, id);
            }
        });
    }
}
