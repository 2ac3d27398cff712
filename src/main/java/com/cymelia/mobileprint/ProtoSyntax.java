package com.cymelia.mobileprint;

/**
 * The proto language version a message was declared in.
 */
public enum ProtoSyntax {
  PROTO2,
  PROTO3
}
