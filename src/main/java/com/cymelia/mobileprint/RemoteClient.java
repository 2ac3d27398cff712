/*
 * Sends HTTPS requests to a URL built from a base address and an endpoint path. It supports a GET
 * whose body is parsed as a JSON array, a POST whose body is a string, a file or a stream, and a
 * download of the base address alone to a local file. Each request applies the caller's headers,
 * is logged through ApiLogUtil before connecting, and reads the body only on HTTP 200. Failures
 * are logged and turned into null, an error string or a partial result rather than thrown.
 * postStream stores its stream in a field that post2 then reads, so the two share state on one
 * instance.
 */
package com.cymelia.mobileprint;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteClient {
    private static final String TAG = "vc2";

    /**
     * Set by postStream and read by post2 when the body type is neither STRING nor AUTHSERVICE and
     * no file path is given. It stays set after the call, so a later post2 on the same instance
     * can read it again.
     */
    private InputStream inputDescriptor;
    private String baseUrl;
    private String endpointPath;

    RemoteClient(String baseUrl, String endpointPath) {
        this.baseUrl = baseUrl;
        this.endpointPath = endpointPath;
    }

    /**
     * Each element of headers must be a Map.Entry of two strings and becomes a request property.
     * Returns the parsed array, or null when the status is not 200, the trimmed body is exactly
     * [], or reading or parsing fails.
     */
    protected JSONArray getJsonArray(List headers) {
        JSONArray responseData = null;

        StringBuilder sb = new StringBuilder();
        HttpsURLConnection connection = null;
        BufferedReader br = null;

        try {
            URL url = new URL(this.baseUrl + this.endpointPath);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            for (Map.Entry<String, String> h : (List<Map.Entry<String, String>>) headers) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            ApiLogUtil.getInstance().logHttpsRequestDefault(connection);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Lines are joined without separators, which leaves the JSON meaning unchanged
                // because line breaks in JSON are only whitespace.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                // An empty-array body yields null rather than an empty JSONArray, so callers see
                // no data the same way as a failure.
                if (!sb.toString().trim().equals("[]")) {
                    responseData = new JSONArray(sb.toString());
                }
            } else {
                ApiLogUtil.getInstance().logResponseDefault(connection.getResponseMessage());
            }
        } catch (IOException e) {
            Log.e(TAG, "get() - caught exception: ", e);
        } catch (JSONException e) {
            Log.e(TAG, "get: ", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "get: ", e);
            }
        }
        return responseData;
    }

    /**
     * Fetches baseUrl alone, without endpointPath, and writes the body to sessionDirPath/fileName
     * in 1 KB chunks. A non-200 status returns a fixed error string. The file path is returned on
     * success and also after an IOException, in which case the file may be partial or absent.
     */
    String downloadFile(String sessionDirPath, String fileName) {

        String filePath = sessionDirPath + "/" + fileName;
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(this.baseUrl);
            connection = (HttpsURLConnection) url.openConnection();
            if (connection != null) {
                ApiLogUtil.getInstance().logHttpsRequestDefault(connection);
            }
            if (connection != null) {
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                    outputStream = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = bufferedInputStream.read(data)) > 0) {
                        outputStream.write(data, 0, count);
                    }
                } else {
                    ApiLogUtil.getInstance().logResponseDefault(connection.getResponseMessage());
                    return "ERROR." + "PrintDocumentURL" + ".fail";
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getFile: ", e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "getFile: ", e);
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "getFile: ", e);
            }
        }
        return filePath;
    }

    /**
     * Stores the stream for post2 and passes a null raw body, so post2 takes the stream branch and
     * sends the stream's bytes.
     */
    String postStream(List headers, InputStream pfd) {
        inputDescriptor = pfd;
        return this.post2(
                headers,
                null,
                ConversionJob.BodyType.STREAM);
    }

    /**
     * For STRING and AUTHSERVICE, rawBody is the text to send. For other types it is a file path
     * whose contents are sent, or, when null, the stored inputDescriptor is sent if set. Returns
     * the joined response lines on 200, "ERROR - Code n" on any other status, and whatever was
     * read so far after an IOException.
     */
    String post2(List headers, String rawBody, ConversionJob.BodyType bodyType) {

        StringBuilder responseData = new StringBuilder();
        BufferedReader br = null;
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(this.baseUrl + this.endpointPath);
            connection = (HttpsURLConnection) url.openConnection();

            for (Map.Entry<String, String> h : (List<Map.Entry<String, String>>) headers) {
                Log.i(TAG, "post():  Adding header: " + h.getKey());
                connection.setRequestProperty(h.getKey(), h.getValue());
            }

            connection.setDoOutput(true);
            // Writing to the output stream with setDoOutput(true) makes HttpURLConnection send a
            // POST even though no method is set.
            DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());

            if (bodyType == ConversionJob.BodyType.STRING || bodyType == ConversionJob.BodyType.AUTHSERVICE) {
                if (rawBody != null) {
                    // writeBytes keeps only the low byte of each char, so text arrives unchanged
                    // only for characters up to U+00FF.
                    dStream.writeBytes(rawBody);
                }
            } else {
                if (rawBody == null) {
                    if (inputDescriptor != null) {
                        InputStream bufferedInputStream = new BufferedInputStream(inputDescriptor);
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = bufferedInputStream.read(buffer)) > 0) {
                            dStream.write(buffer, 0, count);
                        }
                    }
                } else {
                    // writeFileToStream flushes and closes dStream itself before returning.
                    writeFileToStream(new File(rawBody), dStream);
                }
            }

            // The whole body must be written and the stream closed before the response code is
            // requested, because that call completes the request and waits for the reply.
            dStream.flush();
            dStream.close();
            ApiLogUtil.getInstance().logHttpsRequestDefault(connection);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    responseData.append(line);
                }
            } else {
                ApiLogUtil.getInstance().logResponseDefault(connection.getResponseMessage());
                return "ERROR - Code " + connection.getResponseCode();
            }
        } catch (IOException e) {
            Log.e(TAG, "post: ", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                // Only post2 disconnects its connection; the GET and download methods leave theirs
                // open.
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "post: ", e);
            }
        }
        return responseData.toString();
    }

    /**
     * Copies the file into dStream in 8 KB chunks, then flushes and closes dStream in the finally
     * block even if reading fails. Errors are only logged, so the caller cannot tell a partial
     * copy from a full one.
     */
    public void writeFileToStream(File fileToRead, DataOutputStream dStream) {
              int length;
        Log.i(TAG, "readFileAndWriteToStream called...");
        BufferedInputStream bufferedInputStream = null;

        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(fileToRead));

            while ((length = bufferedInputStream.read(buffer)) != -1) {
                dStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            Log.e(TAG, "readFileAndWriteToStream: main try ", e);
        } finally {
            /* ensure output stream is closed */
            if (null != dStream) {
                try {
                    dStream.flush();
                    dStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "readFileAndWriteToStream: dStream  ", e);
                }
            }
            if (null != bufferedInputStream) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "readFileAndWriteToStream bufferedInputStream: ", e);
                }
            }
        }
        Log.i(TAG, "readFileAndWriteToStream complete...");
    }
}
