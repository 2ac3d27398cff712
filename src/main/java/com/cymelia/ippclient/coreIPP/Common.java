/*
 * Copies stream contents into ticket.txt and doc.pdf inside a tmp folder of the app's external
 * files directory, and tells whether a port is 443. DumpTicketAndPrintFileToSDCard builds both
 * target paths and hands each one to writeFileToStorage, which copies bytes from a stream into the
 * file.
 */
package com.cymelia.ippclient.coreIPP;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Common {
    private static final String TAG = Common.class.getSimpleName();

    /**
     * Returns without writing anything when the context is null or getExternalFilesDir gives null,
     * which happens when external storage is unavailable; IOExceptions from creating or copying a
     * file reach the caller.
     */
    public static void DumpTicketAndPrintFileToSDCard(Context context, InputStream inDoc, InputStream inTicket) throws IOException {

        if (context == null) {
            return;
        }

        File toPath = context.getExternalFilesDir(null);
        if (toPath == null) {
            return;
        }

        String path = toPath.getAbsolutePath() + "/tmp";

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }

        String pathTicket = folder.getAbsolutePath() + "/ticket.txt";
        String pathDoc = folder.getAbsolutePath() + "/doc.pdf";

        writeFileToStorage(pathTicket, inDoc);
        writeFileToStorage(pathDoc, inDoc);
    }

    /**
     * Reads in chunks of up to 8192 bytes until read returns -1. Opening the FileOutputStream
     * truncates an existing file, and the finally block closes it even when a read or write fails;
     * the input stream is left open.
     */
    private static void writeFileToStorage(String path, InputStream inDoc) throws IOException {

        File ticketFile = new File(path);

        if (!ticketFile.exists()) {
            ticketFile.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(ticketFile);
        try {
            byte[] buf = new byte[8192];
            int s;
            while ((s = inDoc.read(buf)) != -1) {
                fos.write(buf, 0, s);
            }
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Example: 443 gives true, while 631 or any other port gives false.
     */
    public static boolean isSSLRequestOnly(int port) {
        return port == 443;
    }
}
