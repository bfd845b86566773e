/*
 * Lays the sections out flat, each as one header row followed by its items. Every flat position is
 * mapped back to a section and an index within it by walking the section counts from the start.
 * getView, getItem, getItemId and the view type all go through that mapping, and headers report
 * index -1, which is how callers tell them apart.
 */
package com.daldevex.elgifto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: each section is one header row followed by its item rows.
 * Subclasses answer per section; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * getViewTypeCount returns 2, so these must stay 0 and 1; they let the list recycle header and
     * item views separately.
     */
    private static final int ITEM_VIEW_TYPE = 0, HEADER_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView,
                                     ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 counts the section's header row, so sections of 2 and 3 items give 7 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        // A header's id is its section number.
        return inSection < 0 ? section : getItemId(section, inSection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, inSection, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /**
     * The section the flat list position falls in.
     */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            // With sections of 2 and 3 items, position 4 fails 4 < 3 for section 0; start then
            // becomes 3, and 4 < 7 picks section 1.
            if (position < end) {
                return i;
            }
            start = end;
        }
        // Past the last row this falls back to the last section, or to 0 when there are none.
        return Math.max(getSectionCount() - 1, 0);
    }

    /**
     * The item's index within its section, or -1 when the position is the section's header.
     */
    @Override
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // Position 4 with start 3 gives 0, the first item of section 1; position 3 gives
                // -1, its header.
                return position - start - 1;
            }
            start = end;
        }
        // Out-of-range positions read as a header.
        return -1;
    }
}
