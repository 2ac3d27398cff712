/*
 * Shows preview page images for one job part, given by the "job_part_id" extra. onMAMCreate builds
 * a preview request sized to the screen and runs it on a TaskExecutor2. Results arrive through
 * generatedPreview or onCallFailed, which hand them to LoadPreviewImagesTask on the UI thread.
 * That task stops the progress indicator and either shows an error or fills the list through
 * PreviewAdapter. The executor is created lazily and shut down in onMAMDestroy.
 */
package com.cymelia.mobileprint;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.ListView;

import androidx.annotation.NonNull;

public class PreviewActivity extends BaseActivity implements PreviewCallback2, ErrorCallback {

    private static final String APPLICATION_PNG = "application/png";
    private static final int TASK_DELAY = 0;
    private static final String PREVIEW_TASK_ID = "Preview";
    private TaskExecutor2 taskExecutor;
    private String jobPartId = null;
    private PreviewTask task = new PreviewTask();
    private ListView previewImageList = null;

    @NonNull
    private PrintSettings2 getScreenDimensions() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // PrintSettings2 gets the height first, then the width. For example, a 1080 by 2340
        // portrait display gives (2340, 1080).
        return new PrintSettings2(size.y, size.x);
    }

    /**
     * The executor is created on first use, so this getter never returns null. Both onMAMCreate
     * and onMAMDestroy go through it.
     */
    private TaskExecutor2 getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new TaskExecutor2(1);
        }

        return taskExecutor;
    }

    private void initPreview() {
        // The preview worker is wrapped in task and sent under PREVIEW_TASK_ID, the id
        // generatedPreview cancels with when no pages come back.
        GeneratePreviewTask generatePreview = new PreviewManager(application.getRestService()).generatePreview(
                jobPartId, loadOptions(), this);
        task.setWorker(generatePreview);
        task.setTag(PREVIEW_TASK_ID);
        task.setDelay(TASK_DELAY);
        getTaskExecutor().execute(task.getRunnable(), PREVIEW_TASK_ID, TASK_DELAY);
        onAppProgressStart();
    }

    @NonNull
    private PrintJobInfo2 loadOptions() {
        PrintJobInfo2 jobInfo = new PrintJobInfo2();
        // The title is set to the png type string, and copies and page count are left at 0.
        jobInfo.setTitle(APPLICATION_PNG);
        jobInfo.setSettings(getScreenDimensions());
        jobInfo.setCopies(0);
        jobInfo.setPageCount(0);
        return jobInfo;
    }

    private void loadPreviewImages(PreviewResult2 result) {
        PreviewAdapter adapter = new PreviewAdapter(this, this);
        adapter.setJobId(jobPartId);
        adapter.setPreviewData(result);
        previewImageList.setAdapter(adapter);
    }

    /**
     * Carries either a result or an error from the callback thread to the UI thread. An error
     * takes priority, and with neither the task only stops the progress indicator.
     */
    private class LoadPreviewImagesTask implements Runnable {
        private PreviewResult2 previewResult;
        private CallError error;

        public LoadPreviewImagesTask(PreviewResult2 result, CallError error) {
            this.previewResult = result;
            this.error = error;
        }

        @Override
        public void run() {
            onAppProgressStop();
            if (error != null) {
                ErrorDialogHelper.showError(PreviewActivity.this, error);
            } else if (previewResult != null) {
                loadPreviewImages(previewResult);
            }
        }
    }

    @Override
    public void generatedPreview(PreviewResult2 result) {
        // With no pages, the task is cancelled and an empty LoadPreviewImagesTask is posted.
        // Progress stops, and the list keeps its previous adapter or none.
        if (result.getPageCount() > 0) {
            runOnUiThread(new LoadPreviewImagesTask(result, null));
        } else {
            getTaskExecutor().cancel(PREVIEW_TASK_ID, 0);
            runOnUiThread(new LoadPreviewImagesTask(null, null));
        }
    }

    @Override
    protected int getChildLayout() {
        return R.layout.preview;
    }

    @Override
    public void onCallFailed(CallError error) {
        runOnUiThread(new LoadPreviewImagesTask(null, error));
    }

    @Override
    public void onError(CallError error) {
        // Unlike onCallFailed, this shows the dialog directly on whatever thread calls it.
        ErrorDialogHelper.showError(this, error);
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String url) {
        CompanyPortalHelper.showCompanyPortalRequired(this, url);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onMAMCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.SDE_PREVIEW);
        }

        jobPartId = getIntent().getStringExtra("job_part_id");
        previewImageList = findViewById(R.id.preview_image_list);

        // Creates the executor ahead of initPreview, which would otherwise create it through the
        // same getter.
        getTaskExecutor();
        initPreview();

        AppContainer.getInstance().getAnalytics().logScreen(
                "screen_preview_document_page", PreviewActivity.class.getSimpleName());
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        if (getTaskExecutor() != null) {
            getTaskExecutor().shutdownNow();
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    public void onMAMCompanyPortalRequired(String url, String message) {
        CompanyPortalHelper.showCompanyPortalRequiredForAccount(this, url, message);
    }
}
