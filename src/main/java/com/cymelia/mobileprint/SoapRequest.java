package com.cymelia.mobileprint;

/**
 * One SOAP call: where it goes, its operation and SOAPAction, and the Body content.
 */
public class SoapRequest {
    public String url;
    public String operation;
    public String soapAction;
    public String body;
}
