package com.cymelia.mobileprint;

import android.os.Binder;

/**
 * Base of the app's local service binders; each subclass hands its bound service to the client.
 */
public class ServiceBinder extends Binder {
}
