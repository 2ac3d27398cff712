/*
 * Payload holding text. The byte-array constructor decodes UTF-8 and then defers to the String
 * constructor.
 */
package com.cymelia.mobileprint;

import java.nio.charset.Charset;

public class StringPayload extends PayloadBase {
   private String text;

   public StringPayload(byte[] data) {
      this(new String(data, Charset.forName("UTF-8")));
   }

   public StringPayload(String data) {
      text = data;
   }
}
