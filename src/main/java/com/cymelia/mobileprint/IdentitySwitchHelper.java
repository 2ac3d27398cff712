/*
 * Forwards an identity switch request to the given listener's onMAMIdentitySwitchRequired, passing
 * the identity, reason and callback. The unused argument is not passed on.
 */
package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.app.AppIdentitySwitchReason;
import com.microsoft.intune.mam.client.app.AppIdentitySwitchResultCallback;
import com.microsoft.intune.mam.client.app.MAMActivityIdentityRequirementListener;

public abstract class IdentitySwitchHelper
{
  public static void requestIdentitySwitch(MAMActivityIdentityRequirementListener listener, String identity, String unused, AppIdentitySwitchReason reason, AppIdentitySwitchResultCallback callback)
  {
    listener.onMAMIdentitySwitchRequired(identity, reason, callback);
  }
}
