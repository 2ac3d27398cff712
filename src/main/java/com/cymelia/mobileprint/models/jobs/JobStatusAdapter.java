/*
 * Shows up to five recent print jobs in a RecyclerView. Each row has a name, a formatted
 * submission date, status text, a tinted status icon and an accessibility delete action. setItems
 * supplies the list and triggers a full rebind; onCreateViewHolder inflates job_status_layout, and
 * onBindViewHolder passes each row to bindItem. bindItem chooses the status scheme from the
 * printer type: numeric printer or upload codes mapped to localized strings, or a 0/1/other code
 * paired with status text carried on the job. Stable ids come from each job id's hash.
 */
package com.cymelia.mobileprint.models.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.Defaults;
import com.cymelia.mobileprint.PrintJobHistory;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.ResourceLoader;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.util.ArrayList;
import java.util.List;

public class JobStatusAdapter extends RecyclerView.Adapter {


    private final Context context;
    /**
     * Raw list; getItem, getItemId and bindItem cast every element to RecentJob.
     */
    private List items = new ArrayList();

    public JobStatusAdapter(Context context) {
        this.context = context;
        // RecyclerView rejects this call once an observer is attached, so it has to run here in
        // the constructor, before the adapter is set on a view.
        this.setHasStableIds(true);
    }

    private void slideOutView(View view) {
        // Moves the view down by its own height over 400 ms, and it snaps back when the animation
        // ends; if the view has not been laid out yet, its height is 0 and nothing visibly moves.
        final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Built from the job id, so two jobs with equal ids get the same item id.
        return ((RecentJob) items.get(position)).jobId.hashCode();
    }

    public RecentJob getItem(int position) {
        return (RecentJob) items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((JobStatusViewHolder) holder, position);
    }

    private static boolean onDeleteClicked(final RecentJob job, View v, AccessibilityViewCommand.CommandArguments callback) {
        // Only marks the job in the PrintJobHistory singleton and leaves this adapter's list
        // unchanged; returning true tells accessibility services the action was handled.
        PrintJobHistory.getInstance().markJobRemoved(job);
        return true;

    }

    public String getStatusText(int jobStatus) {
        // Maps printer job codes to localized labels. 5 and 1110 share the processing label, and
        // any code not listed, including the upload codes 113 to 118, falls through to the
        // not-responding label.
        switch (jobStatus) {
            case 5:
            case 1110:
                return this.getContext().getResources().getString(R.string.SDE_PROCESSING);
            case 1108:
                return this.getContext().getResources().getString(R.string.SDE_FAILED);
            case 1109:
                return this.getContext().getResources().getString(R.string.SDE_PENDING);
            case 1111:
                return this.getContext().getResources().getString(R.string.SDE_COMPLETED);
            case 1112:
                return this.getContext().getResources().getString(R.string.SDE_CANCELLED);
            case 1113:
                return this.getContext().getResources().getString(R.string.SDE_SUBMISSION_SUCCESSFUL);
            case 1115:
                return this.getContext().getResources().getString(R.string.SDE_CONVERTING);
            case 1116:
                return this.getContext().getResources().getString(R.string.SDE_SUBMISSION_FAILED);
        }
        return this.getContext().getResources().getString(R.string.SDE_PRINTER_NOT_RESPONDING);
    }

