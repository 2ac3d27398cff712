/*
 * Enumerates option constants, each paired with a label and a numeric code. fromCode maps a number
 * back to its constant, and toString prints the constant's name with its code, for example "LLQ
 * index 1".
 */
package com.cymelia.mobileprint;

public enum EdnsOptionCode
{
  Unknown("Unknown", 65535),
  LLQ("LLQ", 1),
  UL("UL", 2),
  NSID("NSID", 3),
  Owner("Owner", 4);
  
  private final int code;
  private final String label;
  
  private EdnsOptionCode(String label, int i)
  {
    this.label = label;
    this.code = i;
  }
  
  public int getCode()
  {
    return this.code;
  }
  
  @Override
  public String toString()
  {
    return this.name() + " index " + this.getCode();
  }
  
  /**
   * Scans values() in declaration order. A code with no match, such as 7, falls back to Unknown,
   * which itself carries 65535.
   */
  public static EdnsOptionCode fromCode(int code)
  {
    for(EdnsOptionCode option : values())
    {
      if(option.code == code)
      {
        return option;
      }
    }
    return EdnsOptionCode.Unknown;
  }
}
