// Stand-in for recyclerview's RecyclerView (+ Adapter as a_2, ViewHolder as w): a FrameLayout around a ListView that shows the adapter.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Holds a ListView that fills it; the padding set on this view pads the list's content. Item
 * changes the adapter reports are applied to the list at the next layout, so an adapter may
 * report them before it swaps its data.
 */
public class RecyclerView extends FrameLayout {

    private final ListView list;
    private Bridge bridge;
    private boolean changed;

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        list = new ListView(context);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setClipToPadding(false);
        list.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.setPadding(0, 0, 0, 0);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (list == null) {
            super.setPadding(left, top, right, bottom);
        } else {
            list.setPadding(left, top, right, bottom);
        }
    }

    /** Shows the adapter's items; null empties the list. */
    public void setAdapter(a_2<?> adapter) {
        if (bridge != null && bridge.adapter.host == this) {
            bridge.adapter.host = null;
        }
        bridge = adapter == null ? null : new Bridge(adapter);
        if (adapter != null) {
            adapter.host = this;
        }
        changed = false;
        list.setAdapter(bridge);
    }

    /**
     * Ignored here: the inner ListView always shows a vertical list, whereas recyclerview shows
     * nothing without a layout manager.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    /** Jumps to the position, its row at the top of the padded area. */
    public void a(int position) {
        // Before its first layout the list has not yet taken its padding into account.
        list.setSelectionFromTop(position, list.isLaidOut() ? 0 : list.getPaddingTop());
    }

    /** Scrolls smoothly to the position. */
    public void c(int position) {
        list.smoothScrollToPosition(position);
    }

    /** The adapter position of the first visible row. */
    public int getFirstVisiblePosition() {
        return list.getFirstVisiblePosition();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return list.canScrollVertically(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inserts and removals become one full refresh here, without the item animations
        // recyclerview runs.
        if (changed && bridge != null) {
            changed = false;
            bridge.notifyDataSetChanged();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void itemsChanged() {
        changed = true;
        requestLayout();
    }

    /**
     * Adapter: b() creates a holder, a(holder, position) binds it, a() counts the items and
     * a(holder) hears that a holder is about to be reused.
     */
    public abstract static class a_2<VH extends w> {

        RecyclerView host;

        public abstract VH b(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public abstract int a();

        /** The holder's view is about to be bound again. */
        public void a(VH holder) {
        }

        /** Items were inserted. */
        public final void a(int start, int count) {
            if (host != null) {
                host.itemsChanged();
            }
        }

        /** Items were removed. */
        public final void b(int start, int count) {
            if (host != null) {
                host.itemsChanged();
            }
        }
    }

    /**
     * Holds one item view.
     */
    public abstract static class w {

        public final View a;

        public w(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            a = itemView;
        }
    }

    /** Shows an a_2 through the ListView; each row view keeps its holder in its tag. */
    private static class Bridge extends BaseAdapter {

        final a_2<w> adapter;

        @SuppressWarnings("unchecked")
        Bridge(a_2<?> adapter) {
            this.adapter = (a_2<w>) adapter;
        }

        @Override
        public int getCount() {
            return adapter.a();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            w holder;
            if (convertView != null && convertView.getTag() instanceof w) {
                holder = (w) convertView.getTag();
                adapter.a(holder);
            } else {
                // Every holder is created with view type 0; recyclerview passes each item's own
                // view type.
                holder = adapter.b(parent, 0);
                holder.a.setTag(holder);
            }
            adapter.a(holder, position);
            return holder.a;
        }
    }
}