    public String getUploadStatusText(int jobStatus) {
        // Starts empty, so codes outside the five upload and submission constants give an empty
        // string; JOB_STATUS_PRINT_FAILED (118) shows no text.
        String uploadStatus = "";
        switch (jobStatus) {
            case RecentJob.JOB_STATUS_UPLOADING:
                uploadStatus = this.getContext().getResources().getString(R.string.SDE_UPLOADING);
                break;
            case RecentJob.JOB_STATUS_UPLOADING_FAILED:
                uploadStatus = this.getContext().getResources().getString(R.string.SDE_UPLOAD_FAILED);
                break;
            case RecentJob.JOB_STATUS_UPLOADING_SUCCESSFULL:
                uploadStatus = this.getContext().getResources().getString(R.string.SDE_UPLOAD_SUCCESSFUL);
                break;
            case RecentJob.JOB_STATUS_SUBMISSION_FAILED:
                uploadStatus = this.getContext().getResources().getString(R.string.SDE_SUBMISSION_FAILED);
                break;
            case RecentJob.JOB_STATUS_SUBMISSION_SUCCESSFULL:
                uploadStatus = this.getContext().getResources().getString(R.string.SDE_SUBMISSION_SUCCESSFUL);
                break;
        }
        return uploadStatus;
    }


    public void bindItem(JobStatusViewHolder holder, int position) {
        final RecentJob job = (RecentJob) items.get(position);

        // The animation plays once per job object, because clearing the flag stops a rebind of the
        // same row on scroll from replaying it.
        if (job.newItem) {
            slideOutView(holder.itemView);
            job.newItem = false;
        }

        holder.jobName.setText(job.jobName);

        holder.jobDate.setText(AppUtils.formatDate(job.submissionTime));

        // The printer type picks the status scheme. Local uses numeric printer codes,
        // PublicPrintSite uses the 0/1 icon with server text, and Device splits on job type. Other
        // types, including the XPRSite default, show no icon and no status, so both are cleared
        // first.
        holder.jobStatus.setText("");
        if (holder.statusIndicator != null) {
            holder.statusIndicator.setImageDrawable(null);
            holder.statusIndicator.clearColorFilter();
        }
        if (job.printerType == DisplayableDevice.DeviceType.Local) {
            this.applyPrinterStatusIcon(holder, job.jobStatus);
            holder.jobStatus.setText(this.getStatusText(job.jobStatus));
        } else if (job.printerType == DisplayableDevice.DeviceType.PublicPrintSite) {
            this.applyJobStatusIcon(holder, job.jobStatus);
            holder.jobStatus.setText(job.stringJobStatus);
        } else if (job.printerType == DisplayableDevice.DeviceType.Device) {
            // A Device job of any other type, null included, keeps the cleared icon and empty
            // text.
            if (job.type == RecentJob.JobType.Document) {
                this.applyPrinterStatusIcon(holder, job.jobStatus);

                // A printer code such as 1111 gets the green icon from applyPrinterStatusIcon here
                // but empty text, because getUploadStatusText only knows codes 113 to 117.
                holder.jobStatus.setText(this.getUploadStatusText(job.jobStatus));
            } else if (job.type == RecentJob.JobType.Job) {
                this.applyJobStatusIcon(holder, job.jobStatus);
                holder.jobStatus.setText(job.stringJobStatus);
            }
        }

        if (holder.deleteButton != null) {
            // The lambda captures this row's job, so the action removes the job that was bound to
            // the row at that time.
            ViewCompat.addAccessibilityAction(holder.deleteButton, getContext().getString(R.string.SDE_DELETE_SELECTED_RECENT), (v, callback) -> {
                return onDeleteClicked(job, v, callback);
            });
        }

        String recentsCountMessage;
        // Only the first row announces the total. With 3 items, row 0 joins the count message with
        // position 1 of 3, and later rows give only their own position, such as 2 of 3.
        if (position == 0) {
            String recentsCountMessageFormat = getContext().getString(R.string.SDE_PCTITEMS_JOB_STATUS);
            String recentsCountMesssage = String.format(recentsCountMessageFormat, getItemCount());
            String pageCountText = getContext().getString(R.string.SDE_PCTLIST_PCTPCT) + " ";
            // For Japanese, the same format string gets the position and total first and the count
            // message last; other languages get the count message first.
            if (!com.cymelia.mobileprint.Defaults.getLanguage().equals("ja")) {
                recentsCountMessage = String.format(pageCountText, recentsCountMesssage, position + 1, getItemCount());
            } else {
                recentsCountMessage = String.format(pageCountText, position + 1, getItemCount(), recentsCountMesssage);
            }
        } else {
            String pageCountText = " " + getContext().getString(R.string.SDE_IN_LIST_PCTPCT) + " ";
            recentsCountMessage = String.format(pageCountText, position + 1, getItemCount());
        }

        String actionsMessage = ". " + getContext().getString(R.string.SDE_DOUBLE_TAP_HOLD) + " ";
        String cDesc = recentsCountMessage + actionsMessage;
        // The combined description goes on the status icon, not the row view, so a row without an
        // indicator gets none.
        if (holder.statusIndicator != null) {
            holder.statusIndicator.setContentDescription(cDesc);
        }
    }

