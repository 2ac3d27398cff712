/*
 * Serializes IPP attributes into the binary request body on mOutputStream, one attribute at a
 * time, in whatever order the caller invokes the writers. Each plain attribute is a value-tag
 * byte, a name length and name, then a value length and value; the public and protected Write*
 * methods choose the tag and delegate to a few private encoders. Collections are framed by a 0x34
 * begin entry and a 0x37 end entry, and each member is sent as a 0x4A member-name entry followed
 * by its value entry. Subclasses assign mIPPRequest and supply the operation attributes, and
 * writeStartTag must run first because it reads the request's charset and language.
 */
package com.cymelia.ippclient.coreIPP;

import com.cymelia.ippclient.dataTypes.external.IPPScanSettings;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;
import com.cymelia.printercapability.supporttype.IPPMedia;
import com.cymelia.printercapability.supporttype.IPPResolution;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public abstract class IPPAttributesBuilderBase {

    //region Member Variables
    IPPRequest mIPPRequest;
    /**
     * Every byte goes straight to this stream. This class never flushes or closes it, so the
     * caller owns its lifecycle.
     */
    OutputStream mOutputStream;
    //endregion

    //region Constructor
    IPPAttributesBuilderBase(OutputStream stream) {
        // mIPPRequest is not set here. Each subclass constructor assigns it, and writeStartTag
        // dereferences it.
        this.mOutputStream = stream;
    }
    //endregion

    //region Private Helper Methods
    private void Write1SetOfStringAttribute(String name, List<String> values, byte tag) throws IOException {

        // Names are UTF-8 encoded, and their length is counted in bytes rather than chars.
        byte[] nameBytes = name.getBytes("UTF-8");
        mOutputStream.write(tag);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        // Only the first value carries the name. Each later value repeats the tag with a zero name
        // length, which IPP reads as another value of the same attribute. For example, keywords
        // [a, b] give tag, name, 1, a, then tag, 0, 1, b. An empty list writes only the tag and
        // the name.
        for (int index = 0; index < values.size(); index++) {
            if (index > 0) {
                mOutputStream.write(tag);
                mOutputStream.write(ByteUtilities.GetShort(0));
            }

            // Each value carries its own UTF-8 byte length, so a value like "é" counts 2, not 1.
            byte[] charsetBytes = values.get(index).getBytes("UTF-8");
            mOutputStream.write(ByteUtilities.GetShort(charsetBytes.length));
            mOutputStream.write(charsetBytes);
        }
    }

    private void Write1SetofIntAttribute(String name, List<Integer> values, byte tag) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(tag);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        // Repeats values the same way as the string set, with a value length of 4 for each
        // four-byte integer.
        for (int index = 0; index < values.size(); index++) {
            if (index > 0) {
                mOutputStream.write(tag);
                mOutputStream.write(ByteUtilities.GetShort(0));
            }

            // A null element in the list throws NullPointerException when it is unboxed here.
            int value = values.get(index);

            mOutputStream.write(ByteUtilities.GetShort(4));
            mOutputStream.write(ByteUtilities.GetInt(value));
        }
    }

    /**
     * Writes only the settings fields that are non-null, in a fixed order: color mode, resolution,
     * sides, then source. A settings object whose fields are all null yields an empty collection.
     */
    private void WriteInputAttributesColData(IPPScanSettings settings) throws IOException {

        if (settings.inputColorMode != null) {
            WriteInputColorModeMember(settings.inputColorMode);
        }

        if (settings.inputResolution != null) {
            WriteInputResolutionMember(settings.inputResolution);
        }

        if (settings.inputSides != null) {
            WriteInputSidesMember(settings.inputSides);
        }

        if (settings.inputSource != null) {
            WriteInputSourceMember(settings.inputSource);
        }
    }

    /**
     * The member name travels as the value of a 0x4A entry whose name is empty. The keyword value
     * follows as a 0x44 entry, also with an empty name.
     */
    private void WriteInputColorModeMember(String value) throws IOException {

        String name = "input-color-mode";
        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        byte[] valueBytes = value.getBytes("UTF-8");

        mOutputStream.write(0x44);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(valueBytes.length));
        mOutputStream.write(valueBytes);
    }

    private void WriteInputResolutionMember(IPPResolution resolution) throws IOException {

        String name = "input-resolution";
        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        // A value length of 9 covers the two four-byte resolutions plus the single units byte
        // written last.
        mOutputStream.write(0x32);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(9));
        mOutputStream.write(ByteUtilities.GetInt(resolution.xRes));
        mOutputStream.write(ByteUtilities.GetInt(resolution.yRes));
        mOutputStream.write(3);
    }

    private void WriteInputSidesMember(String value) throws IOException {

        String name = "input-sides-mode";
        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        byte[] valueBytes = value.getBytes("UTF-8");

        mOutputStream.write(0x44);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(valueBytes.length));
        mOutputStream.write(valueBytes);
    }

    private void WriteInputSourceMember(String value) throws IOException {

        String name = "input-source-mode";
        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        byte[] valueBytes = value.getBytes("UTF-8");

        mOutputStream.write(0x44);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(valueBytes.length));
        mOutputStream.write(valueBytes);
    }

    /**
     * Single-valued form of Write1SetofIntAttribute. The caller's tag separates integer (0x21)
     * from enum (0x23).
     */
    private void WriteIntAttribute(String name, int value, byte tag) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(tag);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        mOutputStream.write(ByteUtilities.GetShort(4));
        mOutputStream.write(ByteUtilities.GetInt(value));
    }

    /**
     * Example: x-dimension 21000 becomes 0x4A, 0, 11, "x-dimension", then 0x21, 0, 4, 21000.
     */
    private void WriteIntegerMember(String name, int value) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        mOutputStream.write((byte) 0x21);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(4));
        mOutputStream.write(ByteUtilities.GetInt(value));
    }

    private void WriteKeywordMember(String name, String value) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        byte[] valueBytes = value.getBytes("UTF-8");

        mOutputStream.write(0x44);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(valueBytes.length));
        mOutputStream.write(valueBytes);
    }

    /**
     * Sends only the fields that are set: strings when non-null and margins only when positive, so
     * a zero margin is never sent. media-size goes out only when both of its dimensions are
     * positive.
     */
    private void WriteMediaCollectionData(IPPMedia media) throws IOException {

        if (media.mediaColor != null) {
            WriteKeywordMember("media-color", media.mediaColor);
        }

        if (media.mediaSource != null) {
            WriteKeywordMember("media-source", media.mediaSource);
        }

        if (media.mediaType != null) {
            WriteKeywordMember("media-type", media.mediaType);
        }

        if (media.mediaSize != null &&
                media.mediaSize.xDimension > 0 && media.mediaSize.yDimension > 0) {
            WriteMediaSizeMember(media);
        }

        if (media.mediaPrePrinted != null) {
            WriteKeywordMember("media-pre-printed", media.mediaPrePrinted);
        }

        if (media.mediaFrontCoating != null) {
            WriteKeywordMember("media-front-coating", media.mediaFrontCoating);
        }

        if (media.mediaBackCoating != null) {
            WriteKeywordMember("media-back-coating", media.mediaBackCoating);
        }

        if (media.mediaRecycled != null) {
            WriteKeywordMember("media-recycled", media.mediaRecycled);
        }

        if (media.bottomMargin > 0) {
            WriteIntegerMember("media-bottom-margin", media.bottomMargin);
        }

        if (media.topMargin > 0) {
            WriteIntegerMember("media-top-margin", media.topMargin);
        }

        if (media.leftMargin > 0) {
            WriteIntegerMember("media-left-margin", media.leftMargin);
        }

        if (media.rightMargin > 0) {
            WriteIntegerMember("media-right-margin", media.rightMargin);
        }
    }

    /**
     * Nests a collection inside the member. The 0x34 begin and 0x37 end entries here have an empty
     * name and value, and the two dimensions are members of this inner collection.
     */
    private void WriteMediaSizeMember(IPPMedia media) throws IOException {

        String name = "media-size";
        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x4A);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        mOutputStream.write(0x34);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(0));

        WriteIntegerMember("x-dimension", media.mediaSize.xDimension);
        WriteIntegerMember("y-dimension", media.mediaSize.yDimension);

        mOutputStream.write(0x37);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(0));
    }

    /**
     * Example: name "copies" with bounds 1 and 99 writes 0x33, 6, "copies", 8, 1, 99.
     */
    private void WriteRangeOfIntegerAttribute(String name, int lowerBound, int upperBound) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");

        // Range of Integer Tag == 0x33
        mOutputStream.write(0x33);

        // An empty name writes a zero name length, which makes this range an additional value of
        // the attribute written just before it.
        if (name.length() > 0) {
            mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
            mOutputStream.write(nameBytes);
        } else {
            mOutputStream.write(ByteUtilities.GetShort(0));
        }

        mOutputStream.write(ByteUtilities.GetShort(8));   // value length - 4 bytes for lowerBound and 4 bytes for upperBound
        mOutputStream.write(ByteUtilities.GetInt(lowerBound)); // value
        mOutputStream.write(ByteUtilities.GetInt(upperBound)); // value
    }

    /**
     * Both strings are encoded before anything is written, so a null name or value throws before
     * the tag reaches the stream.
     */
    private void WriteStringAttribute(String name, String value, byte tag) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");
        byte[] valueBytes = value.getBytes("UTF-8");

        mOutputStream.write(tag);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        mOutputStream.write(ByteUtilities.GetShort(valueBytes.length));
        mOutputStream.write(valueBytes);
    }

    private void WriteStringWithLanguageAttribute(String name, String value, String language, byte tag) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");
        byte[] valueBytes = value.getBytes("UTF-8");
        byte[] languageBytes = language.getBytes("UTF-8");

        mOutputStream.write(tag);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        // The 4 covers the two inner length fields. For example, language "en" with value "Scan"
        // gives 4 + 2 + 4 = 10.
        mOutputStream.write(ByteUtilities.GetShort(4 + languageBytes.length + valueBytes.length));

        mOutputStream.write(ByteUtilities.GetShort(languageBytes.length));
        mOutputStream.write(languageBytes);

        mOutputStream.write(ByteUtilities.GetShort(valueBytes.length));
        mOutputStream.write(valueBytes);
    }
    //endregion

    //region Protected Methods
    abstract void WriteJobTemplateAttributes() throws IOException;

    /**
     * The subclasses here return false and leave WriteJobTemplateAttributes empty.
     */
    abstract boolean HasJobTemplateAttributes();

    abstract void WriteOperationAttributes() throws IOException;

    /**
     * Appends three spaces per level by repeated concatenation. Level 2 gives six spaces, and zero
     * or a negative level gives an empty string.
     */
    protected String GetSpacingString(int level) {
        String spaces = "";
        for (int index = 0; index < level; index++) {
            spaces = spaces + "   ";
        }
        return spaces;
    }

    protected void Write1SetOfCharsetAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x47);
    }

    /**
     * Enums reuse the integer encoding under tag 0x23, so each value still has a length of 4.
     */
    protected void Write1SetOfEnumAttribute(String name, List<Integer> values) throws IOException {
        Write1SetofIntAttribute(name, values, (byte) 0x23);
    }

    public void Write1SetOfIntegerAttribute(String name, List<Integer> values) throws IOException {
        Write1SetofIntAttribute(name, values, (byte) 0x21);
    }

    protected void Write1SetOfKeywordAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x44);
    }

    protected void Write1SetOfMediaTypeAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x49);
    }

    protected void Write1SetOfNameWithoutLanguageAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x42);
    }

    protected void Write1SetOfNaturalLanguageAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x48);
    }

    protected void Write1SetOfTextWithougLanguageAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x41);
    }

    protected void Write1SetOfURIAttribute(String name, List<String> values) throws IOException {
        Write1SetOfStringAttribute(name, values, (byte) 0x45);
    }

    /**
     * Writes a value length of 1 followed by a single byte: 1 for true, 0 for false.
     */
    protected void WriteBooleanAttribute(String name, boolean value) throws IOException {
        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x22);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        mOutputStream.write(ByteUtilities.GetShort(1));
        mOutputStream.write(value ? 1 : 0);
    }

    protected void WriteCharsetAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x47);
    }

    protected void WriteEnumAttribute(String name, int value) throws IOException {
        WriteIntAttribute(name, value, (byte) 0x23);
    }

    /**
     * The begin entry carries the collection name and an empty value, and the end entry has an
     * empty name and value. Every member written by WriteInputAttributesColData therefore lands
     * between the two.
     */
    protected void WriteInputAttributesCollection(String name, IPPScanSettings settings) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");
        mOutputStream.write(0x34);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);
        mOutputStream.write(ByteUtilities.GetShort(0));

        WriteInputAttributesColData(settings);

        mOutputStream.write(0x37);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(0));
    }

    public void WriteIntegerAttribute(String name, int value) throws IOException {
        WriteIntAttribute(name, value, (byte) 0x21);
    }

    protected void WriteKeywordAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x44);
    }

    /**
     * Same framing as WriteInputAttributesCollection. A null media throws NullPointerException
     * inside WriteMediaCollectionData, after the begin entry has already been written.
     */
    public void WriteMediaCollection(String name, IPPMedia media) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");
        mOutputStream.write(0x34);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);
        mOutputStream.write(ByteUtilities.GetShort(0));

        WriteMediaCollectionData(media);

        mOutputStream.write(0x37);
        mOutputStream.write(ByteUtilities.GetShort(0));
        mOutputStream.write(ByteUtilities.GetShort(0));
    }

    protected void WriteMediaTypeAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x49);
    }

    /**
     * Uses tag 0x36. Language and value are packed together into one value, as
     * WriteStringWithLanguageAttribute lays them out.
     */
    protected void WriteNameWithLanguageAttribute(String name, String value, String language) throws IOException {
        WriteStringWithLanguageAttribute(name, value, language, (byte) 0x36);
    }

    public void WriteNameWithoutLanguageAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x42);
    }

    public void WriteNaturalLanguageAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x48);
    }

    /**
     * Top-level form of WriteInputResolutionMember, with the attribute name in the entry itself.
     * The value length 9 is two four-byte ints plus one units byte.
     */
    public void WriteResolutionAttribute(String name, IPPResolution resolution) throws IOException {

        byte[] nameBytes = name.getBytes("UTF-8");

        mOutputStream.write(0x32);
        mOutputStream.write(ByteUtilities.GetShort(nameBytes.length));
        mOutputStream.write(nameBytes);

        mOutputStream.write(ByteUtilities.GetShort(9));
        mOutputStream.write(ByteUtilities.GetInt(resolution.xRes));
        mOutputStream.write(ByteUtilities.GetInt(resolution.yRes));
        mOutputStream.write(3);
    }

    protected void WriteTextWithLanguageAttribute(String name, String value, String language) throws IOException {
        WriteStringWithLanguageAttribute(name, value, language, (byte) 0x35);
    }

    protected void WriteTextWithoutLanguageAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x41);
    }

    protected void WriteURIAttribute(String name, String value) throws IOException {
        WriteStringAttribute(name, value, (byte) 0x45);
    }

    /**
     * Writes the given delimiter byte exactly as passed, with no name or length fields.
     */
    protected void writeEndTag(byte tag) throws IOException {
        mOutputStream.write(tag);
    }

    protected void writeJobTag(byte tag) throws IOException {
        mOutputStream.write(tag);
    }

    /**
     * Writes 0x01, the operation-attributes group delimiter, followed by attributes-charset and
     * attributes-natural-language, which IPP requires first in that group. mIPPRequest must
     * already be set, or this throws NullPointerException.
     */
    protected void writeStartTag(byte tag) throws IOException {
        mOutputStream.write(1);

        WriteCharsetAttribute("attributes-charset", mIPPRequest.Charset);
        WriteNaturalLanguageAttribute("attributes-natural-language", mIPPRequest.NaturalLanguage);
    }
    //endregion
}
