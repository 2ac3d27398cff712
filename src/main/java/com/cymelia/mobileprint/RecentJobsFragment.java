package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.models.jobs.JobStatusAdapter;

import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

import java.util.List;

/**
 * The home screen's job status page: PrintJobHistory's recent jobs (at most five) with their
 * states, shown by JobStatusAdapter and refreshed whenever the history or its pollers change them.
 */
public class RecentJobsFragment extends Fragment implements PrintJobHistory.HistoryListener {
    private JobStatusAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new JobStatusAdapter(inflater.getContext());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrintJobHistory.getInstance().setListener(this);
        adapter.setItems(PrintJobHistory.getInstance().loadJobs());
    }

    @Override
    public void onPause() {
        super.onPause();
        PrintJobHistory.getInstance().setListener(null);
    }

    @Override
    public void onListChanged() {
    }

    /** The pollers report from their own threads; the list changes on the main thread. */
    @Override
    public void onJobsChanged(List recentJobs) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> adapter.setItems(recentJobs));
        }
    }

    @Override
    public void onJobEvent(XeroxPrintJobInfo jobInfo, String eventCode) {
    }
}
