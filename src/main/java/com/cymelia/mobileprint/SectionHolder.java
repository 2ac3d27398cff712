package com.cymelia.mobileprint;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link SectionAdapter}, bound to one item of its section.
 */
public abstract class SectionHolder extends RecyclerView.ViewHolder {

    public interface SectionListener {
        void onRefreshRequested();
    }

    public SectionHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item);
}
