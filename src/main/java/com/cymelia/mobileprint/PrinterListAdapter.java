/*
 * Holds the sections of a printer list in insertion order and shows each as one RecyclerView row,
 * whose holder is a DirectPrintSection built from the titles, listeners and flags given to the
 * constructor. Adding or removing a section redraws the whole list, while updateSection redraws
 * only the row at that section's index. A section's view type is its ListPresenter type, or 0 for
 * any other section, and that type also decides the holder's second constructor flag.
 */
package com.cymelia.mobileprint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a printer list, one row each; a row lists its section's items with a
 * {@link DirectPrintSection}. The section's type is the row's view type.
 */
public class PrinterListAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * getSections returns this list itself, so changes made through that reference reach the rows
     * without any notify call.
     */
    private final List<SectionItem> sections = new ArrayList<>();
    private final String removeFavouriteTitle;
    private final DeviceListener favoriteListener;
    private final DeviceListAdapter.DeviceListener deviceListener;
    private final boolean showMoreIcon;
    private final boolean compact;
    private final DirectPrintSection.SectionUpdateListener sectionListener;

    public PrinterListAdapter(String removeFavouriteTitle, DeviceListener favoriteListener,
                              DeviceListAdapter.DeviceListener deviceListener, boolean showMoreIcon,
                              boolean compact, DirectPrintSection.SectionUpdateListener sectionListener) {
        this.removeFavouriteTitle = removeFavouriteTitle;
        this.favoriteListener = favoriteListener;
        this.deviceListener = deviceListener;
        this.showMoreIcon = showMoreIcon;
        this.compact = compact;
        this.sectionListener = sectionListener;
    }

    /** A section already shown is not added twice. */
    public void addSection(SectionItem section) {
        // contains compares with equals, so a second section equal to one already held is dropped,
        // and a null section is ignored.
        if (section != null && !sections.contains(section)) {
            sections.add(section);
            notifyDataSetChanged();
        }
    }

    public void removeSection(SectionItem section) {
        // remove returns false for a section not in the list, and then nothing is redrawn.
        if (sections.remove(section)) {
            notifyDataSetChanged();
        }
    }

    public void updateSection(SectionItem section) {
        // indexOf also matches by equals; a section that is not held gives -1 and no row changes.
        int index = sections.indexOf(section);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public int getSectionCount() {
        return sections.size();
    }

    public SectionItem getSection(int index) {
        return sections.get(index);
    }

    public List<SectionItem> getSections() {
        return sections;
    }

    @Override
    public int getItemViewType(int position) {
        SectionItem section = sections.get(position);
        // Sections that are not ListPresenters all share view type 0.
        return section instanceof ListPresenter ? ((ListPresenter) section).getType() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the view type, so two sections of the same type report the same id.
        return getItemViewType(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_list_item, parent, false);
        // A holder for view type 0 gets false as its second argument and every other type gets
        // true.
        return new DirectPrintSection(removeFavouriteTitle, viewType != 0, showMoreIcon, parent, layout,
                viewType, favoriteListener, deviceListener, compact, sectionListener);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bind(sections.get(position));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
