/*
 * Stand-in for the Intune App SDK's factory of log labels for personal data (the SDK is not
 * served). Each method wraps its argument in a label object that the app defines.
 */
package com.microsoft.intune.mam.log;

import android.content.Intent;

import com.microsoft.intune.mam.client.identity.MAMIdentity;

import java.io.File;

public interface MAMLogPIIFactory {

    Object getPIIADAL(String tag);

    Object getPIIFilePath(String description);

    Object getPIIFilePath(File file);

    Object getPIIIntent(String tag);

    Object getPIIIntent(Intent intent);

    Object getPIIUPN(String tag);

    Object getPIIUPN(String tag, String upn);

    Object getPIIUPN(MAMIdentity identity);
}
