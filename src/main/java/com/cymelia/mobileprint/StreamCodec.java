package com.cymelia.mobileprint;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interfaces describing types that can be encoded/decoded in a stream.
 *
 */
public interface StreamCodec {

    /**
     * Encodes the object into a specified OutputStream
     *
     * @param data         the object to encode
     * @param stream       the destination stream
     * @param continuation The continuation token
     * @return return value
     */
    Object encode(Object data, OutputStream stream, Continuation continuation);

    /**
     * Decodes the contents of an InputStream to an object
     *
     * @param stream the source stream
     * @return the object
     */
    Object decode(InputStream stream, Continuation continuation) throws PrintIOException;

    /**
     * Get default codec value
     *
     * @return the default value
     */
    Object getDefaultValue();
}
