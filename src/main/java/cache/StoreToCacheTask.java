/*
 * Runs a cache callable inside a database transaction and reports the outcome. doRun takes the
 * connection source from AsyncTaskBase's argument array, TransactionManager.callInTransaction
 * commits when the callable returns and rolls back when it throws, and onFinish sends the result
 * to the callback or, if there is none, notifies the listener. Every failure ends as a null
 * result.
 */
package cache;

import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.cymelia.mobileprint.AsyncTaskBase;
import com.cymelia.mobileprint.CacheCallback;
import com.cymelia.mobileprint.TaskFinishListener;

import java.util.concurrent.Callable;

public class StoreToCacheTask<T> extends AsyncTaskBase {

    private static final String TAG = StoreToCacheTask.class.getSimpleName();

    /**
     * Each constructor sets only one of callback and listener, so onFinish reaches exactly one of
     * them.
     */
    private Callable<T> callable;
    private CacheCallback callback;
    private TaskFinishListener listener;

    public StoreToCacheTask(Callable<T> callable, CacheCallback callback) {
        this.callable = callable;
        this.callback = callback;
    }

    /**
     * explicit listener which is notified when the task finishes
     *
     * @param listener
     * @param callable
     */
    public StoreToCacheTask(TaskFinishListener listener, Callable<T> callable) {
        this.callable = callable;
        this.listener = listener;
    }

    @Override
    protected T doRun(Object[] ot) {
        // Casting Object[] to ConnectionSource[] throws a ClassCastException unless the array was
        // created as a ConnectionSource array, even if its elements are connection sources.
        return doRun((ConnectionSource[]) ot);
    }

    @Override
    protected void onFinish(Object result) {
        // The callback receives the result, null included; the listener is told only that the task
        // finished and gets no result.
        if (callback != null) {
            callback.onCallback(result);
        } else if (listener != null) {
            listener.onTaskFinish();
        }
    }

    protected T doRun(ConnectionSource... dbHelper) {
        // run the callable in a transaction on the first connection source
        if (dbHelper != null && dbHelper.length > 0) {
            ConnectionSource connectionSource = dbHelper[0];
            if (connectionSource != null) {
                try {
                    // A null result reaches onFinish both when the callable fails and when it
                    // returns null itself.
                    return TransactionManager.callInTransaction(connectionSource, callable);
                } catch (Exception e) {
                    Log.e(TAG, "Error: ", e);
                    return null;
                }
            }
        }
        //nothing to do here if no db is specified
        Log.e(TAG, "Error: ConnectionSource is null");
        return null;
    }


}
