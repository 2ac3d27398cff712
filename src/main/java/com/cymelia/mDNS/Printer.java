/*
 * Holds one discovered printer as an immutable value: its address, IPP port and resource path,
 * plus its text fields for model, name, note, service, vendor and supported PDLs. Each field is
 * set once in the constructor.
 */
package com.cymelia.mDNS;

import java.net.InetAddress;

/**
 * A printer found over mDNS, as both discovery paths report it.
 */
public class Printer {
  public final InetAddress address;
  public final String modelNumber;
  public final String deviceName;
  public final String note;
  public final int ippPort;
  public final String resourcePath;
  public final String serviceName;
  public final String vendor;
  public final String supportedPdls;

  public Printer(InetAddress address, String modelNumber, String deviceName, String note, int ippPort,
      String resourcePath, String serviceName, String vendor, String supportedPdls) {
    this.address = address;
    this.modelNumber = modelNumber;
    this.deviceName = deviceName;
    this.note = note;
    this.ippPort = ippPort;
    this.resourcePath = resourcePath;
    this.serviceName = serviceName;
    this.vendor = vendor;
    this.supportedPdls = supportedPdls;
  }

  /**
   * Returns supportedPdls exactly as it was given to the constructor, with no parsing.
   */
  public String getPdl() {
    return supportedPdls;
  }
}
