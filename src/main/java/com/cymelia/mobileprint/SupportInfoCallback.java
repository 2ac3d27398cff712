package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

/**
 * Receives the cloud configuration fetched in the background (after an upgrade or a login) and
 * keeps its support details (CompanyUtils, which settings show and a logout resets) and its file
 * type information, which PrintJobActivity reads for page range support.
 */
public class SupportInfoCallback implements DeviceStatusCallback {
    private static final String TAG = "SupportInfoCallback";

    @Override
    public void onTaskStart() {
    }

    @Override
    public void onTaskFinish() {
    }

    @Override
    public void onCallFailed(CallError error) {
        Log.i(TAG, "XWA: support information could not be retrieved");
    }

    @Override
    public void onDeviceStatus(DeviceStatusResult result) {
        Log.i(TAG, "XWA: support information retrieved");
        SupportInfo info = result.getSupportInfo();
        if (info != null) {
            Context context = AppContainer.getInstance().getApplication();
            CompanyUtils.setSupportCompanyName(context, info.getCompanyName());
            CompanyUtils.setSupportEmail(context, info.getEmail());
            CompanyUtils.setSupportPhone(context, info.getPhone());
            CompanyUtils.setSupportUrl(context, info.getHelp());
            CompanyUtils.setSupportContactName(context, info.getContact());
        }
    }

    @Override
    public void onMimeTypeInfo(MimeTypeInfo info) {
        new MimeTypeStorage(AppContainer.getInstance().getApplication()).storeMimeTypeInformation(info);
    }
}
