/*
 * Shows each file of the list as a row with its name, its last-modified date and time, and a check
 * box. Checking and unchecking rows builds selectedFiles, which survives row recycling and changes
 * of the file list, and each change is reported to the listener.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the log files, each with a check box; the checked files are the ones shared.
 */
public class LogListAdapter extends BaseAdapter {
    private final Context context;
    private final LogListListener listener;
    private List files;
    /**
     * Holds File objects; a file appears at most once, as the check listener tests contains before
     * adding.
     */
    private final List selectedFiles = new ArrayList();

    public LogListAdapter(Context context, List files, LogListListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    public interface LogListListener {
        void onSelectionChanged(boolean hasSelection);
    }

    /** Files no longer listed are dropped from the selection. */
    public void setFiles(List files) {
        this.files = files;
        // File equality compares paths, so a file listed again under the same path stays selected.
        this.selectedFiles.retainAll(files);
    }

    public List getSelectedFiles() {
        return this.selectedFiles;
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public Object getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a reused view still carries the values and check listener of the file
        // it showed before.
        View view = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(R.layout.log_list_item, parent, false);
        final File file = (File) this.files.get(position);
        TextView nameText = view.findViewById(R.id.log_file_name_tv);
        TextView dateText = view.findViewById(R.id.log_file_date_tv);
        CheckBox checkBox = view.findViewById(R.id.log_file_checkbox);
        nameText.setText(file.getName());
        // Date and time are both formatted from lastModified with the user's system date and time
        // formats.
        dateText.setText(DateFormat.getDateFormat(this.context).format(new Date(file.lastModified())) + " " + DateFormat.getTimeFormat(this.context).format(new Date(file.lastModified())));
        // Clearing the listener before setChecked stops the old row's listener from firing and
        // selecting or unselecting the previous file when the reused box is set.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(this.selectedFiles.contains(file));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                if (!this.selectedFiles.contains(file)) this.selectedFiles.add(file);
            } else {
                this.selectedFiles.remove(file);
            }
            if (this.listener != null) this.listener.onSelectionChanged(checked);
        });
        return view;
    }
}
