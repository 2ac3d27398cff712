/*
 * Backs a list of preview page cells. The page count comes from the current preview result, and
 * each bound cell asks a PreviewManager to load its page image for the job. The adapter also
 * serves as the load listener and passes any failure on to the error callback.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cymelia.mobileprint.app.MobilePrintApplication;

import controls.PreviewCell;

public class PreviewAdapter extends BaseAdapter implements ListenerBase2 {

  private Context context;

  private String jobId;

  private PreviewResult2 previewData;

  private ErrorCallback listener;

  private PreviewManager thumbnailLoader;

  public PreviewAdapter(final Context cxt, final ErrorCallback listener) {
    this.context = cxt;
    this.listener = listener;
  }

  public void setJobId(final String jobId) {
    this.jobId = jobId;
  }

  public void setPreviewData(final PreviewResult2 previewData) {
    this.previewData = previewData;
  }

  @Override
  public int getCount() {
    // No preview data gives an empty list, so getView is only reached once setPreviewData has
    // supplied a result.
    return previewData != null ? previewData.getPageCount() : 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup viewGroup) {
    PreviewCell cell;
    // Reuses the recycled view when one is given, which must then be a PreviewCell.
    if (view == null) {
      cell = new PreviewCell(context, null);
    } else {
      cell = (PreviewCell) view;
    }

    MobilePrintApplication app = (MobilePrintApplication) context.getApplicationContext();
    // The application context must be a MobilePrintApplication; a new PreviewManager is built for
    // each cell bound, and the field keeps only the most recent one.
    thumbnailLoader = new PreviewManager(app.getRestService());
    // Preview pages are numbered from 1.
    thumbnailLoader.fetchPreviewImage(
        jobId, previewData.getPreviewId(), position + 1, cell.getImageView(), this);
    return cell;
  }

  @Override
  public void onTaskStart() {
  }

  @Override
  public void onCallFailed(CallError qo) {
    // Failures are passed on only when a listener was supplied at construction.
    if (listener != null) {
      listener.onError(qo);
    }
  }

  @Override
  public void onTaskFinish() {
  }
}
