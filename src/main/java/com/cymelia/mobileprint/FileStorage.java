package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's private files: writeFile appends text to a file that Context.openFileInput reads.
 */
public final class FileStorage {
    public static final FileStorage INSTANCE = new FileStorage();

    private FileStorage() {
    }

    /**
     * Appends data to fileName, creating it when missing. A write error is logged, not thrown.
     */
    public final void writeFile(Context context, String fileName, String data) {
        try (FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_APPEND)) {
            stream.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("FileStorage", "writeFile: " + fileName, e);
        }
    }
}
