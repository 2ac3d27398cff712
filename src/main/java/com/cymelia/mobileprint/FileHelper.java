/*
 * Helpers that read and write files in the app's private storage when a Context is given, or at a
 * plain path otherwise. The read and write methods catch their exceptions, log them under the
 * FILE_IO tag, and report failure by returning null or false rather than throwing. The byte and
 * stream writers try to delete their target file after a failed write. Serialized lists are read
 * back through a nested ObjectInputStream subclass that resolves only a fixed set of class names.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.RecentJob;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper methods to read/write from files
 */
public class FileHelper {
    /**
     * Passes a null stream, so the file is opened by name; returns null if it can't be opened or
     * read.
     */
    public static String readTextFile(Context context, String filename) {
       return readTextFromStream(context,filename,null);
    }

    /**
     * Returns the content, or null when opening or reading fails; text is only assigned after the
     * whole stream has been read, so a failure partway through also yields null.
     */
    private static String readTextFromStream(Context context, String filename, InputStream is) {
        String text = null;
        BufferedReader reader = null;
        try {
            // The source is chosen in order: a non-null context opens filename in app-private
            // storage, otherwise a non-null filename is opened as a path, and the given stream is
            // used only when both are null.
            if (context != null) {
                is = context.openFileInput(filename);
            } else if (filename != null) {
                is = new FileInputStream(filename);
            }

            reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder builder = new StringBuilder();
            String line;

            // readLine drops line terminators and nothing is added back, so content "a\nb\n" comes
            // back as "ab".
            while((line = reader.readLine()) != null) {
                builder.append(line);
            }

            text = builder.toString();
        } catch (FileNotFoundException e) {
            Log.e("FILE_IO", "getTextFromStream: ",e);
            return null;
        } catch (Exception e) {
            Log.e("FILE_IO", "getTextFromStream: ",e);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("FILE_IO", "getTextFromStream: ",e);
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("FILE_IO", "getTextFromStream: ",e);
                }
            }
        }

        return text;
    }

    /**
     * Serializes object into a file of that name under getFilesDir(), replacing any existing
     * content. Returns true once writeObject finishes; the close in the finally block flushes the
     * buffered bytes to the file.
     */
    public static boolean writeSerializedObject(final Context context, final Object object, final String filename) {
        boolean res = false;
        ObjectOutputStream oos = null;
        try {
            File file = new File(context.getFilesDir(), filename);
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            oos.writeObject(object);
            res = true;
        } catch (Exception e) {
            Log.e("FILE_IO", "writeSerializedObject: ",e);
        }
        finally {
            if(oos != null) {
                try {
                    oos.close();
                }
                catch(IOException e) {
                    Log.e("FILE_IO", "writeSerializedObject: ",e);
                }
            }
        }
        return  res;
    }

    /**
     * Writes to app-private storage with MODE_PRIVATE, replacing any existing file of that name.
     */
    static boolean writeBytesToFile(Context context, String filename, byte[] contents) {
        return writeBytesToFileMode(context,filename,contents,Context.MODE_PRIVATE);
    }

    private static boolean writeBytesToFileMode(Context context, String filename, byte[] contents, int mode) {
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            // Without a context, filename is used as a path; with one, it names a file in
            // app-private storage opened in the given mode.
            if (context == null) {
                bos = new BufferedOutputStream(new FileOutputStream(filename));
            } else {
                bos = new BufferedOutputStream(context.openFileOutput(filename, mode));
            }
            bos.write(contents);
            bos.flush();
            result = true;
        }catch (Exception e) {
            Log.e("FILE_IO","writeToFile: ",e);
            // Deletes the file built from filename so a half-written file is not left behind; the
            // result of the delete is ignored.
            new File(filename).delete();
        }
        finally {
            if(bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("FILE_IO", "writeToFile: ",e);
                }
            }
        }
        return result;
    }

    /**
     * Copies all of is into filePath and closes both streams in every case, including the caller's
     * input stream. Returns true only when the whole stream was written and flushed.
     */
    public static boolean copyStreamToFile(InputStream is, String filePath) {
        boolean result = false;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            byte[] buff = new byte[1026];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written
            // from each chunk.
            while((len = is.read(buff)) != -1) {
                os.write(buff,0,len);
            }
            os.flush();
            result = true;
        }catch (Exception e) {
            Log.e("FILE_IO","writeToFile: ",e);
            try {
                // Builds a URI from the path before deleting: for "my file.pdf", encoding gives
                // "my+file.pdf", the replace gives "my%20file.pdf", and getPath decodes that back
                // to "my file.pdf".
                new File(new URI(URLEncoder.encode(filePath, "UTF-8").replace("+", "%20")).normalize().getPath()).delete();
            } catch (URISyntaxException | UnsupportedEncodingException e1) {
                Log.e("FILE_IO","writeToFile delete file exception",e1);
            }
        }
        finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("FILE_IO", "writeToFile: ",e);
                }
            }
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("FILE_IO", "writeToFile: ",e);
                }
            }
        }
        return result;
    }
    /**
     * Needs a FileHelper instance because SafeObjectInputStream is an inner class. Returns null
     * when the file is missing, when any class in the stream is rejected, or when reading or the
     * List cast fails.
     */
    public List readSerializedList(Context activity, String fn) {
        List rval = null;
        SafeObjectInputStream ois = null;

        try {
            File file = new File(activity.getFilesDir(), fn);
            if (!file.exists()) {
                return null;
            }
            ois = new SafeObjectInputStream(new BufferedInputStream(new FileInputStream(file))) ;
            // The cast checks only that the top object is a List; element types are limited only
            // by the class check in resolveClass.
            rval = (List) ois.readObject();
        } catch (Exception e) {
            Log.e("FILE_IO", "readSerializedObject: ",e);
        }
        finally {
            if(ois != null) {
                try {
                    ois.close();
                }
                catch(IOException e) {
                    Log.e("FILE_IO", "readSerializedObject: ",e);
                }
            }
        }
        return rval;
    }
    /**
     * ObjectInputStream that refuses to resolve any class outside a fixed list of names.
     */
    public class SafeObjectInputStream extends ObjectInputStream {


        public SafeObjectInputStream(InputStream in) throws IOException {
            super(in);


        }

        @Override
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // resolveClass runs for each class descriptor read from the stream, so the list, its
            // elements and their serialized fields must all match one of these eleven exact names;
            // a subclass of a listed class does not match.
            if (!desc.getName().equals(Enum.class.getName()) &&
                    !desc.getName().equals(ArrayList.class.getName()) &&
                    !desc.getName().equals(Boolean.class.getName()) &&
                    !desc.getName().equals(Date.class.getName()) &&
                    !desc.getName().equals(Integer.class.getName()) &&
                    !desc.getName().equals(RecentJob.class.getName()) &&
                    !desc.getName().equals(Long.class.getName()) &&
                    !desc.getName().equals(Number.class.getName()) &&
                    !desc.getName().equals(DisplayableDevice.DeviceType.class.getName()) &&
                    !desc.getName().equals(RecentJob.JobType.class.getName()) &&
                    !desc.getName().equals(String.class.getName())) {
                // The exception leaves readObject and is caught in readSerializedList, which then
                // returns null.
                throw new ClassNotFoundException("Unsupported Class: ");
            }
            return super.resolveClass(desc);
        }
    }
}
