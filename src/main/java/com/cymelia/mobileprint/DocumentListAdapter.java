/*
 * Backs an expandable list of print jobs: each group is a Job and each child one of its JobParts,
 * both drawn with UploadedItemCell. The job list is created lazily, replaced by setItems and grown
 * at the front by addJob, so the newest job is group 0; lookups go through an array copy of that
 * list. Upload progress and failures find jobs by id, and an unknown id in updateUploadProgress
 * adds a placeholder LocalJob. Radio taps go to the SelectionListener, and the options-menu delete
 * and details choices go to the JobActionListener with group and child positions.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;

import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import controls.UploadedItemCell;

import java.util.ArrayList;
import java.util.List;

public class DocumentListAdapter extends BaseExpandableListAdapter implements ItemAdapter {
    private static final String TAG = "";
    /**
     * Raw list of Job; null until the first getJobs or a non-null setItems. Elements are cast to
     * Job when copied to an array.
     */
    private List jobs;
    private final Context context;
    private JobActionListener actionListener;
    private SelectionListener selectionListener;
    /**
     * Shared by group and child rows; changed only through setRadioVisible, which redraws the
     * list.
     */
    private boolean isRadioVisible;

    public DocumentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new OptionsMenuHelper on every bind, so a recycled cell's menu refers to its
     * current position. The delete entry shows only when z is true, which getGroupView passes and
     * getChildView does not; the callback carries z, i and i2 so listeners can tell a group action
     * from a child one.
     */
    private void bindOptionsMenu(final UploadedItemCell cell, final int i, final int i2, final boolean z) {
        cell.getOptionsMenuIcon().setVisibility(View.VISIBLE);
        Job job = getJobsArray()[i];
        final DocumentListAdapter documentListAdapter = this;
        cell.itemCallback = (menuItem, obj) -> documentListAdapter.onMenuItemClick(z, i, i2, menuItem, obj);
        cell.uploadedItem = new OptionsMenuHelper(getContext(), cell.getOptionsMenuIcon(), R.menu.popup_menu_uploaded, cell.itemCallback);
        cell.uploadedItem.setItemVisible(R.id.menu_doc_delete, z);
        cell.uploadedItem.setJob(job);
        cell.getOptionsMenuIcon().setOnClickListener(view -> openMenu(cell, view));
    }

    private void dispatchDetails(boolean z, int i, int i2) {
        JobActionListener jobActionListener = this.actionListener;
        if (jobActionListener != null) {
            jobActionListener.onDetailsRequested(z, i, i2);
        }
    }

    /**
     * Returns on the first selected part; a job with no parts gives false.
     */
    private boolean hasSelectedPart(Job job) {
        for (JobPart jobPart : job.getJobParts()) {
            if (jobPart.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void dispatchDelete(boolean z, int i, int i2) {
        JobActionListener jobActionListener = this.actionListener;
        if (jobActionListener != null) {
            jobActionListener.onDeleteRequested(z, i, i2);
        }
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Copies the list on each call, so callers index a snapshot of the jobs at that moment.
     */
    private Job[] getJobsArray() {
        return (Job[]) getJobs().toArray(new Job[0]);
    }

    /**
     * Linear search returning the first job whose id equals str, or null when none does.
     */
    private Job findJobById(String str) {
        for (Job job : getJobsArray()) {
            if (job.getJobId().equals(str)) {
                return job;
            }
        }
        return null;
    }

    /**
     * Synchronized lazy creation, so callers always get a list rather than null.
     */
    private synchronized List getJobs() {
        if (this.jobs == null) {
            this.jobs = new ArrayList();
        }
        return this.jobs;
    }

    private static void closeMenu(UploadedItemCell uploadedItemCell, View view) {
        uploadedItemCell.uploadedItem.toggle();
    }

    /**
     * Forwards the group position, whether the group is expanded, and the button's checked state
     * after the tap.
     */
    private void onRadioClicked(int i, boolean z, View view) {
        RadioButton radioButton = (RadioButton) view;
        SelectionListener selectionListener = this.selectionListener;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(i, z, radioButton.isChecked());
        }
    }

    /**
     * Menu ids other than delete and details are ignored.
     */
    private void onMenuItemClick(boolean z, int i, int i2, MenuItem menuItem, Object obj) {
        if (menuItem.getItemId() == R.id.menu_doc_delete) {
            dispatchDelete(z, i, i2);
        } else if (menuItem.getItemId() == R.id.menu_doc_details) {
            dispatchDetails(z, i, i2);
        }
    }

    private static void openMenu(UploadedItemCell uploadedItemCell, View view) {
        uploadedItemCell.uploadedItem.toggle();
    }

    /**
     * Placeholder for an upload the list has not seen: named from str, starting at progress 0, and
     * inserted at the front through addJob.
     */
    private void addUploadingJob(String str, String str2) {
        String n = AppUtils.getDisplayName(str);
        Job job = new LocalJob(str, str2, n);
        job.setProgress(0.0d);
        addJob(job);
    }

    /**
     * A null list is ignored and the current one kept; a non-null list is stored as given, so
     * addJob and removeJob later change that same list object.
     */
    private void setJobs(List list) {
        if (list != null) {
            this.jobs = list;
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * str2 is the job id. For a known job the list redraws only when setProgress returns true; for
     * an unknown one a LocalJob is added, and addJob redraws.
     */
    public void updateUploadProgress(String str, String str2, double d) {
        Job findJobById = findJobById(str2);
        if (findJobById != null) {
            if (findJobById.setProgress(d)) {
                notifyDataSetChanged();
                return;
            }
            return;
        }
        Log.i(TAG, "updateUploadProgress added job id=" + str2);
        addUploadingJob(str, str2);
    }

    @Override
    public void setItems(List list) {
        setJobs(list);
    }

    @Override
    public Object getChild(int i, int i2) {
        // i indexes the jobs and i2 that job's parts; positions out of range throw.
        return getJobsArray()[i].getJobParts().get(i2);
    }

    @Override
    public long getChildId(int i, int i2) {
        // Every child reports id 0.
        return 0;
    }

    @Override
    public View getChildView(final int i, final int i2, boolean z, View view, ViewGroup viewGroup) {
        UploadedItemCell uploadedItemCell;
        // Reuses the recycled view, casting it on the assumption it was created here as an
        // UploadedItemCell.
        if (view == null) {
            uploadedItemCell = new UploadedItemCell(getContext(), null);
        } else {
            uploadedItemCell = (UploadedItemCell) view;
        }
        final UploadedItemCell uploadedItemCell2 = uploadedItemCell;
        // Indents child rows by 42 so they sit under their group row.
        uploadedItemCell2.setLeftPadding(42);
        Job job = getJobsArray()[i];
        JobPart jobPart = (JobPart) job.getJobParts().get(i2);
        uploadedItemCell2.setName(jobPart.getFileName());
        uploadedItemCell2.setIcon(jobPart.getFileName());
        uploadedItemCell2.setSubmissionDate(job.getSubmissionDate());
        uploadedItemCell2.setExpirationDate(jobPart.getExpirationDate());
        boolean isSelected = jobPart.isSelected();
        // Child radio buttons only show the part's selection; they are not clickable and get no
        // listener, unlike group rows.
        uploadedItemCell2.getRadioButton().setClickable(false);
        uploadedItemCell2.getRadioButton().setChecked(isSelected);
        uploadedItemCell2.getRadioButton().setVisibility(this.isRadioVisible ? View.VISIBLE : View.GONE);
        bindOptionsMenu(uploadedItemCell2, i, i2, false);
        // Replaces the icon listener set in bindOptionsMenu; both toggle the popup.
        uploadedItemCell2.getOptionsMenuIcon().setOnClickListener(view2 -> closeMenu(uploadedItemCell2, view2));
        return uploadedItemCell2;
    }

    @Override
    public int getChildrenCount(int i) {
        Job[] jobsArray = getJobsArray();
        // A position past the end gives zero children instead of throwing.
        return jobsArray.length > i ? jobsArray[i].getJobPartCount() : 0;
    }

    @Override
    public Job getGroup(int i) {
        // A position past the end gives null instead of throwing.
        return getJobsArray().length > i ? getJobsArray()[i] : null;
    }

    @Override
    public int getGroupCount() {
        return getJobsArray().length;
    }

    @Override
    public long getGroupId(int i) {
        return (long) i;
    }

    @Override
    public synchronized View getGroupView(final int i, final boolean z, View view, ViewGroup viewGroup) {
        String str;
        UploadedItemCell uploadedItemCell;
        if (view == null) {
            uploadedItemCell = new UploadedItemCell(getContext(), null);
        } else {
            uploadedItemCell = (UploadedItemCell) view;
        }
        Job job = getJobsArray()[i];
        List<JobPart> jobParts = job.getJobParts();
        // A job with exactly one part shows that part's file name and icon, falling back to icon
        // -1 and a blank name if the parts list is empty. Other jobs show the job name, with a zip
        // icon when the name contains "zip" and a folder icon otherwise.
        if (job.getJobPartCount() == 1) {
            if (jobParts.isEmpty()) {
                uploadedItemCell.setIcon(-1);
                uploadedItemCell.setName("");
            } else {
                uploadedItemCell.setIcon(jobParts.get(0).getFileName());
                uploadedItemCell.setName(jobParts.get(0).getFileName());
            }
        } else {
            if (job.getName() != null && job.getName().contains("zip")) {
                uploadedItemCell.setIcon(R.drawable.xglyph_file_zip_48);
            } else {
                uploadedItemCell.setIcon(R.drawable.xglyph_folder_file_48);
            }
            uploadedItemCell.setName(job.getName());
        }
        uploadedItemCell.setSubmissionDate(job.getSubmissionDate());
        // The "-proto-job-id-" job and jobs without parts get no expiration date; otherwise the
        // first part's date is shown.
        uploadedItemCell.setExpirationDate(!job.getJobId().equals("-proto-job-id-") && !jobParts.isEmpty() ? jobParts.get(0).getExpirationDate() : null);
        boolean hasSelectedPart = hasSelectedPart(job);
        uploadedItemCell.getRadioButton().setVisibility(this.isRadioVisible ? View.VISIBLE : View.GONE);
        uploadedItemCell.getRadioButton().setChecked(hasSelectedPart);
        final DocumentListAdapter documentListAdapter = this;
        // Group radio taps report the group position and its expanded state.
        uploadedItemCell.getRadioButton().setOnClickListener(view2 -> documentListAdapter.onRadioClicked(i, z, view2));
        // Groups pass child position 0 and turn on the delete entry.
        bindOptionsMenu(uploadedItemCell, i, 0, true);
        UploadedItemCell uploadedItemCell2 = uploadedItemCell;
        if (uploadedItemCell2.getIcon() != null) {
            (uploadedItemCell2.getIcon()).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // Only the first row's icon description includes the total item count, and the order
            // of its format arguments depends on whether Defaults.getValue() is empty. Other rows
            // give their one-based position and the group count, e.g. i = 1 with 5 groups formats
            // 2 and 5.
            if (i == 0) {
                String format = String.format(getContext().getString(R.string.SDE_PCTITEMS_DOCUMENT_LIST), new Object[]{Integer.valueOf(getGroupCount())});
                if (!Defaults.getValue().equals("")) {
                    str = String.format(getContext().getString(R.string.SDE_PCTLIST_PCTPCT), new Object[]{format, Integer.valueOf(i + 1), Integer.valueOf(getGroupCount())});
                } else {
                    str = String.format(getContext().getString(R.string.SDE_PCTLIST_PCTPCT), new Object[]{Integer.valueOf(i + 1), Integer.valueOf(getGroupCount()), format});
                }
            } else {
                str = String.format(getContext().getString(R.string.SDE_IN_LIST_PCTPCT), new Object[]{Integer.valueOf(i + 1), Integer.valueOf(getGroupCount())});
            }
            (uploadedItemCell2.getIcon()).setContentDescription(str);
        }
        return uploadedItemCell2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Children of LocalJob placeholders cannot be selected.
        return !(getJobsArray()[i] instanceof LocalJob);
    }

    @Override
    public void markJobFailed(String str, String str2) {
        // Failure is shown by setting progress to -1 and redrawing; an unknown id (str2) is only
        // logged.
        Job findJobById = findJobById(str2);
        if (findJobById != null) {
            findJobById.setProgress(-1.0d);
            notifyDataSetChanged();
            return;
        }
        Log.i(TAG, " Non existing Job Failed : " + str);
    }

    @Override
    public List getJobList() {
        return getJobs();
    }

    public void addJob(Job job) {
        Log.i(TAG, String.format("Name=%s id=%s %s %f.2 %d", new Object[]{job.getName(), job.getJobId(), "", Double.valueOf(0.0d), Integer.valueOf(Process.myTid())}));
        // Inserting at index 0 makes the newest job group 0 and shifts every existing group
        // position by one.
        getJobs().add(0, job);
        notifyDataSetChanged();
    }

    public void removeJob(Job job) {
        // Null, as from removeJobById with an unknown id, is ignored without a redraw.
        if (job != null) {
            getJobs().remove(job);
            notifyDataSetChanged();
        }
    }

    public void removeJobById(String str) {
        removeJob(findJobById(str));
    }

    public void removeJobPart(Job job, JobPart jobPart) {
        // Redraws after the part is deleted so group and child counts refresh.
        job.deleteJobPart(jobPart);
        notifyDataSetChanged();
    }

    public void setActionListener(JobActionListener jobActionListener) {
        this.actionListener = jobActionListener;
    }

    public void setRadioVisible(boolean z) {
        this.isRadioVisible = z;
        notifyDataSetChanged();
    }

    /**
     * Receives the group position, its expanded state and the radio button's new checked state.
     */
    public interface SelectionListener {
        void onSelectionChanged(int i, boolean z, boolean z2);
    }
}
