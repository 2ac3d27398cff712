package com.cymelia.mobileprint;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8; null when reading fails.
     */
    public static String readAsString(BufferedInputStream stream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int read;
            while ((read = stream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * True when there is no response or its status is not 2xx.
     */
    public static boolean hasError(HttpResponse response) {
        return response == null || response.getStatusCode() < 200 || response.getStatusCode() >= 300;
    }
}
