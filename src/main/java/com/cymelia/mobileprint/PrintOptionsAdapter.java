/*
 * RecyclerView adapter that shows the print-source choices as OptionsSelector rows and reports the
 * tapped choice's fixed index. When the user is not a cloud user, the second choice is dropped:
 * only three rows are shown, and indexAt shifts every row after the first up by one, so each index
 * keeps its meaning.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import controls.OptionsSelector;

/**
 * The "print from" choices: files (0), the signed-in user's documents (1), camera (2) and
 * clipboard (3). The listener gets the choice's index, not its row.
 */
public class PrintOptionsAdapter extends RecyclerView.Adapter<PrintOptionsAdapter.OptionHolder> {

    public interface OptionListener {
        void onOptionSelected(int index);
    }

    private static final int[] TITLES = {R.string.print_option_files, R.string.SDE_DOCUMENTS,
            R.string.print_option_camera, R.string.SDE_CLIPBOARD};

    private final Context context;
    private final boolean isCloudUser;
    private final OptionListener listener;

    public PrintOptionsAdapter(Context context, boolean isCloudUser, OptionListener listener) {
        this.context = context;
        this.isCloudUser = isCloudUser;
        this.listener = listener;
    }

    private int indexAt(int position) {
        // For a user who is not a cloud user, rows 0, 1 and 2 map to indexes 0, 2 and 3, skipping
        // the documents choice at index 1.
        return (!isCloudUser && position > 0) ? position + 1 : position;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        OptionsSelector row = new OptionsSelector(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        final int index = indexAt(position);
        OptionsSelector row = (OptionsSelector) holder.itemView;
        row.setTitle(TITLES[index]);
        // index is captured when the row is bound, so a recycled row reports the choice it was
        // last bound to.
        row.setOnClickListener(v -> listener.onOptionSelected(index));
    }

    @Override
    public int getItemCount() {
        // Three rows when the documents choice is hidden, four otherwise; this must agree with
        // indexAt so that TITLES[index] stays in range.
        return isCloudUser ? TITLES.length : TITLES.length - 1;
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        OptionHolder(OptionsSelector itemView) {
            super(itemView);
        }
    }
}
