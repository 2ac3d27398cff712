/*
 * Base for fragments that show a list inside a pull-to-refresh container. A pull calls onRefresh,
 * which hands off to the subclass's loadData. The subclass then shows results through toggleViews
 * and the adapter returned by getPresenter. The inner Runnable classes bundle those UI steps with
 * their arguments so they can be run later. initSwipeRefresh must run on the inflated view first:
 * until it does, swipeRefreshLayout is null and setRefreshing does nothing.
 */
package com.cymelia.mobileprint;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import cache.CacheDbHelper;

import java.util.List;

public abstract class BaseSwipeRefreshFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until initSwipeRefresh assigns it; setRefreshing checks for null before using it.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected abstract ItemAdapter getPresenter();

    protected abstract void loadData();

    protected MobilePrintApplication getApp() {
        return AppUtils.getApplication(getSafeContext());
    }

    protected CacheDbHelper getDbHelper() {
        // Each call goes through OpenHelperManager, which counts uses of the shared helper for the
        // application context.
        return OpenHelperManager.getHelper(getApp(), CacheDbHelper.class);
    }

    /**
     * Defers a markJobFailed(key, value) call. getPresenter is read when run executes, not when
     * the runnable is built, so it reaches whichever adapter the subclass returns at that moment.
     */
    protected class PresenterCallRunnable implements Runnable {
        private String key;
        private String value;

        public PresenterCallRunnable(String str, String str2) {
            this.key = str;
            this.value = str2;
        }

        @Override
        public void run() {
            BaseSwipeRefreshFragment.this.getPresenter().markJobFailed(this.key, this.value);
        }
    }

    /**
     * Defers a toggleViews call with the captured arguments; true shows the empty view and hides
     * the list.
     */
    protected class ToggleViewsRunnable implements Runnable {
        private boolean displayList;
        private View emptyView;
        private View listView;

        public ToggleViewsRunnable(boolean z, View view, View view2) {
            this.displayList = z;
            this.emptyView = view;
            this.listView = view2;
        }

        @Override
        public void run() {
            BaseSwipeRefreshFragment.this.toggleViews(this.displayList, this.emptyView, this.listView);
        }
    }

    protected class ListLoadRunnable implements Runnable {
        private View emptyView;
        private View listView;
        private List<T> records;

        public ListLoadRunnable(List<T> list, View view, View view2) {
            this.records = list;
            this.emptyView = view;
            this.listView = view2;
        }

        /**
         * A null or empty list shows the empty view and returns early, so the adapter keeps its
         * previous items. Otherwise the list view is shown, the adapter gets the records, and then
         * it is refreshed. For example, a list of three records hides the empty view and hands all
         * three to setItems before refresh.
         */
        @Override
        public void run() {
            List<T> list = this.records;
            if (list == null || list.isEmpty()) {
                BaseSwipeRefreshFragment.this.toggleViews(true, this.emptyView, this.listView);
                return;
            }
            BaseSwipeRefreshFragment.this.toggleViews(false, this.emptyView, this.listView);
            ItemAdapter presenter = BaseSwipeRefreshFragment.this.getPresenter();
            presenter.setItems(this.records);
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * The layout must contain a view with id swipe_container; if it does not, findViewById returns
     * null and the setOnRefreshListener call throws. Registering this fragment as the listener is
     * what routes each pull to onRefresh and loadData.
     */
    protected void initSwipeRefresh(View view) {
        SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        this.swipeRefreshLayout = swipeRefreshLayout2;
        swipeRefreshLayout2.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeResources(MobilePrintApplication.AccentColors.colors);
    }

    // Shows the first view when z is true, otherwise the second one.
    protected void toggleViews(boolean z, View view, View view2) {
        int i;
        int i2;
        // 0 and 8 are View.VISIBLE and View.GONE, so the hidden view takes no layout space. The
        // two views always end up in opposite states.
        if (z) {
            i = 0;
        } else {
            i = 8;
        }
        view.setVisibility(i);
        if (z) {
            i2 = 8;
        } else {
            i2 = 0;
        }
        view2.setVisibility(i2);
    }

    protected void setRefreshing(boolean z) {
        SwipeRefreshLayout swipeRefreshLayout2;
        // Skips the update while there is no activity or it is finishing. The assignment inside
        // the condition reads the field once before using it.
        if (getActivity() != null && !getActivity().isFinishing() && (swipeRefreshLayout2 = this.swipeRefreshLayout) != null) {
            swipeRefreshLayout2.setRefreshing(z);
        }
    }
}
