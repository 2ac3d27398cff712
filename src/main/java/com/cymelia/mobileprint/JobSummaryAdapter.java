/*
 * Binds each JobSummaryInfo in the list to one inflated job_summary_item row. The row shows the
 * printer name, a formatted date and the status text. SummaryViewHolder looks up the three text
 * views once per row view, and onBindViewHolder only sets their text.
 */
package com.cymelia.mobileprint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists a document's print history, one row per session: printer, date and status.
 */
public class JobSummaryAdapter extends RecyclerView.Adapter<JobSummaryAdapter.SummaryViewHolder> {
    /**
     * Held by reference, not copied. After the caller changes the list, it must call a notify
     * method for rows to update.
     */
    private final List<JobSummaryInfo> items;

    public JobSummaryAdapter(List<JobSummaryInfo> items) {
        this.items = items;
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.job_summary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        JobSummaryInfo info = items.get(position);
        holder.printerName.setText(info.printerName);
        // A session with no submission date shows an empty date rather than calling
        // AppUtils.formatDate with null.
        holder.date.setText(info.submissionDate == null ? "" : AppUtils.formatDate(info.submissionDate));
        holder.status.setText(info.status);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        final TextView printerName;
        final TextView date;
        final TextView status;

        /**
         * The status view uses the id job_status, not a summary_ id like the other two.
         */
        SummaryViewHolder(View view) {
            super(view);
            printerName = view.findViewById(R.id.summary_printer_name);
            date = view.findViewById(R.id.summary_date);
            status = view.findViewById(R.id.job_status);
        }
    }
}
