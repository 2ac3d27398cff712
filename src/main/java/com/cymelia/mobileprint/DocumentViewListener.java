/*
 * Supplies ViewPager2 pages, which FragmentStateAdapter creates on demand. The adapter keeps a
 * reference to the newest document list fragment it made, so the activity can reach that fragment.
 * Only that fragment receives the listener; RecentJobsFragment is built without it.
 */
package com.cymelia.mobileprint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The home screen's jobs pager: a signed-in user's documents first, then the job status list.
 * Each page tells the activity its height through the listener.
 */
public class DocumentViewListener extends FragmentStateAdapter {

    public interface Callback {
        void onDocumentViewUpdate(int documentListHeight, int childCount, int headerHeight, int itemLimit);
    }

    /**
     * Extends Callback with a job status update, so a single object can take both kinds of height
     * report.
     */
    public interface ViewUpdateListener extends Callback {
        void onJobStatusViewUpdate(int documentListHeight);
    }

    private final boolean isLoggedIn;
    private final ViewUpdateListener listener;
    private DocumentListFragment documentFragment;

    public DocumentViewListener(FragmentActivity activity, boolean isLoggedIn, ViewUpdateListener listener) {
        super(activity);
        this.isLoggedIn = isLoggedIn;
        this.listener = listener;
    }

    /**
     * This is null until the pager creates page 0, and it stays null when isLoggedIn is false. If
     * the page is recreated, it holds the newest instance.
     */
    public DocumentListFragment getDocumentFragment() {
        return documentFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // When isLoggedIn is false, every position gets a RecentJobsFragment; getItemCount limits
        // the pager to that one page.
        if (isLoggedIn && position == 0) {
            documentFragment = new DocumentListFragment(listener);
            return documentFragment;
        }
        return new RecentJobsFragment();
    }

    @Override
    public int getItemCount() {
        return isLoggedIn ? 2 : 1;
    }
}
