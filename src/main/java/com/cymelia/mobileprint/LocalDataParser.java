/*
 * Turns an incoming Intent into a local File. getFile first picks a content URI and a name, from
 * the stream extra or from the data URI via getFileName and getMimeType, then either uses
 * file-like URIs in place, copies the content into the internal temp folder or the shared storage
 * folder, or writes the extras as text. Both writers check with isWithinDirectory that the name
 * stays inside their folder and return null on failure.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import androidx.loader.content.CursorLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * Helper class to parse the data and save them locally.
 * 
 */
public final class LocalDataParser {

    private Context context;
    private Intent intent;
    private MamActivityCallbacks storageErrorCallback;

    public LocalDataParser(Context context, Intent intent, MamActivityCallbacks callbacks) {
        this.context = context;
        this.intent = intent;
        this.storageErrorCallback = callbacks;
    }

    /**
     * Looks at the segment after the last '/' only and needs the searched character at index 1 or
     * later, so a segment that lacks it or starts with it counts as having no extension.
     */
    private boolean hasFileExtension(String fileName) {
        String justFileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dotPos = justFileName.lastIndexOf(46);

        return dotPos > 0;
    }

    /**
     * Prefers the type on the intent and falls back to asking the content resolver about the data
     * URI; a failed lookup is ignored and yields null.
     */
    private String getMimeType() {
        String mimeType = intent.getType();

        if (mimeType == null) {
            try {
                Uri uri = intent.getData();
                mimeType = ContentResolverBridge.getType2(context.getContentResolver(), uri);
            } catch (Exception localException) {
            }
        }
        return mimeType;
    }

    /**
     * Returns null for a null URI, a URI without scheme, other schemes, or any exception. File
     * URIs give their whole path; content URIs give the first row's title plus an extension mapped
     * from mime_type, e.g. title Report with mapped extension pdf gives Report.pdf, else
     * _display_name.
     */
    private String getFileName(Uri uri) {
        String fileName = null;

        try {
            if (uri != null && (uri.getScheme() == null)) {
                return fileName;
            }

            if (uri != null) {
                new StringBuilder().append("url schema :").append(uri.getScheme());
                if (uri.getScheme().equalsIgnoreCase("file")) {
                    fileName = uri.getPath();
                } else if (uri.getScheme().equalsIgnoreCase("content")) {
                    String[] projection = {"title", "mime_type", "_display_name"};
                    CursorLoader cursorLoader = new CursorLoader(context, uri, projection, null, null, null);
                    Cursor cursor = cursorLoader.loadInBackground();

                    if (cursor == null) {
                        return fileName;
                    }
                    try {
                    int column_index = cursor.getColumnIndex("title");

                    // On an empty cursor the following getString throws; the outer catch logs it
                    // and null is returned, while finally still closes the cursor.
                    cursor.moveToFirst();
                    if (column_index != -1) {
                        fileName = cursor.getString(column_index);
                        String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));

                        if (fileName == null || fileName.length() <= 0 || mimeType == null) {
                            fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        } else {
                            String mimeTypeExt = FileExtensionUtils.extensionFromMimeType(mimeType);
                            if (mimeTypeExt != null) {
                                fileName = String.format("%s.%s", new Object[]{fileName, mimeTypeExt});
                            }
                        }
                    } else {
                        fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("LocalDataParser", "getFileName", ex);
        }
        return fileName;
    }

    /**
     * Writes each extra as key : value with no separator between entries, encoded with the
     * platform default charset.
     */
    private InputStream bundleToStream(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        for (String key : extras.keySet())
            sb.append(String.format("%s : %s", new Object[]{key, extras.get(key)}));
        return new ByteArrayInputStream(sb.toString().getBytes());
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The appended
     * separator stops a sibling with the same prefix from passing: without it /x/tmp2/a would
     * match base /x/tmp. Any IOException counts as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Log.e("LocalDataParser", "isWithinDirectory: unable to resolve path", e);
            return false;
        }
    }

    /**
     * Places the name under the storage folder and refuses, closing the stream, if it resolves
     * elsewhere; otherwise it copies the stream and returns the file, or null when the copy
     * reports failure.
     */
    private File writeFileToStorage(InputStream is, String fileName) {
        File f = new File(AppUtils.getStorageDir(), fileName);

        if (!isWithinDirectory(new File(AppUtils.getStorageDir(), ""), f)) {
            Log.e("LocalDataParser", "writeFile: file name resolves outside the storage folder");
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("LocalDataParser", "writeFile: unable to close inputstream", e);
                }
            }
            return null;
        }

