/*
 * Decodes a binary IPP response into flat and nested ResponseAttribute lists and stores them on
 * the IPPRequest that was sent, together with the status code and request id. ParseResponse reads
 * the header, then hands each attribute group to ReadAttributes, which reads tag, name and value
 * fields through GetData and recurses into collections. Operation attributes, job and printer
 * attributes, and unsupported attributes go into three separate lists. Read failures are tracked
 * in the instance flag mReadFailed, which ParseResponse resets before parsing and checks
 * afterwards. The filled request is then passed to IPPResponseProcessor unless an exception is
 * thrown first.
 */
package com.cymelia.ippclient.coreIPP;

import android.content.Context;
import android.util.Log;

import com.cymelia.ippclient.IPPService;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;
import com.cymelia.ippclient.dataTypes.internal.ResponseAttribute;
import com.cymelia.ippclient.http.HttpManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IPPResponseParser {
    
    private static final String TAG = "IPPResponseParser";
    
    /**
     * One processor per parser, created in the constructor and reused for every ParseResponse
     * call.
     */
    private IPPResponseProcessor mResponseProcessor = null;
    
    /**
     * Set by GetData on any read exception. ParseResponse clears it at the start of a parse and
     * turns it into a parse error at the end, so it covers every read of one response.
     */
    private boolean mReadFailed = false;
    
    public IPPResponseParser() {
        mResponseProcessor = new IPPResponseProcessor();
    }
    
    /* private methods (IPP) */
    private void DebugOutput(byte[] version, byte[] operation, byte[] sequence, List<ResponseAttribute> requestAttributes, List<ResponseAttribute> dev1, List<ResponseAttribute> dev2) {
        
        // The operation bytes are logged as the status code, since a response header carries the
        // status code in that position.
        Log.i(TAG, "   Version = " + (int) version[0] + "." + (int) version[1]);
        int temp = convertByteArrayToInt(operation);
        Log.i(TAG, "   StatusCode = " + temp);
        temp = convertByteArrayToInt(sequence);
        Log.i(TAG, "   RequestId = " + temp);
        
        Log.i(TAG, "Operation Attributes:");
        WriteAttributes(requestAttributes, 1);
        Log.i(TAG, "Job or Device Attributes:");
        WriteAttributes(dev1, 1);
        Log.i(TAG, "Unsupported Attributes:");
        WriteAttributes(dev2, 1);
        
    }
    
    /**
     * Linear search that returns the first attribute whose key equals the given key, or null when
     * none does. ReadAttributes keeps keys unique within each list by merging repeats, so the
     * first match is the only one.
     */
    private ResponseAttribute FindItem(String key, List<ResponseAttribute> la) {
        for (ResponseAttribute ra : la) if (ra.key.equals(key)) return ra;
        return null;
    }
    
    /**
     * Reads a two-byte name length and then that many bytes. A zero length, which IPP uses for
     * additional values of the same attribute, returns null, as does a read failure, so the caller
     * keeps the previous name.
     */
    private String GetAttributeName(InputStream responseStream) {
        try {
            byte[] intValue = null;
            intValue = GetData(responseStream, 2);
            short length = ByteUtilities.GetShort(intValue);
            if (length > 0) {
                byte[] strValue = GetData(responseStream, length);
                return new String(strValue);
            }
        } catch (Exception ie) {
            Log.e(TAG, "GetAttributeName: ", ie);
        }
        return null;
    }
    
    /**
     * Reads a two-byte value length and the value bytes, then renders them as text according to
     * the value tag in type[0]; unknown tags fall back to the raw bytes as a string. A zero length
     * or a read failure returns null.
     */
    private String GetAttributeValue(InputStream responseStream, byte[] type) {
        try {
            byte[] intValue = GetData(responseStream, 2);
            short length = ByteUtilities.GetShort(intValue);
            if (length > 0) {
                byte[] strValue = GetData(responseStream, length);
                if (type[0] == 51) // rangeOfInteger
                    return ParseTwoInts(strValue, ",");
                else if (type[0] == 33) // integer
                    return String.valueOf(ByteUtilities.GetInt(strValue));
                else if (type[0] == 34) // boolean
                    return ParseBoolean(strValue);
                else if (type[0] == 35) // enum
                    return String.valueOf(ByteUtilities.GetInt(strValue));
                else if (type[0] == 50) // resolution
                    return ParseTwoInts(strValue, "x");
                else if (type[0] == 53) { // textWithLanguage
                    return ParseStringWithLanguage(strValue);
                } else if (type[0] == 54) // nameWithLanguage
                    return ParseStringWithLanguage(strValue);
                else if (type[0] == 49) // dateTime
                    return String.valueOf((int) ByteUtilities.GetShort(strValue)) + "-" + (int) strValue[2] + "-" + (int) strValue[3] + "," + (int) strValue[4] + ":" + (int) strValue[5] + ":" + (int) strValue[6] + "." + (int) strValue[7] + "," + (char) strValue[8] + (int) strValue[9] + ":" + (int) strValue[10];
                else if (type[0] == 70) // uriScheme
                    return new String(strValue);
                else return new String(strValue);
            }
        } catch (Exception ie) {
            Log.e(TAG, "GetAttributeValue: ", ie);
            
        }
        return null;
    }
    
    /**
     * Fills a buffer of exactly length bytes, looping on partial reads and waiting 50 ms between
     * them; for example, a 4-byte request answered with 3 bytes and then 1 byte takes two reads.
     * At end of stream the buffer is returned as it is, with unread bytes left at zero; callers
     * read a zero tag, and the attribute loops stop on it. An exception, including an interrupted
     * sleep, sets mReadFailed and returns the partial buffer.
     */
    private byte[] GetData(InputStream responseStream, int length) {
        byte[] intValue = new byte[length];
        int offsetPos = 0;
        int bytesRead = 0;
        int remaining = length;
        try {
            do {
                int count = responseStream.read(intValue, offsetPos, remaining);
                if (count <= -1) return intValue;
                bytesRead += count;
                if (bytesRead < length) {
                    remaining = length - bytesRead;
                    Thread.sleep(50);
                    offsetPos = bytesRead;
                }
            } while (bytesRead < length);
            
        } catch (Exception ie) {
            Log.e(TAG, "GetData: ", ie);
            mReadFailed = true;
            
        }
        return intValue;
    }
    
    /**
     * Three spaces per nesting level for indented log output.
     */
    private String GetSpacingString(int level) {
        String strSpacing = "";
        
        for (int i = 0; i < level; i++) strSpacing += "   ";
        
        return strSpacing;
    }
    
    /**
     * Only a first byte of exactly 1 gives true; 0 or any other value gives false.
     */
    private String ParseBoolean(byte[] strValue) {
        // Strict test to understand if it is in its true or false equivalent.
        if (strValue[0] == 1) return "true";
        return "false";
    }
    
    /**
     * Splits a with-language value into "[language]text". The value is laid out as a two-byte
     * language length, the language, a two-byte text length and the text; for example, language en
     * and text Ready become [en]Ready. Both lengths are read as signed shorts and used directly as
     * copy sizes.
     */
    private String ParseStringWithLanguage(byte[] strValue) {
        
        byte[] lengthBytes = new byte[2];
        System.arraycopy(strValue, 0, lengthBytes, 0, 2);
        short length = ByteUtilities.GetShort(lengthBytes);
        
        byte[] dataBytes = new byte[length];
        System.arraycopy(strValue, 2, dataBytes, 0, length);
        
        String result = "[" + new String(dataBytes) + "]";
        
        byte[] lengthBytes2 = new byte[2];
        System.arraycopy(strValue, 2 + length, lengthBytes2, 0, 2);
        short length2 = ByteUtilities.GetShort(lengthBytes2);
        
        byte[] dataBytes2 = new byte[length2];
        System.arraycopy(strValue, 4 + length, dataBytes2, 0, length2);
        
        result += new String(dataBytes2);
        
        return result;
        
    }
    
    /**
     * Reads two four-byte integers from the first eight bytes and joins them with sep; a
     * resolution of 600 by 600 gives 600x600, and a range from 1 to 99 gives 1,99.
     */
    private String ParseTwoInts(byte[] strValue, String sep) {
        byte[] intValue1 = new byte[4];
        byte[] intValue2 = new byte[4];
        System.arraycopy(strValue, 0, intValue1, 0, 4);
        System.arraycopy(strValue, 4, intValue2, 0, 4);
        int x = ByteUtilities.GetInt(intValue1);
        int y = ByteUtilities.GetInt(intValue2);
        return String.valueOf(x) + sep + String.valueOf(y);
    }
    
    /**
     * Reads attributes into the given list until a tag below 16 (a group or end tag) or the
     * end-collection tag 0x37 appears, and returns that tag so the caller can dispatch the next
     * group. A repeated name is merged: the first value is stored as a plain attribute, the second
     * replaces it with a 1SetOf holding both, and later values are appended to that set. For
     * example, sides=one-sided followed by a nameless value two-sided gives one 1SetOf sides entry
     * with two subitems.
     */
    private byte[] ReadAttributes(InputStream responseStream, List<ResponseAttribute> attributes) {
        byte[] intType = null;
        String strKey = null;
        
        try {
            
            intType = GetData(responseStream, 1);
            
            // Keep processing attributes until a group tag (< 0x10) or the end of a collection (0x37)
            while (intType[0] >= 16 && intType[0] != 0x37) {
                
                // Null delimiter (memberAttrName)
                if (intType[0] == 74) GetData(responseStream, 2);
                
                // Extract the name of new attribute or item
                String name = GetAttributeName(responseStream);
                // For a member attribute (tag 74), the bytes read here are its value field, which
                // holds the member's name, so strKey becomes that member name. Otherwise a
                // zero-length name keeps the previous key, so additional values join the same
                // attribute.
                if (name != null) strKey = name;
                
                // Null delimiter
                if (intType[0] == 74) {
                    // For a member attribute, the next tag is the member value's real type,
                    // followed by its zero-length name; that name is skipped so the value read
                    // below uses the correct tag.
                    intType = GetData(responseStream, 1);
                    GetData(responseStream, 2);
                }
                
                // Start of a collection
                if (intType[0] == 52) {
                    
                    // Skips the begin-collection value length so the nested call starts at the
                    // first member tag.
                    GetData(responseStream, 2);
                    
                    // Check if the attribute already exists 
                    // => if not : create a new attribute and add items as subitems
                    // => if yes : check if "is1SetOf"
                    //         - is "1SetOf" : add items as subitems
                    //         - non "1SetOf" : create a new "1SetOf" attribute,
                    //           move the existing attribute as subitem, and add new
                    //           items as another subitem
                    ResponseAttribute ra = FindItem(strKey, attributes);
                    if (ra == null) // No corresponding attributes
                    {
                        List<ResponseAttribute> subitems = new ArrayList<ResponseAttribute>();
                        // The nested call consumes members up to the end-collection tag; its
                        // returned tag is not used, because the end-collection name and value
                        // lengths are skipped after the merge.
                        ReadAttributes(responseStream, subitems); // ResponseAttributes + SubAttributes
                        ResponseAttribute ra1 = new ResponseAttribute();
                        ra1.isCollection = true;
                        ra1.key = strKey;
                        ra1.subItems = subitems;
                        attributes.add(ra1);
                    } else if (ra.is1SetOf) {
                        List<ResponseAttribute> subitems = new ArrayList<ResponseAttribute>();
                        ReadAttributes(responseStream, subitems); // ResponseAttributes + SubAttributes
                        ResponseAttribute ra1 = new ResponseAttribute();
                        ra1.isCollection = true;
                        ra1.key = strKey;
                        ra1.subItems = subitems;
                        ra.subItems.add(ra1);
                    } else {
                        ResponseAttribute raset = new ResponseAttribute();
                        raset.is1SetOf = true;
                        raset.isCollection = true;
                        raset.key = strKey;
                        raset.subItems = new ArrayList<ResponseAttribute>();
                        raset.subItems.add(ra);
                        // The existing entry is removed and the new set appended, so a merged
                        // attribute moves to the end of the list.
                        attributes.remove(ra);
                        List<ResponseAttribute> subitems = new ArrayList<ResponseAttribute>();
                        ReadAttributes(responseStream, subitems); // ResponseAttributes + SubAttributes
                        ResponseAttribute ra1 = new ResponseAttribute();
                        ra1.isCollection = true;
                        ra1.key = strKey;
                        ra1.subItems = subitems;
                        raset.subItems.add(ra1);
                        attributes.add(raset); // RAset is a list of RA items
                    }
                    GetData(responseStream, 2); // Null delimiter
                    GetData(responseStream, 2); // Value length
                }
                // Non collection
                else {
                    // val is null for a zero-length value, such as an out-of-band tag, and is
                    // stored as null.
                    String val = GetAttributeValue(responseStream, intType);
                    
                    // Same as above
                    ResponseAttribute ra = FindItem(strKey, attributes);
                    if (ra == null) {
                        ResponseAttribute ra1 = new ResponseAttribute();
                        ra1.key = strKey;
                        ra1.value = val;
                        // Range values are flagged because their text is the comma-joined pair
                        // built by ParseTwoInts.
                        if (intType[0] == 51)
                            ra1.isRangeOfInt = true;
                        attributes.add(ra1);
                    } else if (ra.is1SetOf) {
                        ResponseAttribute rs = new ResponseAttribute();
                        rs.key = strKey;
                        rs.value = val;
                        if (intType[0] == 51)
                            rs.isRangeOfInt = true;
                        ra.subItems.add(rs);
                    } else {
                        ResponseAttribute raset = new ResponseAttribute();
                        raset.is1SetOf = true;
                        raset.key = strKey;
                        raset.subItems = new ArrayList<ResponseAttribute>();
                        raset.subItems.add(ra);
                        attributes.remove(ra);
                        ResponseAttribute ra1 = new ResponseAttribute();
                        ra1.key = strKey;
                        ra1.value = val;
                        if (intType[0] == 51)
                            ra1.isRangeOfInt = true;
                        raset.subItems.add(ra1);
                        attributes.add(raset); // RAset is a list of RA items
                    }
                }
                // This next tag decides whether the loop continues; at end of stream it reads as
                // 0, which ends the loop.
                intType = GetData(responseStream, 1);
            }
        } catch (Exception ie) {
            Log.e(TAG, "ReadAttributes: ", ie);
        }
        return intType;
    }
    
    /**
     * Logs each attribute indented three spaces per level, recursing into collections and 1SetOf
     * sets. The collection flag is checked first, so a set of collections is labelled as a
     * collection.
     */
    private void WriteAttributes(List<ResponseAttribute> dev1, int level) {
        for (ResponseAttribute ra : dev1) {
            if (ra.isCollection) {
                Log.i(TAG, GetSpacingString(level) + "[Collection]" + ra.key);
                WriteAttributes(ra.subItems, level + 1);
            } else if (ra.is1SetOf) {
                Log.i(TAG, GetSpacingString(level) + "[1SetOf]" + ra.key);
                WriteAttributes(ra.subItems, level + 1);
            } else
                // print the name and value
                Log.i(TAG, GetSpacingString(level) + ra.key + " = " + ra.value);
        }
    }
    
    /**
     * Combines the bytes big-endian as unsigned values; for example, {0x04, 0x00} gives 1024. Four
     * bytes fill the whole int, so a first byte of 0x80 or more gives a negative result.
     */
    private int convertByteArrayToInt(byte[] limit) {
        int result = 0;
        for (int i = 0; i < limit.length; i++) result = (result << 8) | (limit[i] & 0xFF);
        return result;
    }
    
    /**
     * Returns the device name of the printer info, or null if none is known.
     */
    private String getDeviceName(IPPService.IPPCommunication.IPPComInfo comInfo) {
        String deviceName = null;
        if (comInfo != null && comInfo.printerInfo != null)
            deviceName = comInfo.printerInfo.DeviceName;
        return deviceName;
    }
    
    /* public methods (IPP) */
    // comInfo and the device flags are passed through to the IPPResponseProcessor
    
    public IPPRequest ParseResponse(Context androidContext, short IPPOperation, IPPRequest ippRequest, InputStream resp, IPPService.IPPCommunication.IPPComInfo comInfo, boolean isXeroxUCDevice, boolean isIPPPrintDirect, HttpManager httpManager) {
        try {
            if (resp != null) {
                // Per-call state is reset so a failure in a previous response does not mark this
                // one.
                ippRequest.ParseError = false;
                mReadFailed = false;
                List<ResponseAttribute> responseAttributes = new ArrayList<ResponseAttribute>();
                List<ResponseAttribute> additionalAttributes = new ArrayList<ResponseAttribute>();
                List<ResponseAttribute> unsupportedAttributes = new ArrayList<ResponseAttribute>();
                
                // version
                byte[] version = GetData(resp, 2);
                // statuscode
                byte[] statusCode = GetData(resp, 2);
                // RequestId
                byte[] requestId = GetData(resp, 4);
                // first group tag
                byte[] attributeType = GetData(resp, 1);
                
                // Group tags: 1 = operation, 2 = job, 4 = printer, 5 = unsupported
                while (attributeType[0] == 1
                    || attributeType[0] == 2
                    || attributeType[0] == 4
                    || attributeType[0] == 5) {
                    // Each ReadAttributes call returns the tag that ended its group, which drives
                    // the next iteration. Job and printer groups share one list. The loop stops on
                    // end tag 3, on 0 from a short stream, or on any other tag.
                    if (attributeType[0] == 1) {
                        attributeType = ReadAttributes(resp, responseAttributes);
                    } else if (attributeType[0] == 2) {
                        attributeType = ReadAttributes(resp, additionalAttributes);
                    } else if (attributeType[0] == 4) {
                        attributeType = ReadAttributes(resp, additionalAttributes);
                    } else if (attributeType[0] == 5) {
                        attributeType = ReadAttributes(resp, unsupportedAttributes);
                    }
                }
                // The lists are stored even when reading failed, so the request holds whatever was
                // parsed.
                ippRequest.OperationAttributes = responseAttributes;
                ippRequest.AdditionalAttributes = additionalAttributes;
                ippRequest.UnsupportedAttributes = unsupportedAttributes;
                // For example, status bytes {0x00, 0x00} give 0, and request id bytes {0, 0, 0, 7}
                // give 7, which can be compared with the id the request builder stored.
                ippRequest.StatusCode = convertByteArrayToInt(statusCode);
                ippRequest.RequestId = convertByteArrayToInt(requestId);
                // A response with fewer than two operation attributes gets status 1001 in place of
                // the decoded code.
                if (ippRequest.OperationAttributes.size() < 2) {
                    ippRequest.StatusCode = 1001;
                }
                // Any read exception during parsing also forces status 1001 and marks the parse as
                // failed.
                if (mReadFailed) {
                    ippRequest.ParseError = true;
                    ippRequest.StatusCode = 1001;
                }
            } else {
                // A null stream is treated as a parse error with status 1001, and processing still
                // continues below.
                ippRequest.ParseError = true;
                ippRequest.StatusCode = 1001;
            }
            // Runs for parsed responses and for a null stream alike, receiving the raw stream
            // along with the filled request.
            mResponseProcessor.processResponse(androidContext, IPPOperation, ippRequest, resp, comInfo, isXeroxUCDevice, isIPPPrintDirect, httpManager);
            
        }
        //We failed to parse the response buffer
        catch (Exception ex) {
            ex.printStackTrace();
            ippRequest.ParseError = true;
            // Only operation 11 reports the failure to the handler, passing no attributes, the IP
            // address, the device name and status 1001; comInfo must be non-null here because
            // ipAddr is read from it directly.
            if (IPPOperation == 11) {
                IPPService.notifyHandlerOfDeviceAttributes(null, comInfo.ipAddr, getDeviceName(comInfo), 1001);
            }
        }
        return ippRequest;
    }
}
