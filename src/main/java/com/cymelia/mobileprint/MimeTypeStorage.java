/*
 * Persists one MimeTypeInfo object in the app file mimetype_info using Java serialization.
 * storeMimeTypeInformation deletes and rewrites the file. retrieveMimeTypeInformation reads it
 * back through WhitelistObjectInputStream, so a read yields either the stored object or null.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

public class MimeTypeStorage {
    private static final String TAG = "pg1";
    private Context context;

    // Only lets the classes of the stored mime type information be deserialized.
    public class WhitelistObjectInputStream extends ObjectInputStream {
        public WhitelistObjectInputStream(InputStream inputStream) throws IOException {
            super(inputStream);
        }

        @Override
        protected Class resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
            // Names must match exactly. Enum is listed because a serialized enum such as
            // PageRangeType also brings the java.lang.Enum class descriptor, so resolveClass sees
            // that name too.
            if (objectStreamClass.getName().equals(MimeTypeInfo.class.getName()) || objectStreamClass.getName().equals(HashMap.class.getName()) || objectStreamClass.getName().equals(Long.class.getName()) || objectStreamClass.getName().equals(PageRangeSupport.class.getName()) || objectStreamClass.getName().equals(PageRangeSupport.PageRangeType.class.getName()) || objectStreamClass.getName().equals(Enum.class.getName())) {
                return super.resolveClass(objectStreamClass);
            }
            // Rejection surfaces as ClassNotFoundException, which retrieveMimeTypeInformation
            // catches like any other read error.
            throw new ClassNotFoundException("Unsupported Class: ");
        }
    }

    public MimeTypeStorage(Context context2) {
        this.context = context2;
    }

    public MimeTypeInfo retrieveMimeTypeInformation() {
        MimeTypeInfo mimeTypeInfo;
        try (InputStream inputStream = this.context.openFileInput("mimetype_info");
             WhitelistObjectInputStream whitelistObjectInputStream = new WhitelistObjectInputStream(inputStream)) {
            mimeTypeInfo = (MimeTypeInfo) whitelistObjectInputStream.readObject();
        } catch (Exception e) {
            // Any failure, whether a missing file, unreadable data or a rejected class, is logged.
            // The file is then deleted so later reads find no file, and null is returned.
            Log.e(TAG, "retrieveMimeTypeInformation: ", e);
            this.context.deleteFile("mimetype_info");
            mimeTypeInfo = null;
        }
        return mimeTypeInfo;
    }

    public boolean storeMimeTypeInformation(MimeTypeInfo mimeTypeInfo) {
        boolean z;
        ObjectOutput objectOutput = null;
        FileOutputStream fileOutputStream = null;
        try {
            this.context.deleteFile("mimetype_info");
            // Mode 0 is Context.MODE_PRIVATE; the file was deleted just before, so writing starts
            // from an empty file.
            fileOutputStream = this.context.openFileOutput("mimetype_info", 0);
            objectOutput = new ObjectOutputStream(fileOutputStream);
            objectOutput.writeObject(mimeTypeInfo);
            // true means writeObject returned; exceptions while closing the streams are swallowed
            // and leave the result unchanged.
            z = true;
        } catch (Exception e2) {
            Log.e(TAG, "StoreMimeTypeInformation: ", e2);
            z = false;
        } finally {
            try {
                if (objectOutput != null) {
                    objectOutput.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return z;
    }
}
