/*
 * Shows a one-row summary of the selected jobs: an icon, a name line and a date line, plus a
 * "more" icon when the jobs hold more than one part in total. setDisplayInfo fills the row and
 * also decides where a tap on the preview area goes. A single part goes to the preview listener,
 * and several parts go to the show-more listener. Both listeners are optional, and a tap is
 * ignored while the matching listener is null.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.FileExtensionUtils;

import java.util.Date;
import java.util.List;

public class JobBriefInfo extends LinearLayout {

    private ImageView iconView;
    private TextView fileNameView, fileDateTimeView;
    private JobPartPreviewListener jobPartPreviewListener;
    private ShowMoreJobPartsListener showMoreJobPartsListener;
    private ImageView moreJobsIcon;
    private RelativeLayout previewLayout;

    public JobBriefInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sums getJobPartCount over the jobs: jobs with 1 and 3 parts give 4, and an empty list gives
     * 0.
     */
    private int countJobParts(List<Job> jobs) {
        int totalJobParts = 0;
        for (Job aJob: jobs) {
            totalJobParts += aJob.getJobPartCount();
        }
        return totalJobParts;
    }

    /**
     * True when the summed part count is above one, so one job with two parts counts the same as
     * two single-part jobs.
     */
    private boolean hasMultipleJobParts(List<Job> jobs) {
        int totalJobParts = 0;

        for (Job job: jobs) {
            totalJobParts += job.getJobPartCount();
        }

        return (totalJobParts > 1) ? true : false;
    }




    /**
     * The more icon starts hidden and the preview area starts wired to preview; setDisplayInfo may
     * change both.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jobpart_selected_item,
                this, true);

        iconView = (ImageView) findViewById(R.id.ivIcon);
        fileNameView = (TextView) findViewById(R.id.file_name);
        fileDateTimeView = (TextView) findViewById(R.id.file_date_time);
        moreJobsIcon = (ImageView) findViewById(R.id.more_jobs);
        moreJobsIcon.setVisibility(GONE);
        previewLayout =(RelativeLayout) findViewById(R.id.mTapToPreview);
        moreJobsIcon.setOnClickListener(v -> onMoreJobsTapped(v));
        previewLayout.setOnClickListener(v -> onPreviewTapped(v));
    }

    private void onPreviewTapped(View v){
        if(v != null && jobPartPreviewListener != null)
            jobPartPreviewListener.onPreview();
    }

    private void onMoreJobsTapped(View v){
        if(v != null && showMoreJobPartsListener != null)
            showMoreJobPartsListener.onShowMore();
    }

    /**
     * Returns early only when there are no jobs and no category name. With a null or empty list
     * but a category name, the single-part branch shows that name with the current time as the
     * date.
     */
    public void setDisplayInfo(List<Job> jobs, String categoryName){
        String jobName = "";
        Date jobSubmissionDate = new Date();
        int fileExtenAsset = 0;

        if((jobs == null || jobs.isEmpty() ) && categoryName == null)
            return;

        //when we selected more than 1 job parts
        if(jobs != null && hasMultipleJobParts(jobs)){
            moreJobsIcon.setVisibility(View.VISIBLE);

            int jobPartCount = countJobParts(jobs);
            // A single job whose name has a MIME type containing "zip" keeps its own name and
            // shows the part count on the date line. Otherwise the part count becomes the name
            // line and the first job's submission date is shown.
            if (jobs.size() == 1 && (AppUtils.getMimeType(getContext(), jobs.get(0).getName())).contains("zip")) {
                // a single zip archive is shown as a zip file
                iconView.setImageResource(R.drawable.xglyph_file_zip_48);
                this.fileNameView.setText(jobs.get(0).getName());
                this.fileDateTimeView.setText(getContext().getString(R.string.SDE_PCTDOCUMENTS_SELECTED, String.valueOf(jobPartCount)));
            }
            else {
                iconView.setImageResource(R.drawable.xglyph_folder_file_48);
                this.fileNameView.setText(getContext().getString(R.string.SDE_PCTDOCUMENTS_SELECTED, String.valueOf(jobPartCount)));
                String dateStr = AppUtils.formatDate(jobs.get(0).getSubmissionDate());
                this.fileDateTimeView.setText(String.format("%s %s", getContext().getString(R.string.SDE_ADDED), dateStr));
            }
            previewLayout.setOnClickListener(v -> onMoreJobsTapped(v)); // to ensure showing job part listing view is launched instead of previewing the file itself.
        }
        else {
            moreJobsIcon.setVisibility(GONE);
            previewLayout.setOnClickListener(v -> onPreviewTapped(v));
            // Takes the file name of the first part of the first job. That name sets the icon, and
            // it is also shown when categoryName is null.
            if (jobs != null && !jobs.isEmpty()) {
                Job job = jobs.get(0);
                jobName = ((JobPart) job.getJobParts().get(0)).getFileName();
                jobSubmissionDate = job.getSubmissionDate();
            }
            else {
                jobName = categoryName;
            }

            String fileExtension = AppUtils.getFileExtension(jobName);
            fileExtenAsset = FileExtensionUtils.getFileIconIdFromFileExtnType(fileExtension);

            this.iconView.setImageResource(fileExtenAsset);
            // In this branch a non-null categoryName is shown as the name, while the icon still
            // follows jobName's extension.
            String displayName = (categoryName == null) ? jobName : categoryName;

            this.fileNameView.setText(displayName);
            String dateStr = AppUtils.formatDate(jobSubmissionDate);
            this.fileDateTimeView.setText(String.format("%s %s", getContext().getString(R.string.SDE_ADDED), dateStr));
        }

    }

    public interface JobPartPreviewListener{
        void onPreview();
    }

    public interface ShowMoreJobPartsListener{
        void onShowMore();
    }

    public void setFileDateTime(String fileDateTime) {
        this.fileDateTimeView.setText(fileDateTime);
    }

    public void setFileName(String fileName) {
        this.fileNameView.setText(fileName);
    }

    public void setIconResource(int fileExtenAsset) {

        this.iconView.setImageResource(fileExtenAsset);
    }

    /**
     * Looks the two views up by id instead of using the fields. Disabling them leaves their click
     * listeners in place.
     */
    public void setJobCellState(boolean isJobCellEditable) {
        findViewById(R.id.more_jobs).setEnabled(isJobCellEditable);
        findViewById(R.id.mTapToPreview).setEnabled(isJobCellEditable);
    }

    public void setJobPartPreviewListener(JobPartPreviewListener jobPartPreviewListener) {
        this.jobPartPreviewListener = jobPartPreviewListener;
    }

    public void setShowMoreJobPartsListener(ShowMoreJobPartsListener showMoreJobPartsListener) {
        this.showMoreJobPartsListener = showMoreJobPartsListener;
    }
}
