/*
 * Shows print jobs in an expandable list, one group per Job and one child per JobPart, and lets
 * the user print, open details, delete and multi-select them. loadData passes this fragment to
 * JobManager.getAllJobs, and lists delivered to onCallback or onJobsLoaded reach the adapter
 * through setJobs on the UI thread, as upload events do. Selection lives in each JobPart's flag,
 * selectedCount tracks how many are set, and multiSelectMode decides whether taps toggle parts or
 * print. Each print launch sets navigating, which blocks further item-click launches until
 * onResume clears it.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import controls.UploadedItemCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocumentListFragment
        extends BaseSwipeRefreshFragment<Job>
        implements
            TaskListener3,
            JobActionListener,
            Stoppable,
            TaskCallbacks2,
            ExpandableListView.OnGroupClickListener,
            ExpandableListView.OnChildClickListener,
            AdapterView.OnItemLongClickListener,
            SitesCallback,
            DocumentListAdapter.SelectionListener,
            View.OnClickListener {
    /**
     * True while selection radios are shown, so item taps toggle parts instead of printing; only
     * setMultiSelectMode writes it, keeping HomeActivity's copy in step.
     */
    private boolean multiSelectMode;
    /**
     * Changed one step at a time by adjustSelectedCount and set outright by onClick and onResume;
     * it is not recomputed from the part flags elsewhere, so each flag change must pass through
     * those paths.
     */
    private int selectedCount = 0;
    /**
     * Set by printJobs and printJobsByKey and cleared only in onResume; group taps and
     * non-selection child taps launch nothing while it is set, so a double tap opens one print
     * screen.
     */
    private boolean navigating;
    private DocumentListAdapter adapter;
    private ExpandableListView listView;
    private View progressIndicator;
    private View emptyView;
    private View topMenu;
    private Button selectAllButton;
    private Button actionButton;
    /**
     * Null with the no-argument constructor, which makes notifyViewUpdate do nothing.
     */
    private final DocumentViewListener.Callback documentViewListener;

    /**
     * Stops at the first unselected part to choose Select all or Deselect all, sets the action
     * label to Refresh at a zero count and Print otherwise, and leaves multi-select once the count
     * reaches zero.
     */
    private void updateSelectionButtons() {
        List<Job> jobs = getAdapter().getJobList();
        final int itemCount = jobs.size();
        boolean allSelected = true;
        for (int i = 0; i < itemCount; ++i) {
            for (JobPart jobPart:jobs.get(i).getJobParts()) {
                if (!jobPart.isSelected()) {
                    allSelected = false;
                    break;
                }
            }
            // The inner break only leaves the part loop; this one ends the job loop too.
            if (!allSelected) {
                break;
            }
        }
        selectAllButton.setText(allSelected ? R.string.SDE_DESELECT_ALL_UC :
                R.string.SDE_SELECT_ALL_UC);
        selectAllButton.setContentDescription(allSelected ?
                getString(R.string.SDE_UNSELECT_ALL_UPLOADED) :
                getString(R.string.SDE_SELECT_ALL_UPLOADED));
        actionButton.setText(
                (getSelectedCount() == 0) ? R.string.SDE_REFRESH_UC : R.string.SDE_PRINT_ALL_CAPS
        );
        if (multiSelectMode) {
            if (getSelectedCount() == 0) {
                exitMultiSelect();
            }
        }
    }

    /**
     * Shared by deleteJob and deletePart: shows progress around the request and the error on
     * failure; on success it updates select-all visibility and reports fresh measurements through
     * notifyViewUpdate(0).
     */
    private final DeleteJobCallback jobCallback = new DeleteJobCallback() {
        @Override
        public void onCallFailed(CallError serviceError) {
            hideProgress();
            ErrorDialogHelper.showError(DocumentListFragment.this.getActivity(), serviceError);
        }

        @Override
        public void onJobDeleteSuccess() {
            hideProgress();
            DocumentListFragment.updateEmptyStateOf(DocumentListFragment.this);
            DocumentListFragment.this.notifyViewUpdate(0);
        }

        @Override
        public void onTaskStart() {
            showProgress();
        }

        @Override
        public void onTaskFinish() {
            hideProgress();
            DocumentListFragment.updateEmptyStateOf(DocumentListFragment.this);
        }
    };

    /**
     * Delete passes the same isJob, group and child to confirmDelete and Cancel only dismisses;
     * without a context no dialog appears and nothing is deleted.
     */
    @Override
    public void onDeleteRequested(final boolean isJob, final int group, final int child) {

        Context context = getContext();
        if (context != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Alert_Medium);

            builder.setTitle(R.string.SDE_DELETE_DOCUMENT);
            builder.setIcon(null);
            builder.setMessage(R.string.SDE_DO_WANT_DELETE14);
            builder.setPositiveButton(R.string.SDE_DELETE, (dialog, which) -> DocumentListFragment.this.confirmDelete(isJob, group, child, dialog, which));
            builder.setNegativeButton(R.string.SDE_CANCEL, DocumentListFragment::dismissDialog);
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * In multi-select mode clears every selected part, hides radios and resets the label,
     * returning false; otherwise returns true. setJobs also calls it to drop selection before new
     * data.
     */
    @Override
    public boolean handleBackPressed() {
        if (multiSelectMode) {
            clearSelection();
            exitMultiSelect();
            selectAllButton.setText(R.string.SDE_SELECT_ALL_UC);
            return false;
        }
        return true;
    }

    /**
     * A single-part job sends its one id; on a multi-part job a job-level request sends all ids
     * and a part-level request only the part at child. Local jobs open nothing.
     */
    @Override
    public void onDetailsRequested(boolean isJob, final int group, final int child) {
        Job job = getAdapter().getGroup(group);
        if (job instanceof LocalJob) {
            return;
        }
        ArrayList<String> jobIds;
        int count = job.getJobPartCount();
        if (count == 1) {
            jobIds = getPartIds(job);
        }
        else {
            if (count <=1 || !isJob) {
                jobIds = new ArrayList<String>();
                jobIds.add(job.getJobParts().get(child).getId());
            }
            else {
                jobIds = getPartIds(job);
            }
        }
        openDocumentDetails(job, jobIds);
    }

    /**
     * Reports button height, group count, first row height and a document count to the host; a
     * documentCount of 0 means recount from DocumentStore, which is why callers pass 0. With no
     * groups it reports zero rows and height; if the first group view is not an UploadedItemCell
     * nothing is reported.
     */
    public void notifyViewUpdate(int documentCount) {
        if (documentViewListener != null) {
            DocumentListAdapter listAdapter = getAdapter();
            int buttonHeight = actionButton.getMeasuredHeight();
            if (documentCount == 0) {
                documentCount = DocumentStore.getInstance().getDocuments().size();
            }
            if (listAdapter != null && listAdapter.getGroupCount() > 0) {
                View groupView = listAdapter.getGroupView(0, false, null, null);
                if (groupView instanceof UploadedItemCell) {
                    UploadedItemCell cell = (UploadedItemCell) groupView;
                    // The first group view is built fresh with no convertView and measured at an
                    // exact width of 0 and unbounded height before its height is read.
                    cell.findViewById(R.id.docRootView)
                            .measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int rowHeight = cell.findViewById(R.id.docRootView).getMeasuredHeight();
                    documentViewListener.onDocumentViewUpdate(buttonHeight, listAdapter.getGroupCount(), rowHeight, documentCount);
                }
            } else {
                documentViewListener.onDocumentViewUpdate(buttonHeight, 0, 0, documentCount);
            }
        }
    }

    @Override
    protected ItemAdapter getPresenter() {
        return getAdapter();
    }

    /**
     * Stops refresh indicators and shows the error, skipped when detached since both need the
     * activity.
     */
    @Override
    public void onCallFailed(CallError serviceError) {
        if (getActivity() != null) {
            setRefreshing(false);
            ErrorDialogHelper.showError(getActivity(), serviceError);
        }
    }


    /**
     * Each upload event becomes a runnable posted with runOnUiThread because it changes the
     * adapter and views; events arriving with no activity attached are dropped.
     */
    @Override
    public void onUploadProgress(String jobId, String partId, Date createdDate, double progress, AppUtils.UploadCallback uploadCallback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UploadProgressRunnable(jobId, partId, progress));
        }
    }

    @Override
    public void onUploadSuccessful(Job job, List<JobPart> uploadedParts, AppUtils.UploadCallback uploadCallback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UploadSuccessRunnable(job));
        }
    }

    @Override
    public void onUploadFailed(String jobId, String localJobId, Date date, AppUtils.UploadCallback uploadCallback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UploadFailureRunnable(jobId, localJobId));
        }
    }

    /**
     * In multi-select mode toggles that part; otherwise, unless a launch is under way, prints just
     * that part. The click is always reported as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View listItemView, int groupPosition, int childPosition, long id) {
        final boolean navigateToMultiPrint = true;
        Job job = getAdapter().getGroup(groupPosition);
        if (multiSelectMode) {
            if (job != null) {
                togglePartSelection(job, childPosition);
            }
            return navigateToMultiPrint;
        }
        else if (!navigating) {
            if (job != null) {
                ArrayList<String> list = new ArrayList<>();
                list.add(job.getJobParts().get(childPosition).getId());
                printJobs(job, list);
            }
        }
        return true;
    }

    /**
     * Both buttons read their own label to choose a branch, so the text set elsewhere is the
     * state. Select all marks every part and expands multi-part groups so checked children show;
     * any other label clears every part, collapses groups and leaves multi-select.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.document_multi_selection_btn) {
            List<Job> jobs = getAdapter().getJobList();

            final int groupCount = jobs.size();
            setMultiSelectMode(true);
            adapter.setRadioVisible(true);
            // Selecting recounts over all parts, so jobs with 1 and 3 parts give selectedCount 4.
            if (selectAllButton.getText().equals(getString(R.string.SDE_SELECT_ALL_UC))) {
                selectedCount = 0;
                for (int i = 0;  i < groupCount; i++) {
                    if ((jobs.get(i).getJobPartCount() > 1) && (!listView.isGroupExpanded(i))) {
                        listView.expandGroup(i,true);
                    }

                    for (JobPart jobPart:jobs.get(i).getJobParts()) {
                        jobPart.setSelected(true);
                        selectedCount++;
                    }
                }
                selectAllButton.setText(R.string.SDE_DESELECT_ALL_UC);
                selectAllButton.setContentDescription(getString(R.string.SDE_UNSELECT_ALL_UPLOADED));
            }
            else {
                for (int i = 0;  i < groupCount; i++) {
                    if ((jobs.get(i).getJobPartCount() > 1) && (listView.isGroupExpanded(i))) {
                        listView.collapseGroup(i);
                    }
                    for (JobPart jobPart:jobs.get(i).getJobParts()) {
                        jobPart.setSelected(false);
                    }
                }
                selectedCount = 0;
                selectAllButton.setText(R.string.SDE_SELECT_ALL_UC);
                exitMultiSelect();
            }
            // Hands the adapter its own list back and notifies it so the changed flags redraw.
            getAdapter().setItems(jobs);

            getAdapter().notifyDataSetChanged();
            actionButton.setText(
                    (getSelectedCount() == 0) ? R.string.SDE_REFRESH_UC : R.string.SDE_PRINT_ALL_CAPS
            );
        }
        else if (view.getId()== R.id.document_action_btn) {
            // findSingleSelectedPart must run first because it fills selectedGroup and
            // selectedPartId; one selected part opens directly, more than one counted goes to the
            // multi-job screen as one joined key, otherwise nothing happens.
            if (actionButton.getText().equals(getString(R.string.SDE_PRINT_ALL_CAPS))) {
                if (findSingleSelectedPart()) {
                    ArrayList<String> jobs = new ArrayList<>();
                    jobs.add(selectedPartId);
                    printJobs(selectedGroup, jobs);
                } else if (getSelectedCount() > 1 ) {
                    printJobsByKey(buildSelectionPayload());
                }
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed for the options-menu callbacks below to run; the menu is only inflated in
        // Documents.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (getActivity() != null && getActivity() instanceof Documents) {
            menuInflater.inflate(R.menu.docs_menu, menu);
        }
    }

    /**
     * In Documents the button bar is hidden and pull-to-refresh is on, with printing in the menu;
     * in other hosts the bar shows and swipe refresh is off, so the action button refreshes. The
     * empty view must be a RelativeLayout or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup ex, Bundle bundle) {
        final View root = layoutInflater.inflate(R.layout.documents_list, ex, false);
        topMenu = root.findViewById(R.id.top_menu);
        selectAllButton = (Button)root.findViewById(R.id.document_multi_selection_btn);
        actionButton = (Button)root.findViewById(R.id.document_action_btn);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(MobilePrintApplication.AccentColors.colors);
        selectAllButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        listView = (ExpandableListView) root.findViewById(R.id.document_list);
        listView.setAdapter(getAdapter());
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        progressIndicator = root.findViewById(R.id.progress_indicator);
        emptyView = root.findViewById(R.id.empty_document_list);
        // Undone by removePrivateJobProgressListener in onDestroy.
        getApp().addPrivateUpload(this);
        if (this.getActivity() != null &&  this.getActivity() instanceof Documents) {
            topMenu.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            ((RelativeLayout)emptyView).setGravity(Gravity.CENTER);
        }
        else {
            topMenu.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
            ((RelativeLayout)emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApp().removePrivateJobProgressListener(this);
    }

    /**
     * A non-local single-part job is toggled in multi-select mode or printed otherwise, unless a
     * launch is under way. Returning true only for single-part jobs consumes their click, so
     * multi-part groups fall through to the list's own expand and collapse.
     */
    @Override
    public boolean onGroupClick(ExpandableListView ex, View listItemView, int groupPosition, long id) {
        boolean navigateToMultiPrint = true;
        Job job = getAdapter().getGroup(groupPosition);
        if ((!(job instanceof LocalJob)) &&
           (job.getJobPartCount() == 1) &&
           (!navigating) ) {
            ArrayList<String> list = getPartIds(job);

            if (multiSelectMode) {
                toggleFirstPart(job);
            }
            else {
                printJobs(job, list);
            }
        }
        navigateToMultiPrint = (job.getJobPartCount() == 1);

        return navigateToMultiPrint;
    }

    /**
     * Enters multi-select with nothing selected yet and is consumed but ignored when already in
     * it. The result is whether the pressed group is expanded, so a long press on a collapsed
     * group is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View listItemView, int i, long l) {
       if (multiSelectMode) {
           return true;
       }

       selectAllButton.setText(R.string.SDE_SELECT_ALL_UC);
       setMultiSelectMode(true);
       int itemType = ExpandableListView.getPackedPositionType(l);
       int groupPosition = ExpandableListView.getPackedPositionGroup(l);
       int childPosition = (itemType == 1) ?
               ExpandableListView.getPackedPositionChild(l) : -1;
       if (childPosition == -1) {
           Job job = getAdapter().getGroup(groupPosition);
           if (!(job instanceof LocalJob)) {
               int count = job.getJobPartCount();
           }
       }
       adapter.setRadioVisible(true);
       if (this.getActivity() != null) {
           updateMenuState();
       }
       boolean isExpanded = listView.isGroupExpanded(groupPosition);
        return isExpanded;
    }

    /**
     * Mirrors the action button's Print branch; with no single selection and a count of one or
     * less the item goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId()== R.id.menu_multi_print) {
            if (findSingleSelectedPart()) {
                ArrayList<String> jobs = new ArrayList<>();
                jobs.add(selectedPartId);
                printJobs(selectedGroup, jobs);
                return true;
            }
            else if (getSelectedCount() > 1) {
                printJobsByKey(buildSelectionPayload());
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The print item shows only in multi-select with a nonzero count; updateMenuState invalidates
     * the menu so this reruns after selection changes.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.getActivity() != null &&  this.getActivity() instanceof  Documents) {
            MenuItem item = menu.findItem(R.id.menu_multi_print);
            item.setVisible((multiSelectMode && (getSelectedCount() != 0)));
        }
    }

    /**
     * Each resume starts clean: labels reset, navigating cleared so taps can launch again,
     * multi-select off, count zero, radios hidden. Only Documents reloads jobs here.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateEmptyState();
        actionButton.setText(R.string.SDE_REFRESH);
        selectAllButton.setText(R.string.SDE_SELECT_ALL_UC);
        selectAllButton.setContentDescription(getString(R.string.SDE_SELECT_ALL_UPLOADED));
        if (this.getActivity() != null &&  this.getActivity() instanceof  Documents) {
            loadData();
        }
        navigating = false;
        setMultiSelectMode(false);
        selectedCount = 0;
        getAdapter().setRadioVisible(multiSelectMode);
        updateMenuState();
    }

    @Override
    public void onTaskFinish() {
        setRefreshing(false);
        updateEmptyState();
    }

    @Override
    public void onTaskStart() {
        setRefreshing(true);
    }

    /**
     * Builds a new JobManager per load with this fragment as its listener.
     */
    @Override
    public void loadData() {
        JobManager printJobManager2 = new JobManager(getApp().getRestService(), getDbHelper());
        printJobManager2.getAllJobs(this);
    }

    /**
     * Does nothing when detached or finishing. Starting hides both list and empty view, and
     * stopping does not show them again here. Documents uses the swipe spinner, other hosts the
     * separate progress view; BaseActivity hosts also get onAppProgressStart or onAppProgressStop.
     */
    @Override
    protected void setRefreshing(boolean refreshing) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (refreshing) {
                ((BaseActivity) getActivity()).onAppProgressStart();
            } else {
                ((BaseActivity) getActivity()).onAppProgressStop();
            }
        }
        if (refreshing) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
        if (getActivity() instanceof Documents) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        } else {
            progressIndicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A refresh during multi-select clears all flags and leaves the mode so old selections do not
     * carry into reloaded data.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (multiSelectMode) {
            clearSelection();
            setMultiSelectMode(false);
            updateMenuState();
        }

        notifyViewUpdate(0);
        updateEmptyState();
    }
    @Override
    public void onJobsLoaded(List jobs) {
        if (jobs != null ) {
            setJobs(jobs);
            notifyViewUpdate(0);
        } else {
            Log.e(TAG, "onJobsRetrieved() jobs=NULL");
        }
    }

    @Override
    public void onCallback(List<Job> jobs) {
        if (jobs != null ) {
            setJobs(jobs);
            notifyViewUpdate(0);
        } else {
            Log.e(TAG, "onJobsRetrieved() jobs=NULL");
        }
        // Unlike onJobsLoaded, this path ends the load indicators itself.
        onTaskFinish();
    }
    /**
     * Leaves multi-select first; an empty list is cleared from the adapter on the UI thread, with
     * requireActivity throwing when detached, which is caught and logged. The list then goes with
     * both views to ListLoadRunnable if an activity is attached.
     */
    private synchronized void setJobs(final List<Job> jobs) {
        if (multiSelectMode) {
            handleBackPressed();
        }
        if (jobs != null && jobs.size() <= 0) {
            try {
                requireActivity().runOnUiThread(this::clearAdapterJobs);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity not available : " + e.getMessage());
            }
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ListLoadRunnable(jobs, emptyView, listView));
        }
    }

    /**
     * Used when the framework recreates the fragment; documentViewListener is then null and no
     * measurements are reported.
     */
    public DocumentListFragment() {
        documentViewListener = null;
    }

    public DocumentListFragment(DocumentViewListener.Callback viewCallback) {
        super();
        documentViewListener = viewCallback;
    }

    /**
     * Clears the list returned by getJobList in place, then notifies the adapter.
     */
    private void clearAdapterJobs() {
        getAdapter().getJobList().clear();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Only switches the select-all button: visible with at least one job, gone with none.
     */
    private void updateEmptyState() {
        if (getAdapter().getJobList().size() > 0) {
            selectAllButton.setVisibility(View.VISIBLE);
        }
        else {
            selectAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a details activity already in the task, clearing anything
     * above it, instead of stacking another.
     */
    private void openDocumentDetails(
            final Job job,
            final ArrayList<String> jobParts) {
        final Intent intent = new Intent(getActivity(),
                DocumentDetailsActivity.class);
        intent.putExtra("job_id", job.get_id());
        intent.putExtra("job_parts", jobParts);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        startActivityForResult(intent, 116);
    }

    /**
     * Sets navigating before launching so further item taps do nothing until onResume.
     */
    private void printJobs(
            final Job job,
            final ArrayList<String> jobParts
    ) {
        navigating = true;
        AppLauncher.openUploadedJob(this.getActivity(),
                job.get_id(),
                jobParts);
    }

    private void printJobsByKey(final String jobKey) {
        navigating = true;
        AppLauncher.openMultiJob(this.getActivity(), jobKey);
    }

    /**
     * Flips one part, moves selectedCount the same way and updates the buttons, which leaves
     * multi-select if that was the last selected part.
     */
    private void togglePartSelection(final Job job, final int childPosition) {
        boolean isSelected = job.getJobParts().get(childPosition).isSelected();
        job.getJobParts().get(childPosition).setSelected(!isSelected);
        adjustSelectedCount(!isSelected);
        getAdapter().refresh();
        updateSelectionButtons();
    }

    private void setMultiSelectMode(boolean value) {
        multiSelectMode=value;
        Activity act = getActivity();
        if ((act != null) && (!act.isFinishing()) && (act instanceof HomeActivity)) {
            ((HomeActivity)act).isDocumentListInMultiSelectMode = value;
        }
    }

    /**
     * Pull-to-refresh is off during multi-select in Documents; invalidating the menu reruns
     * onPrepareOptionsMenu so the print item follows the selection.
     */
    private void updateMenuState() {
        if (getActivity() instanceof Documents) {
            swipeRefreshLayout.setEnabled(!multiSelectMode);
        }
        if ((getActivity()!= null)&&(!getActivity().isFinishing())) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The menu refreshes only when the count ends at 1 or less, where the print item's visibility
     * can change: 0 to 1 shows it, 1 to 0 hides it, 2 to 3 skips the refresh.
     */
    private void adjustSelectedCount(boolean increment) {
        if (increment) {
            selectedCount++;
        }
        else {
            selectedCount--;
        }
        if (selectedCount <= 1) {
            updateMenuState();
        }
    }

    /**
     * Serves single-part groups, whose click is consumed so they do not expand; the group tap
     * toggles part 0 instead.
     */
    private void toggleFirstPart(final Job job) {
        boolean isSelected = job.getJobParts().get(0).isSelected();
        job.getJobParts().get(0).setSelected(!isSelected);
        adjustSelectedCount(!isSelected);
        getAdapter().refresh();
        updateSelectionButtons();
    }

    /**
     * Filled only by findSingleSelectedPart and read right after it; they hold the last selected
     * part in list order.
     */
    private Job selectedGroup = null;
    private String selectedPartId = null;

    // Remembers the last selected part and reports whether exactly one part is selected.
    private boolean findSingleSelectedPart() {
        // Local jobs are skipped. With two selected parts count ends at 2 and the fields hold the
        // second, so callers use them only when this returns true.
        int count = 0;
        int i,n;
        for (i = 0, n = getAdapter().getGroupCount(); i < n; i++) {
            Job job = getAdapter().getGroup(i);
            if (job instanceof LocalJob) {
                continue;
            }
            for (JobPart jobPart : job.getJobParts()) {
                if (jobPart.isSelected()) {
                    count++;
                    selectedGroup = job;
                    selectedPartId = jobPart.getId();
                }
            }
        }
        return (count == 1);
    }
    /**
     * Removes the job from the adapter before the JobManager delete call, showing the empty view
     * if it was the last job; jobCallback reports the outcome.
     */
    private void deleteJob(int group) {
        Job res = getAdapter().getGroup(group);
        if (!(res instanceof LocalJob)) {
            getAdapter().removeJob(res);
            final boolean isEmpty = getAdapter().getJobList().isEmpty();
            toggleViews(isEmpty, emptyView, listView);
            new JobManager(getApp().getRestService(), getDbHelper()).deleteJob(res.getJobId(), jobCallback);
        }
    }

    private void deletePart(int group, int child) {
        Job res = getAdapter().getGroup(group);
        if (!(res instanceof LocalJob)) {
            String jobId = res.getJobId();
            JobPart jobPart = res.getJobParts().get(child);
            // Ids are read before removeJobPart so the delete call still has them after the part
            // leaves the adapter.
            String partId = jobPart.getId();
            getAdapter().removeJobPart(res, jobPart);
            toggleViews(getAdapter().getJobList().isEmpty(), emptyView, listView);
            new JobManager(getApp().getRestService(), getDbHelper()).deleteJobPart(jobId, partId, jobCallback);
        }
    }

    /**
     * Lowers selectedCount once per part it unselects, so 3 selected parts take it from 3 to 0. It
     * leaves multiSelectMode as is; callers pair it with exitMultiSelect or
     * setMultiSelectMode(false).
     */
    private void clearSelection() {
        int i,n;
        for (i = 0, n = getAdapter().getGroupCount(); i < n; i++) {
            Job job = getAdapter().getGroup(i);
            if (job instanceof LocalJob) {
                continue;
            }
            for (JobPart jobPart: job.getJobParts()) {
                if (jobPart.isSelected()) {
                    jobPart.setSelected(false);
                    adjustSelectedCount(false);
                }
            }
        }
        getAdapter().setRadioVisible(false);
        updateMenuState();
    }

    /**
     * Leaves the mode without touching part flags or selectedCount.
     */
    public void exitMultiSelect() {
        setMultiSelectMode(false);
        getAdapter().setRadioVisible(false);
        updateMenuState();
    }

    /**
     * Built once with this fragment as action and selection listener; if called before
     * onCreateView, listView is null and onCreateView attaches the adapter later.
     */
    private DocumentListAdapter getAdapter() {
        if (adapter == null) {
             adapter = new DocumentListAdapter(getActivity());
             adapter.setActionListener(this);
             adapter.setSelectionListener(this);
             if (listView != null) {
                 listView.setAdapter(adapter);
            }
        }
        return adapter;
    }

    private ArrayList<String> getPartIds(Job job) {
        ArrayList<String> list = new ArrayList<String>();
        for (JobPart jobPart: job.getJobParts()) {
            list.add(jobPart.getId());
        }
        return list;
    }

    private int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Jobs A with parts 1 and 2 selected, B with none and C with part 5 give two entries: A's _id
     * followed by 1 and 2, then C's _id followed by 5, joined into one string.
     */
    private String buildSelectionPayload() {
        List<DelimitedList> ret = new ArrayList<>();
        for (int i = 0, n = getAdapter().getGroupCount(); i < n; i++) {
            Job job = getAdapter().getGroup(i);
            DelimitedList tmp = null;
            if (job instanceof LocalJob) {
                continue;
            }
            List<String> cld = new ArrayList<String>();
            for (JobPart jobPart : job.getJobParts()) {
                if (jobPart.isSelected()) {
                    cld.add(jobPart.getId());
                }
            }
            if (cld.size() > 0) {
                tmp = new DelimitedList(String.valueOf(job.get_id()));
                for (String childs : cld) {
                    tmp.add(childs);
                }
            }
            if (tmp != null) {
                ret.add(tmp);
            }
        }
        return Delimiters.join(ret);
    }

    /**
     * If any part of the job is selected all are cleared; only if none is are all selected.
     * selectedCount moves once per changed flag, so a 3-part job with 1 selected drops it by 1.
     * Selecting expands a multi-part group; isRadio and isChecked are not read.
     */
    @Override
    public void onSelectionChanged(int groupPos, boolean isRadio, boolean isChecked) {
        Job job = getAdapter().getGroup(groupPos);
        if (job == null) {
            return;
        }
        boolean isSelected = true;
        for (JobPart jobPart : job.getJobParts()) {
            if (jobPart.isSelected()) {
                isSelected = false;
                break;
            }
        }
        for (JobPart child : job.getJobParts()) {
            if (child.isSelected() != isSelected) {
                adjustSelectedCount(isSelected);
            }
            child.setSelected(isSelected);
        }
        if (isSelected) {
            if (job.getJobPartCount() > 1 && !listView.isGroupExpanded(groupPos))
                listView.expandGroup(groupPos, true);
        }
        getAdapter().refresh();
        updateSelectionButtons();
    }

    /**
     * Updates the part's progress in the adapter and shows the list rather than the empty view.
     */
    private class UploadProgressRunnable implements Runnable {
        private final String jobId;
        private final double progress;
        private final String partId;

        UploadProgressRunnable(String jobId,String partId, double progress) {
            this.jobId = jobId;
            this.progress = progress;
            this.partId = partId;
        }

        @Override
        public void run() {
            adapterOf(DocumentListFragment.this).updateUploadProgress(jobId, partId, progress);
            toggleViews(false, emptyViewOf(DocumentListFragment.this), listViewOf(DocumentListFragment.this));
        }
    }

    /**
     * Replaces any adapter entry with the same job id by the uploaded job, so it appears once.
     */
    private class UploadSuccessRunnable implements Runnable {
        private final Job job;

        UploadSuccessRunnable(Job job) {
            this.job = job;
        }

        @Override
        public void run() {
            adapterOf(DocumentListFragment.this).removeJobById(job.getJobId());
            adapterOf(DocumentListFragment.this).addJob(job);
            toggleViews(false, emptyViewOf(DocumentListFragment.this), listViewOf(DocumentListFragment.this));
        }
    }

    private class UploadFailureRunnable implements Runnable {
        private final String localJobId;
        private final String jobId;

        UploadFailureRunnable(String localJobId, String jobId) {
            this.localJobId = localJobId;
            this.jobId = jobId;
        }

        @Override
        public void run() {
            adapterOf(DocumentListFragment.this).markJobFailed(localJobId, jobId);
        }
    }

    /**
     * Static accessors that the inner runnables and jobCallback use to reach this fragment's
     * views, adapter and select-all update.
     */
    static ExpandableListView listViewOf(DocumentListFragment fragment) {
        return fragment.listView;
    }

    static View emptyViewOf(DocumentListFragment fragment) {
        return fragment.emptyView;
    }

    static DocumentListAdapter adapterOf(DocumentListFragment fragment) {
        return fragment.getAdapter();
    }

    static void updateEmptyStateOf(DocumentListFragment fragment) {
        fragment.updateEmptyState();
    }

    private static void dismissDialog( DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * isJob deletes the whole job at group; otherwise child picks the part within it.
     */
    private void confirmDelete( final boolean isJob,final int group, final int child,DialogInterface dialog, int which) {
        if (isJob) {
            deleteJob(group);
        } else {
            deletePart(group, child);
        }
    }
}
