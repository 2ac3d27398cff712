/*
 * Holds one print job's state in public fields: its names and user, its numeric state with reasons
 * and messages, its creation and completion times, the target printer, the descriptor of the
 * document to print and the settings to send. needsXCPTHeaders looks only at the settings'
 * attribute list. The copy constructor makes a new job whose object fields refer to the same
 * instances as the source.
 */
package com.cymelia.printingmanager.datatypes;

import android.os.ParcelFileDescriptor;

import com.cymelia.mobileprint.AttributeCategory;
import com.cymelia.mobileprint.AttributeEntry;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XeroxPrintJob {
    public String JobName;
    public String UserId;
    public String DocumentName;
    public String DocumentFormat;

    public long DatabaseId;
    public XeroxPrintJobInfo JobInfo;

    public int JobState;
    public List<String> JobStateReasons;
    public String JobStateMessage;
    public String JobMessagesFromOperator;
    public Date DateTimeAtCreation; // when the job was created

    public Date DateTimeAtCompleted;
    public XeroxLocalDeviceInfo PrinterInfo;

    public int DeviceJobId;
    public String TrackingCode;

    public ParcelFileDescriptor DocumentToPrint;
    public XeroxPrintSettings PrintSettings;

    /**
     * The empty reason list lets a job built here be passed to the copy constructor, which calls
     * size on the source's list.
     */
    public XeroxPrintJob () {
        JobStateReasons = new ArrayList<String>();
    }

    // True when the settings carry a secure print passcode
    public final boolean needsXCPTHeaders()
    {
        boolean RetVal = false;

        // The loop does not stop at the first match, and any passcode entry makes the result true.
        // setSecurePrintPasscode appends an entry only for a non-empty passcode, so an empty
        // passcode gives false. PrintSettings must be set before this is called.
        for (AttributeEntry Attr : PrintSettings.getAttrList())
        {
            if (Attr.category == AttributeCategory.SecurePrintPasscode)
            {
                RetVal = true;
            }
        }

        return (RetVal);
    }

    /**
     * Strings and numbers are copied as values. The Date, JobInfo, PrinterInfo, PrintSettings and
     * DocumentToPrint references are shared with the source, so a change made through one job
     * shows in the other.
     */
    public XeroxPrintJob (XeroxPrintJob pj) {
        JobName = pj.JobName;
        UserId = pj.UserId;
        DocumentName = pj.DocumentName;
        DocumentFormat = pj.DocumentFormat;
        DatabaseId = pj.DatabaseId;
        JobInfo = pj.JobInfo;
        JobState = pj.JobState;
        JobStateReasons = new ArrayList<String>();
        if (pj.JobStateReasons.size() > 0)
            JobStateReasons.add(pj.JobStateReasons.get(0)); // only the first reason is copied
        JobStateMessage = pj.JobStateMessage;
        JobMessagesFromOperator = pj.JobMessagesFromOperator;
        DateTimeAtCreation = pj.DateTimeAtCreation;
        DateTimeAtCompleted = pj.DateTimeAtCompleted;
        PrinterInfo = pj.PrinterInfo;
        DeviceJobId = pj.DeviceJobId;

        DocumentToPrint = pj.DocumentToPrint;
        PrintSettings = pj.PrintSettings;
        TrackingCode = pj.TrackingCode;
    }

}
