/*
 * Shows an SSL help screen with a button that opens SSLSettingsActivity. The button is set up once
 * the view exists. The hosting activity's bundle_help_type extra decides whether the button is
 * shown. A click starts the settings screen for a result with request code 129.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class SslHelpFragment extends Fragment {
    private void onSettingsClicked(View view) {
        openSslSettings();
    }

    private void setupButton(View view) {
        Activity activity = getActivity();
        // A missing activity, intent or extra leaves the type at 0. Only type 2 hides the button,
        // with 8 being View.GONE. Any other value shows it with a label built from two string
        // resources.
        int i = 0;
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                i = intent.getIntExtra("bundle_help_type", 0);
            }
        }
        Button button = (Button) view.findViewById(R.id.go_to_ssl_settings_button);
        if (i == 2) {
            button.setVisibility(8);
            return;
        }
        button.setText(getString(R.string.SDE_GO_TO_PCT, new Object[]{getString(R.string.SDE_SSL_SETTINGS)}));
        button.setOnClickListener(v -> onSettingsClicked(v));
    }

    private void openSslSettings() {
        Intent intent = new Intent(getContext(), SSLSettingsActivity.class);
        intent.putExtra("_top_activity", false);
        // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so an instance already at the top of the
        // stack is reused instead of a new one being started above it.
        intent.setFlags(536870912);
        startActivityForResult(intent, 129);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.ssl_help, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupButton(view);
    }
}