    @Override
    public JobStatusViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_status_layout, parent, false);
        return new JobStatusViewHolder(v);
    }

    public void setItems(List items) {
        if (items != null) {
            // Keeps at most the first five jobs; subList returns a view backed by the caller's
            // list. A null list is ignored and the old items stay.
            this.items = items.subList(0, Math.min(5, items.size()));
            notifyDataSetChanged();
        }
    }

    public void applyJobStatusIcon(JobStatusViewHolder holder, int jobStatus) {
        //0 : completed
        //1 : failed
        //else processing
        if (jobStatus == 0) {
            holder.statusIndicator.setImageResource(R.drawable.xglyph_checkmark_circle_break);
            holder.statusIndicator.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));// Green
        } else
        if (jobStatus == 1) {
            // Codes other than 0 and 1, such as 2 or -1, all fall to the blue hourglass below.
            holder.statusIndicator.setImageDrawable(com.cymelia.mobileprint.ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_alert_48));
            holder.statusIndicator.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));// Red
        } else {
            holder.statusIndicator.setImageDrawable(com.cymelia.mobileprint.ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_hourglass));
            holder.statusIndicator.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_300));// blue
        }

    }

    public void applyPrinterStatusIcon(JobStatusViewHolder holder, int jobStatus) {
        // Green covers completed codes 1111 and 1113 plus submission and upload success (116,
        // 114). Blue covers 5, 1109, 1110, 1115 and uploading (113). Everything else, such as
        // 1108, 115, 117 or 118, is red.
        if (jobStatus == 1111 || jobStatus == 1113 || jobStatus == RecentJob.JOB_STATUS_SUBMISSION_SUCCESSFULL || jobStatus == RecentJob.JOB_STATUS_UPLOADING_SUCCESSFULL) {
            holder.statusIndicator.setImageResource(R.drawable.xglyph_checkmark_circle_break);
            holder.statusIndicator.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
        } else
        if (jobStatus == 5 || jobStatus == 1109 || jobStatus == 1110 || jobStatus == 1115 || jobStatus == RecentJob.JOB_STATUS_UPLOADING) {
            holder.statusIndicator.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_hourglass));
            holder.statusIndicator.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_300));
        } else {
            holder.statusIndicator.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_alert_48));
            holder.statusIndicator.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
        }
    }

    /**
     * Looks up its views once per inflated row; bindItem checks statusIndicator and deleteButton
     * for null before some uses.
     */
    public static class JobStatusViewHolder extends RecyclerView.ViewHolder {
        TextView jobStatus;
        TextView jobName;
        TextView jobDate;
        ImageView statusIndicator;
        MaterialButton deleteButton;

        public JobStatusViewHolder(View itemView) {
            super(itemView);
            jobName = (TextView) itemView.findViewById(R.id.job_name);
            jobStatus = (TextView) itemView.findViewById(R.id.job_status);
            jobDate = (TextView) itemView.findViewById(R.id.job_date);
            statusIndicator = (ImageView) itemView.findViewById(R.id.job_status_indicator);
            deleteButton = (MaterialButton) itemView.findViewById(R.id.delete_menu);
        }
    }
}
