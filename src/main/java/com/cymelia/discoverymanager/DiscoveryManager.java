/*
 * Binds a DiscoveryService and relays its discovery results to registered Handlers. The
 * constructor resets a static Handler list and asks the platform to bind the service. The service
 * object becomes usable only once onServiceConnected stores it, so startAutoDiscovery and
 * stopDiscovery do nothing before that or after unbinding. The service posts results to the
 * Handlers returned by GetCallbackHandlers, and PrinterDiscoveryHandler turns those messages into
 * DiscoveryUpdateCallbacks calls on its looper thread.
 */
package com.cymelia.discoverymanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DiscoveryManager {

  public static final int DISCOVERY_UPDATE_SUCCESS = 2000; // success
  public static final int DISCOVERY_FAILED         = 2001; // failure
  public static final int DISCOVERY_UNSUPPORTED_DEVICE = 2002; // failure
  public static final int PRINTER_INFO_SUCCESS = 2003; // success
  public static final int PRINTER_INFO_FAILED = 2004; // failure
  public static final int FIND_PRINTER_SUCCESS = 2005;     // success
  public static final int FIND_PRINTER_FAILED = 2006;     // failure
  public static final int FIND_PRINTER_UNSUPPORTED_DEVICE = 2007;     // failure
  public static final int FIND_PRINTER_INVALID_CERTIFICATE = 2008;     // failure
  public static final int FIND_PRINTER_DIRECT_PRINT_DISABLED = 2009;
  public static final int QR_CODE_WRONG         = 2010;     // failure
  public static final int QR_CODE_WRONG_ADVANCED         = 2011;     // failure
  public static final int QR_CODE_LOCAL_DISABLED         = 2012;   // failure

  public static final String DISCOVERED_PRINTER_LIST   = "printer_list";
  public static final String PRINTER_CAPABILITY = "printer_capability";

  /**
   * Static, so every DiscoveryManager and the service share one list; apart from the constructor's
   * reset, reads and edits lock on DiscoveryManager.class.
   */
  private static ArrayList<Handler> m_CallbackHandlerList;
  /**
   * Set from the ServiceConnection callbacks and cleared by UnbindService; null means not yet
   * connected or already disconnected.
   */
  private DiscoveryService m_Service = null;

  private static final String TAG = "DiscoveryManager";

  public static final String IPP                    = "ipp";
  public static final String IPPS                   = "ipps";
  public static final String IPP_SERVICE_TYPE       = "_ipp._tcp.local.";
  public static final String IPPS_SERVICE_TYPE      = "_ipps._tcp.local.";
  public static final String XEROX_DISCOVERY_DEVICEID = "deviceid";
  public static final int IPP_PORT = 631;
  public static final int IPPS_PORT = 443;

  /**
   * Returns an array copy taken under the class lock, so the service can iterate it while handlers
   * are added or removed; returns null until a DiscoveryManager has been constructed.
   */
  public static synchronized Handler [] GetCallbackHandlers()
  {
    Handler[] Handlers = null;

    if(m_CallbackHandlerList != null)
    {
      Handlers = new Handler[m_CallbackHandlerList.size()];
      Handlers = m_CallbackHandlerList.toArray(Handlers);
    }

    return Handlers;
  }

  public DiscoveryManager(Context context)
      throws Exception
  {
    if(context == null)
    {
      throw new InvalidParameterException("parameter(s) are null");
    }

    // Replacing the list means that constructing a second manager drops every Handler registered
    // through the first.
    m_CallbackHandlerList = new ArrayList<Handler>();

    // Binding is asynchronous: true only means the bind was requested, and the service reference
    // arrives later in mConnection.
    if(!BindService(context))
    {
      throw new Exception("Discovery Service is not bound.");
    }
  }

  public void AddCallbackHandler(Handler HandlerIn)
      throws InvalidParameterException
  {
    if(HandlerIn == null)
    {
      throw new InvalidParameterException("parameter(s) are null");
    }

    synchronized (DiscoveryManager.class)
    {
      if(m_CallbackHandlerList != null)
      {
        // Duplicate registrations are ignored, so a Handler receives each update once.
        if(!m_CallbackHandlerList.contains(HandlerIn))
        {
          m_CallbackHandlerList.add(HandlerIn);
        }
      }
    }
  }


  public boolean BindService(Context parentApplication)
      throws InvalidParameterException
  {
    if(parentApplication == null) {
      throw new InvalidParameterException("Discovery Service should only be Bound to non-null Application instance");
    }

    Intent intent = new Intent(parentApplication, DiscoveryService.class);
    // BIND_AUTO_CREATE creates the service if it is not running; mConnection is the same object
    // that UnbindService later passes to unbindService.
    return parentApplication.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  }

  public void RemoveCallbackHandler(Handler HandlerIn)
      throws InvalidParameterException
  {
    if(HandlerIn == null)
    {
      throw new InvalidParameterException("parameter(s) are null");
    }

    synchronized (DiscoveryManager.class)
    {
      if(m_CallbackHandlerList.contains(HandlerIn))
      {
        m_CallbackHandlerList.remove(HandlerIn);
      }
    }
  }

  /**
   * A service name containing "ipps" or port 443 counts as secure. For example, ("Lab._ipp._tcp",
   * 631) gives false, while ("Lab._ipps._tcp", 631) or (null, 443) gives true.
   */
  public static boolean isSSL(String serviceName, int port) {
    return (serviceName != null && serviceName.contains(IPPS)) || port == 443;
  }

  public void UnbindService(Context parentApplication)
      throws InvalidParameterException
  {
    if(parentApplication == null) {
      throw new InvalidParameterException("parameter(s) are null");
    }
    // unbindService throws if this connection is not currently bound; the exception is logged
    // rather than propagated.
    try {
      if(mConnection != null) {
        parentApplication.unbindService(mConnection);
        m_Service = null;
      }
    }
    catch (Exception e)
    {
      Log.e("DISCOVERY_MGR", "UnbindService: ", e);
    }
  }
  public void startAutoDiscovery(boolean isScanner)
  {
    if (m_Service != null) {
      m_Service.startAutoDiscovery(isScanner);
    }
  }

  public void stopDiscovery()
  {
    if(m_Service != null)
    {
      m_Service.stopDiscovery();
    }
  }

  private final ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        // Only the in-process LocalBinder can hand out the service object; any other binder leaves
        // m_Service null.
        if (service instanceof DiscoveryService.LocalBinder) {
          DiscoveryService.LocalBinder binder = (DiscoveryService.LocalBinder) service;
          m_Service = binder.getService();
        } else {
          Log.i(TAG, "onServiceConnected - service not instanceof LocalBinder");
        }
      } catch (Exception e) {
        Log.e(TAG, "onServiceConnected exception " + e.getMessage(), e);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // The platform calls this when the service's process goes away, not on a normal unbind,
      // which is why UnbindService clears the reference itself.
      m_Service = null;
    }
  };


  /**
   * Holds the callback through a WeakReference, so a queued message does not keep the callback
   * object alive; once it is collected, messages are dropped.
   */
  public static  class PrinterDiscoveryHandler extends Handler {


    WeakReference<DiscoveryUpdateCallbacks> callbackRef;

    public  PrinterDiscoveryHandler(DiscoveryUpdateCallbacks callback)
    {
      callbackRef = new WeakReference<DiscoveryUpdateCallbacks>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if(callbackRef == null)
        return;

      DiscoveryUpdateCallbacks callback = callbackRef.get();
      if (callback == null)
        return;

      // Only the update and failure codes are dispatched; the other codes declared above reach the
      // default branch and are just logged.
      switch (msg.what) {
        case DISCOVERY_UPDATE_SUCCESS:
          callback.onDiscoveredListUpdated(msg.getData().getParcelableArrayList(DISCOVERED_PRINTER_LIST));
          break;
        case DISCOVERY_FAILED:
          callback.onDiscoveryFailed();
          break;
        default:
          Log.i(this.getClass().getSimpleName(), "handleMessage: invalid message");
          break;
      }
    }

  }
}
