/*
 * Shows the scanning help screen. The view is inflated from the how_to_scan_help layout, and once
 * it exists its scan_text label is filled with a formatted string.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class HowToScanHelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment framework add the view to the container
        // itself; the container is only used for layout parameters.
        return inflater.inflate(R.layout.how_to_scan_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindScanText(view);
    }

    private void bindScanText(View view) {
        TextView scanText = view.findViewById(R.id.scan_text);
        // The scanning feature text is formatted with the app name as its argument, so the label
        // shows that name inside the sentence.
        scanText.setText(getString(R.string.SDE_WORKPLACE_SCANNING_FEATURE3, getString(R.string.app_name)));
    }

}
