/*
 * Sixteen-bit IPP operation-id constants, typed short to match the two-byte operation field in an
 * IPP request header.
 */
package com.cymelia.ippclient.dataTypes.internal;

public class Operation
{
	/**
	 * Every value here is at most 0x004A, so each fits in a short without sign issues.
	 */
	public static final short PrintJob = 0x0002;
	public static final short PrintUri = 0x0003;
	public static final short ValidateJob = 0x0004;
	public static final short CreateJob = 0x0005;
	public static final short SendDocument = 0x0006;
	public static final short SendUri = 0x0007;
	public static final short CancelJob = 0x0008;
	public static final short GetJobAttributes = 0x0009;
	public static final short GetJobs = 0x000A;
	public static final short GetPrinterAttributes = 0x000B;
	public static final short HoldJob = 0x000C;
	public static final short ReleaseJob = 0x000D;
	public static final short RestartJob = 0x000E;
	public static final short PausePrinter = 0x0010;
	public static final short ResumePrinter = 0x0011;
	public static final short PurgeJobs = 0x0012;
	public static final short SetPrinterAttributes = 0x0013;
	public static final short SetJobAttributes = 0x0014;
	/**
	 * Not in numeric order: GetDocumentAttributes (0x0034) follows GetDocuments (0x0035), so
	 * compare hex values rather than position when adding or checking a code.
	 */
	public static final short GetDocuments = 0x0035;
	public static final short GetDocumentAttributes = 0x0034;
	public static final short SetDocumentAttributes = 0x0037;
	public static final short CancelJobs = 0x0038;
	public static final short CancelMyJobs = 0x0039;
	public static final short ResubmitJob = 0x003A;
	public static final short CloseJob = 0x003B;
	public static final short IdentifyPrinter = 0x003C;
	public static final short ValidateDocument = 0x003D;
	/**
	 * The 0x0022–0x0026, 0x0029–0x002B and 0x002D–0x0030 groups appear after 0x003D, so the list
	 * is not sorted overall.
	 */
	public static final short EnablePrinter = 0x0022;
	public static final short DisablePrinter = 0x0023;
	public static final short PausePrinterAfterCurrentJob = 0x0024;
	public static final short HoldNewJobs = 0x0025;
	public static final short ReleaseHeldNewJobs = 0x0026;
	public static final short CancelCurrentJob = 0x002D;
	public static final short SuspendCurrentJob = 0x002E;
	public static final short ResumeJob = 0x002F;
	public static final short PromoteJob = 0x0030;
	/**
	 * 0x004A is the largest code here, listed between two lower groups.
	 */
	public static final short GetNextDocumentImages = 0x004A;
	public static final short RestartPrinter = 0x0029;
	public static final short ShutdownPrinter = 0x002A;
	public static final short StartupPrinter = 0x002B;
}
