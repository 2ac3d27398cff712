/*
 * Shows the copy screen. Creation requests the indeterminate-progress window feature, runs base
 * setup, places a new CopyFragment tagged "_copy" into content_frame, and logs a screen view. The
 * options menu adds a help item that opens ScanHelpActivity with "scan_or_copy" set to false. The
 * action bar title is set to the copy string.
 */
package com.cymelia.mobileprint.copy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.BaseActivity;
import com.cymelia.mobileprint.CopyFragment;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ScanHelpActivity;

public class CopyDetailActivity extends BaseActivity
{
    private void initContent()
    {
        invalidateOptionsMenu();
        // Initialize the content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new CopyFragment(), "_copy").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.copy_details_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMAMCreate(Bundle bundle)
    {
        // Window features must be requested before content is attached, so this comes before the
        // base onMAMCreate and initContent.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onMAMCreate(bundle);
        initContent();

        AppContainer.getInstance().getAppManager().logScreenView("screen_copy_details_page", CopyDetailActivity.class.getSimpleName());
    }

    @Override
    public boolean onMAMPrepareOptionsMenu(Menu menu)
    {
        return super.onMAMPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returning true consumes the help selection; other items fall through to the base class.
        if(item.getItemId() == R.id.copy_help)
        {
            Intent intent = new Intent(this, ScanHelpActivity.class);
            intent.putExtra("scan_or_copy", false);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setActionbar()
    {
        super.setActionbar();
        ActionBar actionBar = getSupportActionBar();
        // The action bar may be absent, so the title is set only when one exists.
        if (actionBar != null)
        {
            actionBar.setTitle(R.string.SDE_COPY);
        }
    }
}
