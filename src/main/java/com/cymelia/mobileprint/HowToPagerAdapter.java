/*
 * The constructor builds the guide's page texts once, from the page type. After that the adapter
 * only serves them: each holder inflates how_to_page, and each bind sets one string. The SSL and
 * troubleshooting types get a single page. Every other type gets the feature pages, in some cases
 * after a welcome page.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The text pages of the help guide for one {@link GettingStartedActivity.PageType}. The cloud
 * guide has no welcome page; the other guides show one page each.
 */
public class HowToPagerAdapter extends RecyclerView.Adapter<HowToPagerAdapter.PageHolder> {
    /**
     * The feature pages are shown in this order, after the welcome page when there is one.
     */
    private static final int[] FEATURE_PAGES = {R.string.SDE_PRINT, R.string.SDE_SCAN, R.string.SDE_COPY,
            R.string.SDE_SECURE_PRINT, R.string.how_to_share};

    private final String[] pages;

    public HowToPagerAdapter(Context context, int pageType) {
        switch (pageType) {
            case GettingStartedActivity.PageType.SSL_HELP:
                pages = new String[]{context.getString(R.string.SDE_IF_SSL_NOT)};
                break;
            case GettingStartedActivity.PageType.LOCAL_PRINTING_TROUBLESHOOT:
                pages = new String[]{context.getString(R.string.SDE_TROUBLESHOOTING_LOCAL_PRINT)};
                break;
            case GettingStartedActivity.PageType.SCAN_TROUBLESHOOT:
                pages = new String[]{context.getString(R.string.SDE_TROUBLESHOOTING_SCAN)};
                break;
            case GettingStartedActivity.PageType.COPY_TROUBLESHOOT:
                pages = new String[]{context.getString(R.string.SDE_TROUBLESHOOTING_COPY)};
                break;
            default:
                // Only the DEFAULT type with a cloud user drops the welcome page. Any other type
                // that reaches this branch keeps it, even for a cloud user.
                boolean cloud = pageType == GettingStartedActivity.PageType.DEFAULT
                        && AppContainer.getInstance().getUser().isCloudUser();
                // Example: with 5 feature pages, a non-cloud guide gets 6 strings, with the
                // welcome page at 0 and SDE_PRINT to how_to_share at 1 to 5. A cloud guide gets 5
                // strings starting at 0.
                int offset = cloud ? 0 : 1;
                pages = new String[FEATURE_PAGES.length + offset];
                if (!cloud) {
                    // The welcome text is a format string filled with the app name.
                    pages[0] = context.getString(R.string.SDE_WELCOME_TO_PCT, context.getString(R.string.app_name));
                }
                for (int i = 0; i < FEATURE_PAGES.length; i++) {
                    pages[i + offset] = context.getString(FEATURE_PAGES[i]);
                }
                break;
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.how_to_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // The position runs from 0 to pages.length - 1, as getItemCount reports.
        holder.text.setText(pages[position]);
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final TextView text;

        PageHolder(View view) {
            super(view);
            // The TextView is looked up once per holder, not on each bind.
            text = view.findViewById(R.id.how_to_text);
        }
    }
}
