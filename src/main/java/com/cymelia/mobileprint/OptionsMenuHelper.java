package com.cymelia.mobileprint;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.cymelia.mobileprint.models.jobs.Job;

/**
 * The options popup of a list row: a menu anchored on the row's menu button, toggled open and shut,
 * whose clicks go to the listener with the row's job.
 */
public class OptionsMenuHelper {

    public interface ItemClickListener {
        void onItemMenuClicked(MenuItem item, Object data);
    }

    private final PopupMenu popupMenu;
    private Job job;
    private boolean showing;

    public OptionsMenuHelper(Context context, View anchor, int menuRes, ItemClickListener listener) {
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onItemMenuClicked(item, job);
            }
            return true;
        });
        popupMenu.setOnDismissListener(menu -> showing = false);
    }

    public void setItemVisible(int itemId, boolean visible) {
        MenuItem item = popupMenu.getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public void toggle() {
        if (showing) {
            popupMenu.dismiss();
        } else {
            popupMenu.show();
            showing = true;
        }
    }
}
