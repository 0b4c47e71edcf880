// Stand-in for PinnedHeaderListView's SectionedBaseAdapter (not served by Maven Central):
// subclasses describe sections (a header view plus items); this flattens them into list rows,
// each section being one header row followed by its items, with header and item rows as two view
// types so a convertView is only ever handed back to the same kind of row.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getCountForSection(s);
        }
        return count;
    }

    /** The item at a flat row, or null for a section header row. */
    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? null : getItem(section, inSection);
    }

    /** The item's id at a flat row, or -1 for a section header row. */
    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? -1 : getItemId(section, inSection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // This stub always reports two view types, one for header rows and one for item rows. The
        // library's SectionedBaseAdapter lets a subclass declare further item and header view
        // types of its own.
        return 2;
    }

    /** Whether the flat row is a section header. */
    public boolean isSectionHeader(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            if (position == start) {
                return true;
            }
            start += 1 + getCountForSection(s);
            if (position < start) {
                return false;
            }
        }
        return false;
    }

    /** The section a flat row (header or item) belongs to, or -1 outside all sections. */
    public int getSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            start += 1 + getCountForSection(s);
            if (position < start) {
                return s;
            }
        }
        return -1;
    }

    /** The item index within its section of a flat row, or -1 for a header or outside all sections. */
    public int getPositionInSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) {
                return position == start ? -1 : position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    /** The flat row of a section's header, or -1 if there is no such section. */
    int getHeaderPositionForSection(int section) {
        if (section < 0 || section >= getSectionCount()) {
            return -1;
        }
        int start = 0;
        for (int s = 0; s < section; s++) {
            start += 1 + getCountForSection(s);
        }
        return start;
    }
}