        if ((f.exists()) && (f.delete())) {
            Log.i("LocalDataParser", "writeFile: File already existing, deleted");
        }

        if (FileHelper.copyStreamToFile(is, f.getPath())) {
            return f;
        }
        return null;
    }

    /**
     * Copies the stream into the temp folder under the app's internal files directory in 1024-byte
     * chunks and closes it before returning, so the caller hands over the stream; the result is
     * null unless the whole copy finished.
     */
    private File writeFileToInternalStorage(InputStream is, String fileName) {
        String filePathName = null;
        InputStream fis = is;
        OutputStream fos = null;
        //if spaces are found in the filepath then check to see if encoding replaces them with a +. if yes then replace the + with %20 before normalizing.
        File file = null;
        File dirFile = null;
        try {
            // URLEncoder also encodes each '/', and its '+' for spaces becomes %20 so getPath
            // decodes it back: /data/my files becomes %2Fdata%2Fmy+files, then
            // %2Fdata%2Fmy%20files, and getPath returns /data/my files.
            URI uri = new URI(URLEncoder.encode(context.getFilesDir().getAbsolutePath()+"/" +
                    context.getString(R.string.temp_storage_dir), "UTF-8")
                    .replace("+", "%20"));
            filePathName = uri.normalize().getPath();
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            Log.i("LocalDataParser", "writeFiletoInternalStorage: filepath encoding failed");
        }
        // If encoding failed filePathName is null and this constructor throws
        // NullPointerException, which leaves the method and is caught by getFile.
        dirFile = new File(filePathName);
        if (dirFile.mkdirs()) {
            Log.i("LocalDataParser", "writeFiletoInternalStorage: created a new folder");
        }
        file = new File(dirFile, fileName);

        if (!isWithinDirectory(dirFile, file)) {
            Log.e("LocalDataParser", "writeFiletoInternalStorage: file name resolves outside the storage folder");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e("LocalDataParser", "writeFiletoInternalStorage: unable to close inputstream",e);
                }
            }
            return null;
        }

        try {
            // An old file is replaced by a fresh empty one; a failure here is only logged and
            // writing is still tried.
            if ((file.exists()) && file.delete() && (file.createNewFile())) {
                Log.i("LocalDataParser", "writeFiletoInternalStorage: old file deleted and new file created " + file.getAbsolutePath());
            } else if(!(file.exists()) && (file.createNewFile())){
                Log.i("LocalDataParser", "writeFiletoInternalStorage: new file created " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e("LocalDataParser", "writeFiletoInternalStorage: unable to create temp file ",e);
        }
        try {
            fos = new FileOutputStream(file);

        }  catch (Exception e) {
            Log.e("LocalDataParser", "writeFiletoInternalStorage: unable to open file for writing ",e);
        }

        byte[] buf = new byte[1024];
        int len;
        boolean copied = false;
        try {
            // If the output stream could not be opened the copy is skipped, copied stays false and
            // null is returned.
            if (fos != null) {
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                copied = true;
            }
        } catch (Exception e) {
            Log.e("LocalDataParser", "writeFiletoInternalStorage: unable to write data to file",e);
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e("LocalDataParser", "writeFiletoInternalStorage: unable to close inputstream",e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("LocalDataParser", "writeFiletoInternalStorage: unable to close outputstream",e);
                }
            }

        }


        // After a failed copy a partial file can remain on disk even though null is returned.
        return copied ? file : null;
    }


    /**
     * Works in two phases, first a content URI and name, then a branch chosen by scheme and
     * extras. Returns null for a null intent, when no branch applies, or when any step throws,
     * since both phases catch every exception.
     */
    public File getFile() {
        if (intent == null) {
            return null;
        }

        File fileObj = null;
        String fileName = null;
        Uri contentUri = null;

        try {
            boolean hasStreamExtra = intent.hasExtra("android.intent.extra.STREAM");
            Object extraStreamObj = intent.getExtras() == null ? null : intent.getExtras().get("android.intent.extra.STREAM");

            // The extra's toString is parsed as a URI; if its last segment has an extension that
            // segment becomes the name, otherwise the name comes from getFileName.
            if (hasStreamExtra && (extraStreamObj != null)) {
                Log.i("LocalDataParser", "getFile hasStreamExtra && streamExtraObj != null");
                String extraUri = extraStreamObj.toString();
                contentUri = Uri.parse(extraUri);
                if (hasFileExtension(extraUri)) {
                    fileName = extraUri.substring(extraUri.lastIndexOf('/') + 1);
                } else {
                    fileName = getFileName(contentUri);
                }

                Log.i("LocalDataParser", "DataParser: extra fileName=" + fileName);
            } else {
                String mimeType = getMimeType();
                contentUri = intent.getData();
                String extension = FileExtensionUtils.extensionFromMimeType(mimeType);

                fileName = getFileName(intent.getData());

                // With no name but a known type, a placeholder is built from the untitled string
                // and the mapped extension.
                if ((fileName == null) && (extension != null)) {
                    fileName = context.getString(R.string.SDE_UNTITLED2) + "." + extension;
                }

                Log.i("LocalDataParser", "DataParser: fileName=" + fileName);
            }

        } catch (Exception localException) {
            Log.e("LocalDataParser", "Exception occurred in file data parser: " + localException.getMessage(), localException);
        }

        try {
            // File URIs are used in place without copying; a URI with a null scheme throws here
            // and getFile returns null.
            if ((contentUri != null) && (contentUri.getScheme().equalsIgnoreCase("file"))) {
                URI uri = new URI(URLEncoder.encode(contentUri.getPath(), "UTF-8")
                        .replace("+", "%20"));
                fileObj = new File(uri.normalize().getPath());
            } else if ((contentUri != null)
                    && (intent.hasExtra("android.intent.extra.STREAM"))) {
                if (contentUri.getScheme().equalsIgnoreCase("content")) {
                    String[] columns = {"_display_name", "_size"};
                    Cursor returnCursor = ContentResolverBridge.query2(context.getContentResolver(),
                            contentUri, columns, null, null, null);
                    try {
                        int nameIndex = returnCursor.getColumnIndex("_display_name");

                        returnCursor.moveToFirst();
                        // The cursor's display name is used only if the first phase found no name.
                        fileName = fileName == null ? returnCursor.getString(nameIndex) : fileName;
                    } finally {
                        returnCursor.close();
                    }
                    InputStream fis = ContentResolverBridge.openInputStream2(context.getContentResolver(), contentUri);
                    // Keeps only the path part of the name, so text from a '?' or '#' onward is
                    // dropped: x?y.pdf becomes x.
                    fileName = Uri.parse(fileName).getPath();
                    fileObj = writeFileToInternalStorage(fis, fileName);
                } else {
                    URI uri = new URI(URLEncoder.encode(contentUri.getPath(), "UTF-8")
                            .replace("+", "%20"));
                    fileObj = new File(uri.normalize().getPath());
                }
            } else if ((fileName != null) && (contentUri != null) && (contentUri.getScheme() != null)) {
                if (AppUtils.isExternalStorageAvailable()) {
                    InputStream fis = ContentResolverBridge.openInputStream2(this.context.getContentResolver(), contentUri);
                    fileName = Uri.parse(fileName).getPath();
                    fileObj = writeFileToStorage(fis, fileName);
                } else {
                    storageErrorCallback.onStorageError(R.string.SDE_NO_STORAGE_CARD);
                }
            } else if ((intent.getExtras() != null) && (fileName != null)) {
                fileName = Uri.parse(fileName).getPath();
                fileObj = writeFileToStorage(bundleToStream(intent.getExtras()), fileName);
            }
        } catch (Exception ex) {
            Log.e("LocalDataParser", "getFile", ex);
        }
        return fileObj;
    }

}
