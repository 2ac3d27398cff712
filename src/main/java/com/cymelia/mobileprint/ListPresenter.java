package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a printer list: its title, its type (the section number the adapters route by),
 * its position among the sections and the items it shows.
 */
public class ListPresenter implements SectionItem, PrinterListFragment.SearchFilterListener {
    private String title;
    private final int type;
    private int position;
    private List items = new ArrayList();

    public ListPresenter(String title, int type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void onSectionTitleChanged(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public List getItems() {
        return items;
    }

    /** Shows the given list itself, so later changes to it are seen. */
    public void setItems(List items) {
        this.items = items;
    }

    /** Shows a copy of the given items. */
    public void showItems(List items) {
        this.items = new ArrayList(items);
    }

    /** Replaces the shown item equal to the given one. */
    public void updateItem(Object item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
        }
    }

    public void removeItem(Object item) {
        items.remove(item);
    }

    public void clear() {
        items = new ArrayList();
    }

    /** Narrows the shown items to those matching the query; the base section shows all. */
    public void filter(String query) {
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }
}
