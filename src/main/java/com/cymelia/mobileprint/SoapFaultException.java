/*
 * Carries the three parts of a device's SOAP fault for callers to inspect.
 */
package com.cymelia.mobileprint;

/**
 * A SOAP Fault answered by the device: its faultcode, faultstring and detail. Unchecked.
 */
public class SoapFaultException extends RuntimeException {
    private final String faultCode;
    private final String faultString;
    private final String faultDetail;

    public SoapFaultException(String faultCode, String faultString, String faultDetail) {
        // The message reads "code: string"; the detail is kept only in its own field.
        super(faultCode + ": " + faultString);
        this.faultCode = faultCode;
        this.faultString = faultString;
        this.faultDetail = faultDetail;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    public String getFaultDetail() {
        return faultDetail;
    }
}
