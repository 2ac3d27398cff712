/*
 * Shows the given job parts in a RecyclerView, one row per item, with a file-type icon, the file
 * name and the submission date. The adapter keeps the caller's list itself rather than a copy, so
 * the caller must notify the adapter after changing it. Row taps go to an optional
 * SelectionListener along with the row's current position.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

/**
 * Lists the selected job parts, one row per file; a tap goes to the selection listener.
 */
public class SelectedJobsAdapter extends RecyclerView.Adapter<SelectedJobsAdapter.ItemViewHolder> {

    public interface SelectionListener {
        void onItemClick(View view, int position);
    }

    public static class SelectedJobItem {
        public final String fileName;
        public final String jobPartId;
        public final Date submissionDate;
        public final String fileExtension;

        public SelectedJobItem(String fileName, String jobPartId, Date submissionDate, String fileExtension) {
            this.fileName = fileName;
            this.jobPartId = jobPartId;
            this.submissionDate = submissionDate;
            this.fileExtension = fileExtension;
        }
    }

    private final Context context;
    private final List<SelectedJobItem> items;
    /**
     * May be null or set after rows are bound, because the click handler reads it only when a tap
     * happens.
     */
    private SelectionListener selectionListener;

    public SelectedJobsAdapter(Context context, List<SelectedJobItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row layout's params apply.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.selected_job_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SelectedJobItem item = items.get(position);
        holder.icon.setImageResource(FileExtensionUtils.getIconResource(item.fileName));
        holder.fileName.setText(item.fileName);
        // A null date sets empty text, so a recycled row does not keep an earlier row's date.
        holder.date.setText(item.submissionDate == null ? "" : AppUtils.formatDate(item.submissionDate));
        holder.itemView.setOnClickListener(view -> {
            if (selectionListener != null) {
                // The position is read at tap time, so a row moved since binding reports its
                // current index; it can be RecyclerView.NO_POSITION (-1) while an update is
                // pending.
                selectionListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView fileName;
        final TextView date;

        ItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivIcon);
            fileName = view.findViewById(R.id.file_name);
            date = view.findViewById(R.id.file_date_time);
        }
    }
}
