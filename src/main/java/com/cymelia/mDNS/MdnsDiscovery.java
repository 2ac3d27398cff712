/*
 * Finds network printers over mDNS on a background thread and reports each to DiscoveryService as
 * a XeroxLocalDeviceInfo. startDiscovery sets the discovering flag and starts run, which launches
 * a parallel JmdnsDiscovery and then loops: it periodically opens a fresh socket, sends PTR
 * queries for the IPP service types, and parses each reply into Printer objects that pass the PDL
 * check. Printers found on the jmDNS side come back through onPrinterFound and take the same
 * report path. A run stays active only while the flag is set and its thread is still the recorded
 * discoveryThread; an I/O error stops it and triggers mDnsDiscoveryFailed when the loop ends.
 */
package com.cymelia.mDNS;

import android.preference.PreferenceManager;
import android.util.Log;

import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.discoverymanager.NetworkDiscovery;
import com.cymelia.mobileprint.ProcessingException;
import com.cymelia.mobileprint.DnsMessage;
import com.cymelia.mobileprint.DnsMessageParser;
import com.cymelia.mobileprint.KeyedPayload;
import com.cymelia.mobileprint.RecordExtractor;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class MdnsDiscovery implements Runnable, NetworkDiscovery, JmdnsDiscovery.PrinterListener {
  private static final String logTag = "b";
  /**
   * Sent by sendQueries only when ippOnly is false.
   */
  private static final byte[] ippQuery = {
      0, 0, // Transaction ID
      0, 0, // Flags
      0, 1,
      0, 0,
      0, 0,
      0, 0,
      4, 95, 105, 112, 112, // "_ipp"
      4, 95, 116, 99, 112, // "_tcp"
      5, 108, 111, 99, 97, 108, // "local"
      0,
      0, 12, // Question Type: PTR (Pointer record)
      -128, 1 // Question Class: IN, 0x8000 = unicast response requested
  };
  /**
   * Sent by sendQueries on every pass, whatever ippOnly is.
   */
  private static final byte[] ippsQuery = {
      0, 0, // Transaction ID
      0, 0, // Flags
      0, 1,
      0, 0,
      0, 0,
      0, 0,
      5, 95, 105, 112, 112, 115, // "_ipps"
      4, 95, 116, 99, 112, // "_tcp"
      5, 108, 111, 99, 97, 108, // "local"
      0,
      0, 12, // Question Type: PTR (Pointer record)
      -128, 1 // Question Class: IN, 0x8000 = unicast response requested
  };

  /**
   * Sets the size of each run's receive buffer; datagrams longer than 4096 bytes are truncated.
   */
  private final byte[] buffer = new byte[4096];

  private DiscoveryService discoveryService;
  /**
   * Identifies the current run; a new startDiscovery replaces it, so an older thread fails
   * isCurrentRun and leaves its loop.
   */
  private volatile Thread discoveryThread = null;
  private volatile boolean discovering = false;
  /**
   * Set only by the current run on an I/O error, then reported and reset when that run's loop
   * ends.
   */
  private boolean failed = false;
  private boolean ippOnly = false;
    /**
     * Replaced with a new instance at the start of every run.
     */
    private JmdnsDiscovery jmdnsDiscovery;

  public MdnsDiscovery(DiscoveryService discoveryService) {
    this.discoveryService = discoveryService;
  }

  private void reportPrinter(XeroxLocalDeviceInfo printer) {
    discoveryService.addPrinter(printer);
  }

  /**
   * Binds an ephemeral port without joining the group, so only replies sent straight to this port
   * arrive. Uses the interface named by the mdnsInterface setting (eth0 by default) when present; TTL 255 as mDNS expects.
   */
  private MulticastSocket createSocket() throws IOException {
    MulticastSocket socket = new MulticastSocket();
    try {
      NetworkInterface networkInterface = NetworkInterface.getByName(PreferenceManager.getDefaultSharedPreferences(discoveryService).getString("mdnsInterface", "eth0"));
      if (networkInterface != null) {
        socket.setNetworkInterface(networkInterface);
      }
      socket.setTimeToLive(255);
      socket.setBroadcast(true);
      socket.setReuseAddress(true);
    } catch (IOException e) {
      // Closes before rethrowing so a socket that fails setup is not left open.
      socket.close();
      throw e;
    }
    Log.e(logTag,"Created Multicast Socket for MDNS");
    return socket;
  }

  /**
   * Accepted PDL types as one comma-separated string, handed to PrinterRecord.supportsPdl for each
   * record.
   */
  private String supportedPdls() {
    return "application/pdf,application/vnd.hp-PCL,application/postscript,application/vnd.hp-PCLXL";
  }

  private Printer toPrinter(PrinterRecord printerRecord, String serviceName, int rr) throws ProcessingException {
    return new Printer(
        printerRecord.getAddress(),
        printerRecord.getDeviceName(),
        printerRecord.getInstanceName(),
        printerRecord.getNote(),
        rr,
        printerRecord.getResourcePath(),
        serviceName,
        printerRecord.getVendor(),
        printerRecord.getPdl());
  }

  /**
   * Copies the printer fields into the record type DiscoveryService takes; a null printer gives
   * null.
   */
  private XeroxLocalDeviceInfo toDeviceInfo(Printer printer) {
    if (printer == null) {
      return null;
    }
    XeroxLocalDeviceInfo XeroxLocalDeviceInfo = new XeroxLocalDeviceInfo();
    XeroxLocalDeviceInfo.PrinterAddress = printer.address.getHostAddress();
    XeroxLocalDeviceInfo.DeviceName = printer.deviceName;
    XeroxLocalDeviceInfo.ModelNumber = printer.modelNumber;
    XeroxLocalDeviceInfo.ServiceName = printer.serviceName;
    XeroxLocalDeviceInfo.IppPort = printer.ippPort;
    XeroxLocalDeviceInfo.ResourcePath = printer.resourcePath;
    XeroxLocalDeviceInfo.SupportedPDLs = printer.supportedPdls;
    return XeroxLocalDeviceInfo;
  }


  private void stopAfterError() {
    // Only the current run may mark failure, so an I/O error on a superseded thread neither
    // reports failure nor stops the newer run.
    if (isCurrentRun()) {

      this.failed = true;
      stopDiscovery();
    }
  }

  private Printer[] parsePacket(DatagramPacket packet) {
    List<Printer> printers = new ArrayList();
    // Returns null rather than an empty array once discovery has stopped; handlePacket treats both
    // as nothing found.
    if (!isDiscovering()) {
      return null;
    }
    try {
      DnsMessage mdnspacket = new DnsMessageParser().parse(packet);
      // Each payload becomes a PrinterRecord; records that are printers and accept one of the PDLs
      // are kept, the rest are only logged.
      for (KeyedPayload payload : new RecordExtractor().extractRecords(mdnspacket)) {
        String serviceName = payload.getPrimaryKey().toString();
        int ttl = payload.getFlags();
        PrinterRecord printerRecord = new PrinterRecord(payload);

        if(printerRecord.isPrinter()) {

          boolean supportsPDLs = printerRecord.supportsPdl(supportedPdls());
          Printer jPrinter = toPrinter(printerRecord, serviceName, ttl);

          String PDLStatus;

          if (supportsPDLs) {
            printers.add(jPrinter);
            PDLStatus = String.format("\n %s supports pdl ", serviceName);

          } else {
            PDLStatus = String.format("\n %s DOES NOT support pdls ", serviceName);
          }

          String logMsg = String.format("mDNS:: Printer IP: %s,Vendor: %s, pdlSupport: %s,Model: %s", jPrinter.address.getHostAddress(), jPrinter.vendor, supportsPDLs, jPrinter.modelNumber);
          logMsg+=PDLStatus;
          Log.i(logTag,logMsg);

        }
      }
    } catch (Exception e) {
      // An exception ends the loop but keeps the printers collected before it.
      Log.e(logTag, "parseDatagramPacket: ", e);
    }
    return (Printer[]) printers.toArray(new Printer[printers.size()]);
  }

  private boolean handlePacket(DatagramPacket packet) {
    boolean foundPrinter = false;
    if (isDiscovering()) {
      Printer[] printers = parsePacket(packet);
      if (printers != null) {
        for (Printer printer : printers) {
          XeroxLocalDeviceInfo xeroxLocalDeviceInfo = toDeviceInfo(printer);
          foundPrinter = true;

          reportPrinter(xeroxLocalDeviceInfo);

        }
      }
    }
    return foundPrinter;
  }

  private void closeSocket(MulticastSocket socket) {
    if (!(socket == null || socket.isClosed())) {
      socket.close();
    }
  }

  private void sendQueries(MulticastSocket socket) throws IOException {
      if(!ippOnly) {
        socket.send(new DatagramPacket(ippQuery, ippQuery.length, InetAddress.getByName("224.0.0.251"), 5353));
      }
    socket.send(new DatagramPacket(ippsQuery, ippsQuery.length, InetAddress.getByName("224.0.0.251"), 5353));
  }

  private void startJmdns(boolean ippOnly) {
    // The previous instance is stopped only by clearing its flag; its thread notices within a
    // second and tears itself down while the new instance starts on its own.
    JmdnsDiscovery jmdnsDiscovery = this.jmdnsDiscovery;

    if(jmdnsDiscovery != null)
    {jmdnsDiscovery.setDiscovering(false);
        this.jmdnsDiscovery = null;
    }

    this.jmdnsDiscovery = new JmdnsDiscovery();

    this.jmdnsDiscovery.startJmdns(discoveryService,this,ippOnly);

  }

  @Override
  public void onPrinterFound(Printer printer){
      if (printer != null) {
          XeroxLocalDeviceInfo xeroxLocalDeviceInfo = toDeviceInfo(printer);
          reportPrinter(xeroxLocalDeviceInfo);
        }
    }
  @Override
  public boolean isDiscovering() {
    return this.discovering;
  }

  private boolean isCurrentRun() {
    return isDiscovering() && Thread.currentThread() == discoveryThread;
  }

  @Override
  public void run() {
    MulticastSocket mcSocket = null;
    // Zero forces socket creation and query sending on the first pass.
    long queryResentTime = 0;
    long QUERY_RESEND_INTERVAL_MSECS = 2000;
    int SOCKET_TIMEOUT_MSECS = 4000;
    DatagramPacket packet = new DatagramPacket(new byte[buffer.length], buffer.length);

    Log.e(logTag,"run: starting new discovery");
    startJmdns(ippOnly);

    while (isCurrentRun()) {
      try {
        long currentTime = System.currentTimeMillis();
        // After the two-second interval, or when the socket is missing or closed, the socket is
        // replaced and the queries resent; since receive may block up to four seconds, queries go
        // out between two and about four seconds apart on a quiet network.
        if (currentTime > queryResentTime || mcSocket == null || mcSocket.isClosed()) {
          closeSocket(mcSocket);
          mcSocket = createSocket();
          sendQueries(mcSocket);
          queryResentTime = currentTime + QUERY_RESEND_INTERVAL_MSECS;
          mcSocket.setSoTimeout(SOCKET_TIMEOUT_MSECS);
        }
        mcSocket.receive(packet);
        // Rechecks after the blocking receive so a packet arriving after stop, or after a newer
        // run took over, is not reported.
        if (isCurrentRun()) {
          handlePacket(packet);
          // receive shrinks the packet length to each datagram's size; resetting it lets the next
          // datagram use the whole buffer.
          packet.setLength(buffer.length);
        } else {
          break;
        }
      } catch (SocketTimeoutException e) {
        Log.e(logTag, "run: SocketTimeoutException" );
        continue;
      } catch (IOException e) {
        stopAfterError();
        continue;
      }
    }
    closeSocket(mcSocket);

    // Reset after the report so a later run does not report this failure again.
    if (this.failed) {
      this.discoveryService.mDnsDiscoveryFailed();
      this.failed = false;
    }
    // Only a thread that is still the recorded one stops the jmDNS session, so an older run ending
    // does not cancel the session a newer run started.
    if(jmdnsDiscovery != null && Thread.currentThread() == discoveryThread) {jmdnsDiscovery.setDiscovering(false);}
  }

  @Override
  public void startDiscovery(boolean ippOnly) {
      // The flag is set before start so the new thread's first isCurrentRun check passes, while
      // any older thread sees the replaced discoveryThread and leaves.
      this.ippOnly = ippOnly;
    this.discovering = true;
    this.discoveryThread = new Thread(this);
    this.discoveryThread.start();
  }

  @Override
  public void stopDiscovery() {
    // Stopping only clears flags: this loop exits after its current receive returns, the jmDNS
    // thread within a second.
    if(jmdnsDiscovery != null)
    {
      jmdnsDiscovery.setDiscovering(false);
    }
    this.discovering = false;
  }
}
