/*
 * Holds a message's default instance, an info string and an object table, and decodes integer
 * flags from the start of the info string. Flag bit 1 selects PROTO2 over PROTO3, and bit 2 marks
 * the message-set wire format. info must be non-empty, because charAt(0) is read unconditionally.
 */
package com.cymelia.mobileprint;

final class RawMessageInfo implements MessageInfo {
  private final PrintOptions defaultInstance;
  private final int flags;
  private final String info;
  private final Object[] objects;

  RawMessageInfo(PrintOptions defaultInstance, String info, Object[] objects) {
    this.defaultInstance = defaultInstance;
    this.info = info;
    this.objects = objects;
    char first = info.charAt(0);
    if (first < 55296) {
      this.flags = first;
      return;
    }
    // Larger flag values are spread over several chars, 13 bits each
    int value = first & 8191;
    int shift = 13;
    int position = 1;
    while (true) {
      int next = position + 1;
      char charAt = info.charAt(position);
      if (charAt >= 55296) {
        value |= (charAt & 8191) << shift;
        shift += 13;
        position = next;
      } else {
        this.flags = value | (charAt << shift);
        return;
      }
    }
  }

  @Override
  public boolean isMessageSetWireFormat() {
    return (this.flags & 2) == 2;
  }

  @Override
  public PrintOptions getDefaultInstance() {
    return this.defaultInstance;
  }

  Object[] getObjects() {
    return this.objects;
  }

  String getInfo() {
    return this.info;
  }

  @Override
  public ProtoSyntax getSyntax() {
    return (this.flags & 1) == 1 ? ProtoSyntax.PROTO2 : ProtoSyntax.PROTO3;
  }
}
