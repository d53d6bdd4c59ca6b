/*
 * Stand-in for the Android support library's RecyclerView, which is only served on Google's repository.
 * A vertical LinearLayout that holds one item view for each of its adapter's positions; a change of
 * the adapter's data binds the items again.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, a view is kept for every adapter position and none is recycled. The support
 * library's RecyclerView binds only the items in view.
 */
public class RecyclerView extends LinearLayout {

    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private final List<ViewHolder> mHolders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The layout manager is ignored here. The support library's RecyclerView lays out nothing
     * until one is set.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        // The items are always laid out in a vertical list.
    }

    /**
     * A null adapter throws here, unlike the support library, where it empties the list.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        bindAll();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    void bindAll() {
        int count = mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = mAdapter.getItemViewType(position);
            ViewHolder holder = position < mHolders.size() ? mHolders.get(position) : null;
            if (holder == null || holder.mViewType != viewType) {
                holder = mAdapter.onCreateViewHolder(this, viewType);
                holder.mViewType = viewType;
                if (position < mHolders.size()) {
                    removeViewAt(position);
                    mHolders.set(position, holder);
                } else {
                    mHolders.add(holder);
                }
                addView(holder.itemView, position);
            }
            mAdapter.onBindViewHolder(holder, position);
        }
        while (mHolders.size() > count) {
            mHolders.remove(count);
            removeViewAt(count);
        }
    }

    void removeItem(int position) {
        if (position >= 0 && position < mHolders.size()) {
            mHolders.remove(position);
            removeViewAt(position);
        }
    }

    void bindItem(int position) {
        if (position >= 0 && position < mHolders.size()) {
            mAdapter.onBindViewHolder(mHolders.get(position), position);
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            if (!(itemView.getParent() instanceof RecyclerView)) {
                return NO_POSITION;
            }
            return ((RecyclerView) itemView.getParent()).mHolders.indexOf(this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView mRecyclerView;

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.bindAll();
            }
        }

        public final void notifyItemRemoved(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.removeItem(position);
            }
        }

        public final void notifyItemChanged(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.bindItem(position);
            }
        }
    }
}
