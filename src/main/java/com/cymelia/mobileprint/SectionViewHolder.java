/*
 * RecyclerView holder for a titled section that shows either an inner item list or an empty-state
 * view. The constructor finds the title, empty view and item recycler, then places the subclass's
 * content view inside the empty view. bind installs a vertical layout and the adapter from
 * createAdapter. An adapter observer then switches between list and empty view as items change and
 * reports the result to the listener.
 */
package com.cymelia.mobileprint;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionViewHolder extends RecyclerView.ViewHolder {
    private SectionAdapter adapter;
    private boolean hasItems = false;
    /**
     * Reacts to full changes, insertions and removals; each re-evaluates visibility and notifies
     * the listener.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            SectionViewHolder.this.refreshVisibility(true);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            SectionViewHolder.this.refreshVisibility(true);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            SectionViewHolder.this.refreshVisibility(true);
        }
    };
    private final ConstraintLayout emptyView;
    private final OnSectionUpdateListener listener;
    private final TextView titleView;
    private final RecyclerView itemRecycler;

    public interface OnSectionUpdateListener {
        void onSectionUpdate(boolean z);
    }

    public abstract SectionAdapter createAdapter(SectionItem item);

    protected abstract View createContentView(ViewGroup parent, ConstraintLayout layout);

    public SectionViewHolder(ViewGroup group, View view, int textAppearance, OnSectionUpdateListener listener2) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.section_title_tv);
        // setAccessibilityHeading exists from API 28, and the flag is only set when accessibility
        // services are on at construction.
        if (Build.VERSION.SDK_INT >= 28 && ((AccessibilityManager) group.getContext().getSystemService("accessibility")).isEnabled()) {
            this.titleView.setAccessibilityHeading(true);
        }
        // The int-only setTextAppearance overload needs API 23; older versions use the Context
        // overload.
        if (Build.VERSION.SDK_INT >= 23) {
            this.titleView.setTextAppearance(textAppearance);
        } else {
            this.titleView.setTextAppearance(view.getContext(), textAppearance);
        }
        this.emptyView = (ConstraintLayout) view.findViewById(R.id.empty_view);
        this.itemRecycler = (RecyclerView) view.findViewById(R.id.item_recycler_view);
        this.listener = listener2;
        // createContentView runs here, inside the superclass constructor and before subclass field
        // initializers, so implementations must not depend on subclass fields.
        attachContentView(group, this.emptyView);
    }

    public void bind(SectionItem section) {
        this.titleView.setText(section.getTitle());
        // Orientation 1 is vertical, and the layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.itemRecycler.getContext(), 1, false);
        this.itemRecycler.setLayoutManager(layoutManager);
        this.adapter = createAdapter(section);
        this.adapter.registerAdapterDataObserver(this.adapterObserver);
        this.itemRecycler.setAdapter(this.adapter);
        // When shouldShowItems is false, the list is shown and the empty view hidden whatever the
        // count. Later adapter events then change nothing, because refreshVisibility checks
        // hasItems.
        this.hasItems = shouldShowItems(section);
        if (this.hasItems) {
            refreshVisibility(false);
        } else {
            updateVisibility(true, false);
        }
    }

    protected void attachContentView(ViewGroup parent, ConstraintLayout placeholder) {
        placeholder.addView(createContentView(parent, placeholder));
    }

    protected boolean shouldShowItems(SectionItem section2) {
        // Subclasses override this to enable count-based switching between list and empty view.
        return false;
    }

    private void refreshVisibility(boolean notifyListener) {
        if (this.hasItems) {
            // Example: with hasItems true and an adapter count of 0, the empty view is shown.
            updateVisibility(this.adapter.getItemCount() > 0, notifyListener);
        }
    }

    protected void updateVisibility(boolean showItems, boolean notifyListener) {
        if (showItems) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the hidden view takes no layout space.
            this.itemRecycler.setVisibility(0);
            this.emptyView.setVisibility(8);
        } else {
            this.itemRecycler.setVisibility(8);
            this.emptyView.setVisibility(0);
        }
        if (notifyListener && this.listener != null) {
            this.listener.onSectionUpdate(showItems);
        }
    }
}
