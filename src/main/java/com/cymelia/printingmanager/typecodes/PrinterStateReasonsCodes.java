/*
 * Defines state-reason keywords as string constants, so status values can be compared against a
 * fixed set instead of ad hoc literals. Each constant is an independent value: nothing groups
 * them, validates them or maps them to numbers, and their declaration order carries no meaning.
 * Many values begin with "job-" even though every constant name begins with
 * PRINTER_STATE_REASONS_, so choose a constant by its value, not by how its name reads.
 */
package com.cymelia.printingmanager.typecodes;

/**
 * Only static constants; nothing needs an instance to read them.
 */
public class PrinterStateReasonsCodes {

    /**
     * "none" is the only value in this class without a hyphen.
     */
    public final static String PRINTER_STATE_REASONS_NONE = "none";
    /**
     * Despite the PRINTER_SUSPENDED name, the value is "job-suspended", and the next constant's
     * value is "job-suspending"; "job-suspended" is also a prefix of the three job-suspended-by-*
     * values below.
     */
    public final static String PRINTER_STATE_REASONS_PRINTER_SUSPENDED = "job-suspended";
    public final static String PRINTER_STATE_REASONS_PRINTER_SUSPENDING = "job-suspending";
    public final static String PRINTER_STATE_REASONS_SERVICE_OFF_LINE = "service-off-line";
    public final static String PRINTER_STATE_REASONS_JOB_INCOMING = "job-incoming";
    public final static String PRINTER_STATE_REASONS_PROOF_PRINT_WAIT = "proof-print-wait";
    public final static String PRINTER_STATE_REASONS_JOB_SPOOLING = "job-spooling";
    public final static String PRINTER_STATE_REASONS_JOB_STREAMING = "job-streaming";
    public final static String PRINTER_STATE_REASONS_JOB_PASSWORD_WAIT = "job-password-wait";
    /**
     * The job-suspended-by-* values for user, system and operator all start with "job-suspended",
     * so a startsWith or contains test on PRINTER_STATE_REASONS_PRINTER_SUSPENDED would match them
     * too; use equals when one exact reason is meant.
     */
    public final static String PRINTER_STATE_REASONS_JOB_SUSPENDED_BY_USER = "job-suspended-by-user";
    public final static String PRINTER_STATE_REASONS_JOB_DATA_INSUFFICIENT = "job-data-insufficient";
    public final static String PRINTER_STATE_REASONS_JOB_SUSPENDED_BY_SYSTEM = "job-suspended-by-system";
    public final static String PRINTER_STATE_REASONS_JOB_SUSPENDED_BY_OPERATOR = "job-suspended-by-operator";
    /**
     * Three completion outcomes share the "job-completed-" prefix and differ only in the suffix:
     * successfully, with-warnings or with-errors.
     */
    public final static String PRINTER_STATE_REASONS_JOB_COMPLETED_SUCCESSFULLY = "job-completed-successfully";
    public final static String PRINTER_STATE_REASONS_JOB_COMPLETED_WITH_WARNINGS = "job-completed-with-warnings";
    public final static String PRINTER_STATE_REASONS_JOB_COMPLETED_WITH_ERRORS = "job-completed-with-errors";
    /**
     * Cancellation reasons are split by who canceled: user, operator or device.
     */
    public final static String PRINTER_STATE_REASONS_JOB_CANCELED_BY_USER = "job-canceled-by-user";
    public final static String PRINTER_STATE_REASONS_JOB_CANCELED_BY_OPERATOR = "job-canceled-by-operator";
    public final static String PRINTER_STATE_REASONS_JOB_CANCELED_AT_DEVICE = "job-canceled-at-device";
    public final static String PRINTER_STATE_REASONS_ABORTED_BY_SYSTEM = "aborted-by-system";
    public final static String PRINTER_STATE_REASONS_RESOURCES_ARE_NOT_READY = "resources-are-not-ready";
    /**
     * "printer-stopped-partly" contains "printer-stopped", so a substring match on the next
     * constant's value also matches this one.
     */
    public final static String PRINTER_STATE_REASONS_PRINTER_STOPPED_PARTLY = "printer-stopped-partly";
    public final static String PRINTER_STATE_REASONS_PRINTER_STOPPED = "printer-stopped";
    public final static String PRINTER_STATE_REASONS_JOB_INTERPRETING = "job-interpreting";
    public final static String PRINTER_STATE_REASONS_DOCUMENT_ACCESS_ERROR = "document-access-error";
    public final static String PRINTER_STATE_REASONS_SUBMISSION_INTERRUPTED = "submission-interrupted";
    public final static String PRINTER_STATE_REASONS_JOB_RESTARTABLE = "job-restartable";
    /**
     * The constant name is spelled PASSWROD while its value reads "save-password-not-supplied";
     * code must refer to it by the name exactly as declared.
     */
    public final static String PRINTER_STATE_REASONS_SAVE_PASSWROD_NOT_SUPPLIED = "save-password-not-supplied";
    public final static String PRINTER_STATE_REASONS_SAVE_PASSWORD_MISMATCH = "save-password-mismatch";
    public final static String PRINTER_STATE_REASONS_JOB_SAVE_ERROR = "job-save-error";
    public final static String PRINTER_STATE_REASONS_JOB_SAVING = "job-saving";
    public final static String PRINTER_STATE_REASONS_JOB_HELD_ON_CREATE = "job-held-on-create";
    public final static String PRINTER_STATE_REASONS_JOB_HOLD_UNTIL_SPECIFIED = "job-hold-until-specified";
    public final static String PRINTER_STATE_REASONS_MANUAL_CHECK_REQUESTED = "manual-check-requested";
    public final static String PRINTER_STATE_REASONS_JOB_DIGITAL_SIGNATURE_WAIT = "job-digital-signature-wait";
    public final static String PRINTER_STATE_REASONS_JOB_PRINTING = "job-printing";
    /**
     * "job-queued" is a prefix of "job-queued-for-marker" two lines below, another pair that only
     * an equals check tells apart.
     */
    public final static String PRINTER_STATE_REASONS_JOB_QUEUED = "job-queued";
    public final static String PRINTER_STATE_REASONS_JOB_TRANSFORMING = "job-transforming";
    public final static String PRINTER_STATE_REASONS_JOB_QUEUED_FOR_MARKER = "job-queued-for-marker";
    public final static String PRINTER_STATE_REASONS_DIGITAL_SIGNATURE_TYPE_NOT_SUPPORTED = "digital-signature-type-not-supported";
    public final static String PRINTER_STATE_REASONS_CONTEXT_BASED_RESTRICTIONS_VIOLATED = "context-based-restrictions-violated";
    public final static String PRINTER_STATE_REASONS_DIGITAL_SIGNATURE_DID_NOT_VERIFY = "digital-signature-did-not-verify";
    public final static String PRINTER_STATE_REASONS_DOCUMENT_FORMAT_ERROR = "document-format-error";
    public final static String PRINTER_STATE_REASONS_COMPRESSION_ERROR = "compression-error";
    public final static String PRINTER_STATE_REASONS_UNSUPPORTED_COMPRESSION = "unsupported-compression";
    public final static String PRINTER_STATE_REASONS_UNSUPPORTED_DOCUMENT_FORMAT = "unsupported-document-format";
    /**
     * Differs from "resources-are-not-ready" only in its last word; the two are separate reasons.
     */
    public final static String PRINTER_STATE_REASONS_RESOURCES_ARE_NOT_SUPPORTED = "resources-are-not-supported";
    public final static String PRINTER_STATE_REASONS_JOB_OUTGOING = "job-outgoing";
    /**
     * The name is spelled PROCESSNIG; the value reads "processing-to-stop-point".
     */
    public final static String PRINTER_STATE_REASONS_PROCESSNIG_TO_STOP_POINT = "processing-to-stop-point";
    public final static String PRINTER_STATE_REASONS_JOB_SCHEDULING = "job-scheduling";
    public final static String PRINTER_STATE_REASONS_WARNINGS_DETECTED = "warnings-detected";
    public final static String PRINTER_STATE_REASONS_JOB_RESUMING = "job-resuming";
    public final static String PRINTER_STATE_REASONS_QUEUED_IN_DEVICE = "queued-in-device";

}
