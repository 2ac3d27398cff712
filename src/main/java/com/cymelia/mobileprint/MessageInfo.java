package com.cymelia.mobileprint;

/**
 * What a message's schema is built from: its syntax, wire format and default instance.
 */
interface MessageInfo {
  ProtoSyntax getSyntax();

  boolean isMessageSetWireFormat();

  PrintOptions getDefaultInstance();
}
