/*
 * RecyclerView adapter over PrintedJob objects kept in two lists: items is the full list and shown
 * is the subset that passes the current filter. Adapter positions always refer to shown. Every
 * change to the list or filter rebuilds shown through applyFilter. Only markJobFailed,
 * notifyDataChanged and refresh also notify the RecyclerView, so setItems and setJobFilter need a
 * later notify before the rows update.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.models.jobs.JobStatusAdapter;
import com.cymelia.mobileprint.models.jobs.PrintedJob;

import java.util.ArrayList;
import java.util.List;

import controls.JobCell;

/**
 * Rows of printed jobs (JobCell) for the job status lists. With the LOCAL filter only jobs sent
 * to a local printer (those with a printer URI) are shown. A tap opens the job's details.
 */
public class PrintedJobAdapter extends RecyclerView.Adapter<PrintedJobAdapter.ViewHolder> implements ItemAdapter {

    public interface JobItemListener {
        void openJobDetails(PrintedJob printedJob);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(JobCell cell) {
            super(cell);
        }
    }

    private final Context context;
    private final JobItemListener listener;
    private final JobStatusAdapter statusWords;
    private AppUtils.JobFilter jobFilter;
    /**
     * Stored by reference from setItems, so getItems and getJobList return the caller's own list;
     * its elements must be PrintedJob or the casts throw.
     */
    private List items = new ArrayList();
    private List shown = new ArrayList();

    public PrintedJobAdapter(Context context, JobItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.statusWords = new JobStatusAdapter(context);
    }

    public void setJobFilter(AppUtils.JobFilter jobFilter) {
        this.jobFilter = jobFilter;
        applyFilter();
    }

    private void applyFilter() {
        shown = new ArrayList();
        for (Object o : items) {
            // With any filter other than LOCAL, null included, every job is shown; LOCAL keeps
            // only jobs that have a printer URI.
            if (jobFilter != AppUtils.JobFilter.LOCAL || ((PrintedJob) o).getPrinterUri() != null) {
                shown.add(o);
            }
        }
    }

    public PrintedJob getJob(int position) {
        // position indexes the filtered list, not items; with the LOCAL filter the two can differ.
        return (PrintedJob) shown.get(position);
    }

    public List getItems() {
        return items;
    }

    @Override
    public void setItems(List list) {
        // null becomes an empty list, so applyFilter and getItemCount never see null.
        items = list != null ? list : new ArrayList();
        applyFilter();
    }

    public void notifyDataChanged() {
        applyFilter();
        notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        notifyDataChanged();
    }

    /** Marks the job with this id failed. */
    @Override
    public void markJobFailed(String jobId, String value) {
        for (Object o : items) {
            // Every job with this id gets the localized failed text as its status, not only the
            // first one.
            if (((PrintedJob) o).getJobId().equals(jobId)) {
                ((PrintedJob) o).setStatus(context.getString(R.string.SDE_FAILED));
            }
        }
        // Re-filters and redraws all rows so the new status shows.
        notifyDataChanged();
    }

    @Override
    public List getJobList() {
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a JobCell built in code, full width and as tall as its content.
        JobCell cell = new JobCell(context, null);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PrintedJob job = getJob(position);
        JobCell cell = (JobCell) holder.itemView;
        cell.setName(job.getName());
        cell.setIcon(AppUtils.getFileIcon(job.getName()));
        cell.setSubmissionDate(job.getSubmissionDate());
        // The cell's expire-date field shows the job's device name.
        cell.setExpireDate(job.getDeviceName());
        // Confirmation code and progress are cleared so that a recycled cell shows none left from
        // an earlier job.
        cell.setConfirmationCode(null);
        cell.setActiveProgressStatus(null);
        // A state code shows as its word (as on the job details screen); a word stays as it is.
        String status = job.getStatus();
        // A digits-only status such as "1111" is parsed and shown as
        // statusWords.getStatusText(1111); a label such as "Failed" is shown as is. A digit string
        // beyond int range makes parseInt throw.
        cell.setStatusString(status != null && status.matches("\\d+") ? statusWords.getStatusText(Integer.parseInt(status)) : status);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job is captured at bind time, so a tap opens the job this row was last bound
                // to.
                listener.openJobDetails(job);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only filtered jobs, so a hidden job takes no row.
        return shown.size();
    }
}
