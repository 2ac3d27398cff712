package com.cymelia.printercapability.supporttype;

/**
 * What a local device holds of its scanner side; the IPP client's IPPScannerInformation is one.
 */
public interface ScannerInformation {
}
