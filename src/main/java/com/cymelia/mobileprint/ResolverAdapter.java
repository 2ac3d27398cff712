/*
 * Lists the activities that can handle an intent and shows each one's label and icon in the
 * activity_chooser layout. Each constructor fills results once and nothing changes it afterwards.
 * The first constructor queries the intent as given and can drop packages by name prefix. The
 * second queries once per MIME type and merges the results.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ResolverAdapter extends BaseAdapter
{
    private final ArrayList<ResolveInfo> results = new ArrayList<ResolveInfo>();
    private final PackageManager packageManager;
    private final LayoutInflater inflater;

    public ResolverAdapter(Context context, Intent intent, PackageManager packageManager)
    {
        this.packageManager = packageManager;
        inflater = LayoutInflater.from(context);

        List<ResolveInfo> list = PackageManagerCompat.queryIntentActivities2(packageManager, intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The EXTRA_INTENT string, if present, is a package prefix to exclude: prefix "a.b" drops
        // both "a.b" and "a.bc".
        String pkg = intent.getStringExtra(Intent.EXTRA_INTENT);
        if (null != pkg)
        {
            for (ResolveInfo resolveInfo : list)
            {
                if (!resolveInfo.activityInfo.packageName.startsWith(pkg))
                {
                    results.add(resolveInfo);
                }
            }
        }
        else
        {
            results.addAll(list);
        }
    }

    public ResolverAdapter(Context context, Intent intent, PackageManager packageManager, String[] fileTypes)
    {
        this.packageManager = packageManager;
        inflater = LayoutInflater.from(context);

        // An empty array leaves results empty, so getCount returns 0.
        if (fileTypes.length <= 0)
        {
            return;
        }
        // Collect the handlers of every file type, skipping duplicates and this app itself
        for (String fileType: fileTypes)
        {
            // setType changes the caller's intent, which keeps the last type after the loop.
            intent.setType(fileType);
            List<ResolveInfo> list = PackageManagerCompat.queryIntentActivities2(packageManager, intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : list)
            {
                // Labels containing "Unsupported" are skipped, and an activity already listed
                // under the same class name is not added again, so a handler that matches several
                // types appears once.
                boolean found = resolveInfo.loadLabel(packageManager).toString().contains("Unsupported");
                for(ResolveInfo info2 : results)
                {
                    if (resolveInfo.loadLabel(packageManager).toString().contains("Unsupported") ||
                        0 == info2.activityInfo.name.compareTo(resolveInfo.activityInfo.name))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    String pkgName = resolveInfo.activityInfo.packageName;
                    // The app's own package is left out, compared without regard to case.
                    if (!context.getPackageName().equalsIgnoreCase(pkgName))
                    {
                        results.add(resolveInfo);
                    }
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return results.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions past the end give null rather than throwing; a negative position still makes
        // ArrayList.get throw.
        if (position >= results.size())
        {
            return null;
        }
        return results.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A new row is inflated only when no recycled view is passed in; both label and icon
            // are set again on every call, so reused rows show the right entry.
            convertView = inflater.inflate(R.layout.activity_chooser, null);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(results.get(position).activityInfo.loadLabel(packageManager));
        ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(results.get(position).activityInfo.loadIcon(packageManager));
        return convertView;
    }
}
