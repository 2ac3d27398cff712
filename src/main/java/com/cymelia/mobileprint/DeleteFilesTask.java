/*
 * Deletes a batch of files in the background through AsyncTaskBase and reports start, per-file
 * failures, progress and completion to a weakly held listener. doRun casts its parameters to files
 * and deletes them in turn. The onStart, onProgressUpdate and onFinish overrides route to listener
 * calls, and each listener call first checks that the listener is still reachable.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public class DeleteFilesTask extends AsyncTaskBase {
  /**
   * Weak so the task does not keep the listener alive; get may return null at any point.
   */
  private final WeakReference<DeleteListener> listenerRef;

  public interface DeleteListener {
    void onDeleteStart();

    void onDeleteFailed(File file);

    void onDeleteProgress(File file);

    void onDeleteFinish();
  }

  public DeleteFilesTask(DeleteListener listener) {
    listenerRef = new WeakReference<>(listener);
  }

  private void logDeleteFailure(File param) {
    Log.e("DELETE_FILE_ASYNC", "File not deleted : " + param.getAbsolutePath());
    if (listenerRef.get() != null) {
      listenerRef.get().onDeleteFailed(param);
    }
  }

  /**
   * Always returns null; a false result or an exception from delete is reported for that file and
   * the loop continues with the rest.
   */
  protected Void deleteFiles(File... params) {
    for (File param : params) {
      if (param != null && param.exists()) {
        try {
          if (!param.delete()) {
            logDeleteFailure(param);
          }
        } catch (Exception ex) {
          logDeleteFailure(param);
          Log.e("DELETE_FILE_ASYNC", "File not deleted : " + ex.getMessage());
        }
      } else {
        // A null or missing entry is skipped, and the remaining files are still processed.
        continue;
      }
    }
    return null;
  }

  @Override
  protected Object doRun(Object[] params) {
    // The raw parameters must be a File array, or this cast throws.
    return deleteFiles((File[]) params);
  }

  protected void finishDeletion(Void event) {
    if (listenerRef.get() != null) {
      listenerRef.get().onDeleteFinish();
    }
    // After the listener is told, the base class finish hook still runs.
    super.onFinish(event);
  }

  protected void reportProgress(File... params) {
    // Only the first file of each update reaches the listener; the base progress hook then
    // receives the whole array.
    if ((listenerRef.get() != null) && (params[0] != null)) {
      listenerRef.get().onDeleteProgress(params[0]);
    }
    super.onProgressUpdate(params);
  }

  @Override
  protected void onFinish(Object event) {
    finishDeletion((Void) event);
  }

  @Override
  protected void onProgressUpdate(Object[] params) {
    reportProgress((File[]) params);
  }

  @Override
  protected void onStart() {
    if (listenerRef.get() != null) {
      listenerRef.get().onDeleteStart();
    }
  }
}
