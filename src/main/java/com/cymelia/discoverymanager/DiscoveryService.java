/*
 * Bound service that runs an mDNS printer discovery and keeps a map of found printers keyed by
 * address. Clients reach it through LocalBinder. startAutoDiscovery discards any running discovery
 * and the previous map before starting a new MdnsDiscovery. Each accepted printer triggers a
 * broadcast of the full list to the Handlers registered with DiscoveryManager.
 */
package com.cymelia.discoverymanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.microsoft.intune.mam.client.app.MAMService;
import com.cymelia.mDNS.MdnsDiscovery;
import com.cymelia.mobileprint.ServiceBinder;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryService extends MAMService {

  private static final String TAG = "DiscoveryService";

  private static final String DISCOVERY_SERVICE    = "DiscoveryService";

  private final IBinder m_Binder = new LocalBinder();
  private final Object PrinterListLock = new Object();
  private MdnsDiscovery m_mDNSDiscovery = null;
  /**
   * Cleared and filled under PrinterListLock; when reached through addPrinter, the snapshot taken
   * in addPrinterToList is also made while that lock is held.
   */
  private volatile Map<String, XeroxLocalDeviceInfo> m_DeviceList = new HashMap<String, XeroxLocalDeviceInfo>();

  public class LocalBinder extends ServiceBinder {
    DiscoveryService getService()
    {
      return DiscoveryService.this;
    }
  }

  @Override
  public void onCreate() {
    Log.i(DISCOVERY_SERVICE, "onCreate");
  }

  @Override
  public IBinder onMAMBind(Intent intent) {
    return m_Binder;
  }

  @Override
  public void onDestroy() {
    stopDiscovery();
    super.onDestroy();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    stopSelf();
    return super.onUnbind(intent);
  }

  public void startAutoDiscovery(boolean isScanner)
  {
    // Stopping first keeps a single MdnsDiscovery running. Clearing the map means printers from
    // the previous run are not reported again unless they are rediscovered.
    stopDiscovery();
    synchronized (PrinterListLock) {
      m_DeviceList.clear();
    }

    m_mDNSDiscovery = new MdnsDiscovery(this);
    m_mDNSDiscovery.startDiscovery(isScanner);
  }

  public void stopDiscovery()
  {
    if(m_mDNSDiscovery != null)
    {
      m_mDNSDiscovery.stopDiscovery();
      m_mDNSDiscovery = null;
    }
  }

  public void addPrinter(XeroxLocalDeviceInfo printer)
  {
    String address = printer.PrinterAddress;
    synchronized (PrinterListLock) {
      // Example: a printer first seen via _ipp on port 631 is replaced when later seen via _ipps
      // or on 443. A plain IPP sighting of an existing IPPS entry is ignored, and so is a repeat
      // sighting of the same kind.
      if(m_DeviceList.containsKey(address)){
        XeroxLocalDeviceInfo info = m_DeviceList.get(address);
        // an already listed printer is only replaced when it moves from plain IPP to IPPS
        if (!DiscoveryManager.isSSL(info.ServiceName, info.IppPort) && DiscoveryManager.isSSL(printer.ServiceName, printer.IppPort)){
          addPrinterToList(printer);
          address.concat(" updating port to " + printer.IppPort);
        }
        else {
          address.concat(" not updating port already " + info.IppPort);
        }
      } else {
        addPrinterToList(printer);
        address.concat(" added port is " + printer.IppPort);
      }
    }
  }

  private void addPrinterToList(XeroxLocalDeviceInfo printer) {
    m_DeviceList.put(printer.PrinterAddress, printer);
    // The same list object goes into every Handler's Bundle, so all receivers share one snapshot
    // taken after the insert.
    final ArrayList<XeroxLocalDeviceInfo> list = new ArrayList<XeroxLocalDeviceInfo>(m_DeviceList.values());
    Handler[] Handlers = DiscoveryManager.GetCallbackHandlers();

    if(Handlers != null)
    {
      for (Handler Handler : Handlers) {
        // obtainMessage ties the message to that Handler, so sendMessage delivers it on that
        // Handler's looper thread.
        Message msg = Handler.obtainMessage();
        Bundle data = new Bundle();
        data.putParcelableArrayList(DiscoveryManager.DISCOVERED_PRINTER_LIST, list);
        msg.setData(data);
        msg.what = DiscoveryManager.DISCOVERY_UPDATE_SUCCESS;
        Handler.sendMessage(msg);
      }
    }
  }

  public void mDnsDiscoveryFailed()
  {

    // Failure messages carry an empty Bundle and only the DISCOVERY_FAILED code; the device map is
    // left untouched.
    Handler[] Handlers = DiscoveryManager.GetCallbackHandlers();
    if(Handlers != null)
    {
      for (Handler Handler : Handlers) {
        Message msg = Handler.obtainMessage();
        msg.setData(new Bundle());
        msg.setData(new Bundle());
        msg.what = DiscoveryManager.DISCOVERY_FAILED;
        Handler.sendMessage(msg);
      }
    }
  }
}
