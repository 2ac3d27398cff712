package com.cymelia.mobileprint;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.cymelia.mobileprint.models.jobs.Job;

/**
 * A row's options menu: a popup menu from a menu resource, anchored at the row's options icon.
 * A tap on an item goes to the listener with the row's job.
 */
public class OptionsMenuHelper {

    public interface ItemClickListener {
        void onItemMenuClicked(MenuItem item, Object data);
    }

    private final PopupMenu popupMenu;
    private Job job;
    private boolean showing;

    public OptionsMenuHelper(Context context, View anchor, int menuRes, final ItemClickListener listener) {
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(item -> {
            listener.onItemMenuClicked(item, job);
            return true;
        });
        popupMenu.setOnDismissListener(menu -> showing = false);
    }

    public void setItemVisible(int itemId, boolean visible) {
        popupMenu.getMenu().findItem(itemId).setVisible(visible);
    }

    public void setJob(Job job) {
        this.job = job;
    }

    /** Shows the menu, or closes it when it is open. */
    public void toggle() {
        if (showing) {
            popupMenu.dismiss();
        } else {
            popupMenu.show();
            showing = true;
        }
    }
}
