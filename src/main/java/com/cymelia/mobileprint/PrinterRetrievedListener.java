package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.Device;

/** Callback to receive a result upon successful completion */
public interface PrinterRetrievedListener extends TaskListener3 {
	/**
	 * Receives the device once retrieval succeeds, as the interface description states.
	 */
	public void onPrinterRetrieved(Device result);
}
