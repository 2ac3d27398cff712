/*
 * RecyclerView view holder that caches an item's name TextView, looked up once when the holder is
 * built.
 */
package com.cymelia.mobileprint;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class NameItemViewHolder extends RecyclerView.ViewHolder {

    protected TextView itemName;

    public NameItemViewHolder(View itemView) {
        super(itemView);
        bindItemView(itemView);
    }

    public void bindItemView(View itemView) {
        // The row layout must give item_name a TextView, or this cast throws.
        itemName = (TextView) itemView.findViewById(R.id.item_name);
    }
}
