// Stand-in for PinnedHeaderListView (not served by Maven Central): a ListView for a
// SectionedBaseAdapter that, with setPinHeaders(true), draws the header of the section at the top
// over the list (pushed up by the next section's header), and an OnItemClickListener that turns a
// flat row click into onItemClick(section, position) or onSectionClick(section).
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    /**
     * Click listener for a list whose adapter is a SectionedBaseAdapter (also works on a plain
     * ListView): rows of header views, footer views or other adapters are ignored.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            ListAdapter adapter = adapterView.getAdapter() instanceof ListAdapter
                    ? (ListAdapter) adapterView.getAdapter() : null;
            int headers = 0;
            if (adapter instanceof HeaderViewListAdapter) {
                headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionedBaseAdapter)) {
                return;
            }
            SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
            int position = rawPosition - headers;
            if (position < 0 || position >= sectioned.getCount()) {
                return;
            }
            int section = sectioned.getSectionForPosition(position);
            if (sectioned.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section,
                        sectioned.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private boolean pinHeaders = true;
    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedSection = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedSection = -1;
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        invalidate();
    }

    public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectionedAdapter != null) {
            sectionedAdapter.unregisterDataSetObserver(observer);
        }
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        if (sectionedAdapter != null) {
            sectionedAdapter.registerDataSetObserver(observer);
        }
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = sectionedAdapter;
        if (!pinHeaders || adapter == null || getChildCount() == 0) {
            return;
        }
        int headerViews = getHeaderViewsCount();
        int first = getFirstVisiblePosition() - headerViews;
        if (first < 0 || first >= adapter.getCount()) {
            return; // the list's own header views (or only footers) are at the top
        }
        View firstChild = getChildAt(0);
        if (adapter.isSectionHeader(first) && firstChild.getTop() >= getPaddingTop()) {
            return; // the section's own header row is fully in place
        }
        int section = adapter.getSectionForPosition(first);
        if (section < 0) {
            return;
        }
        View header = pinnedHeaderFor(adapter, section);
        if (header == null) {
            return;
        }
        int headerHeight = header.getMeasuredHeight();
        // Push the pinned header up as the next section's header row reaches it.
        int offset = 0;
        int nextHeader = adapter.getHeaderPositionForSection(section + 1);
        if (nextHeader >= 0) {
            int childIndex = nextHeader + headerViews - getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                int top = getChildAt(childIndex).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
            }
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, header.getWidth(), headerHeight);
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** The measured and laid out header view of section, reused while the section stays the same. */
    private View pinnedHeaderFor(SectionedBaseAdapter adapter, int section) {
        if (pinnedHeader != null && pinnedSection == section) {
            return pinnedHeader;
        }
        View header;
        try {
            header = adapter.getSectionHeaderView(section, pinnedHeader, this);
        } catch (RuntimeException e) {
            pinnedHeader = null;
            pinnedSection = -1;
            return null;
        }
        if (header == null) {
            return null;
        }
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        pinnedHeader = header;
        pinnedSection = section;
        return header;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pinnedSection = -1; // re-measure the pinned header for the new width
    }
}
