package com.cymelia.mobileprint;

/**
 * Kinds of print-ticket attributes; a schema node's occurs names its own kind and maxOccurs the
 * kind of the node that holds it.
 */
public enum AttributeCategory {
    nullAttr,
    XPIF,
    XpifOperation,
    JobTemplate,
    ClientDefault,
    Copies,
    ColorEffectsType,
    DocumentName,
    Duplex,
    EmbedJobId,
    JObAccountingId,
    JobAccountingUserId,
    JobOriginatingUserName,
    UserId,
    MediaCol,
    MediaColor,
    MediaSize,
    MediaType,
    XDimension,
    YDimension,
    PageOrientation,
    PrintQualityMode,
    SecurePrintPasscode,
    SecurePrintPasscodeEncryption,
    SheetCollate,
    Stapling,
    StaplingVal
}
