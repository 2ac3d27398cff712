/*
 * Turns job JSON into Job2, JobPart2, JobSession and JobHistoryEntry objects using org.json. The
 * string entry points parse text into a JSONObject or JSONArray and pass it to array walkers,
 * which call a per-object parser for each element. parseJobObject runs the part parser with its
 * job, so each part copies the job's id, name and pin. Failures are logged under one tag and
 * usually become null.
 */
package com.cymelia.mobileprint;

import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JobJsonParser {

    /**
     * Returns null both for a null string and for malformed JSON.
     */
    public static Job2 parseJob(String jsonString) {
        if (jsonString != null) {
            try {
                return parseJobObject(new JSONObject(jsonString));
            } catch (JSONException e) {
                Log.e("JOB_MGR_HELPER", "processJob: ", e);
            }
        }
        return null;
    }

    public static Job2 parseJobObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Job2 job = new Job2();
        // optString yields an empty string for a missing key, but getJSONArray throws when
        // JobParts is absent, so a job without parts becomes null. If a single part fails, the job
        // is still returned, but its parts are null.
        try {
            job.setName(jsonObject.optString("Name"));
            job.setJobId(jsonObject.optString("JobId"));
            job.setConfirmationPin(jsonObject.optString("ConfirmationPin"));
            job.setSubmissionDate(JsonParser.getDate("SubmissionDate", jsonObject));
            job.setJobParts(parseJobPartsArray(jsonObject.getJSONArray("JobParts"), job));
            return job;
        } catch (Exception e) {
            Log.e("JOB_MGR_HELPER", "processJob: ", e);
            return null;
        }
    }

    /**
     * Never returns null. Entries without a usable DeviceName are skipped, and a JSON error
     * partway through keeps the entries collected before it.
     */
    public static List parseJobHistory(String jsonString) {
        ArrayList list = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JobHistoryEntry entry = parseJobHistoryEntry(jsonArray.getJSONObject(i));
                if (isValidString(entry.getDeviceName())) {
                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            Log.e("JOB_MGR_HELPER", "processJobHistory: ", e);
        }
        return list;
    }

    /**
     * The part's status goes into a ContactDetails object. Name holds the part id, or the job id
     * when a job is given, phone holds the part id and email holds the status text.
     */
    public static JobPart2 parseJobPart(JSONObject jsonObject, Job2 job2) {
        if (jsonObject == null) {
            return null;
        }
        JobPart2 jobPart2 = new JobPart2();
        jobPart2.setJobPartId(jsonObject.optString("JobPartId"));
        jobPart2.setFileName(jsonObject.optString("FileName"));
        // A missing or non-numeric OriginalFileSize makes formatFileSize throw. The array walker
        // catches that and returns null for the whole list.
        jobPart2.setFileSize(formatFileSize(jsonObject.optString("OriginalFileSize")));
        JSONObject jobStatus = jsonObject.optJSONObject("JobStatus");
        if (jobStatus != null) {
            ContactDetails contactDetails = new ContactDetails();
            contactDetails.setName(jobPart2.getJobPartId());
            contactDetails.setPhone(jobPart2.getJobPartId());
            contactDetails.setEmail(jobStatus.optString("Status"));
            if (job2 != null) {
                contactDetails.setName(job2.getJobId());
            }
            jobPart2.setStatus(contactDetails);
        }
        JSONObject mimeType = jsonObject.optJSONObject("MimeType");
        // optJSONObject returns null when MimeType is absent. The call then throws a
        // NullPointerException, which empties the whole parts result the same way.
        jobPart2.setMimeType(mimeType.optString("MimeTypeValue"));
        jobPart2.setFileExtension(mimeType.optString("FileExtension"));
        jobPart2.setExpirationDate(JsonParser.getDate("ExpirationDate", jsonObject));
        if (job2 != null) {
            jobPart2.setConfirmationPin(job2.getConfirmationPin());
            jobPart2.setJobId(job2.getJobId());
            jobPart2.setName(job2.getName());
        }
        return jobPart2;
    }

    /**
     * Returns null for a null string, for malformed JSON, or when any part fails.
     */
    public static List parseJobParts(String jsonString, Job2 job2) {
        if (jsonString != null) {
            try {
                return parseJobPartsArray(new JSONArray(jsonString), job2);
            } catch (Exception e) {
                Log.e("JOB_MGR_HELPER", "processJobParts: ", e);
            }
        }
        return null;
    }

    /**
     * All or nothing: a single failing element, or a null array, makes the result null rather than
     * a partial list.
     */
    public static List parseJobPartsArray(JSONArray jsonArray, Job2 job2) {
        ArrayList arrayList = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JobPart2 jobPart = parseJobPart(jsonArray.getJSONObject(i), job2);
                if (jobPart != null) {
                    arrayList.add(jobPart);
                }
            }
            return arrayList;
        } catch (Exception e) {
            Log.e("JOB_MGR_HELPER", "processJobParts: ", e);
            return null;
        }
    }

    /**
     * JobSession, JobStatus and Device are required, since a missing one throws a
     * NullPointerException that the array walker turns into null. UserClientPlatform is optional,
     * and the submission date comes from the inner session object.
     */
    public static JobSession parseJobSession(JSONObject jsonObject) {
        JSONObject session = jsonObject.optJSONObject("JobSession");
        JSONObject jobStatus = jsonObject.optJSONObject("JobStatus");
        JSONObject device = session.optJSONObject("Device");
        JSONObject clientPlatform = session.optJSONObject("UserClientPlatform");

        String status = jobStatus.optString("Status");
        String printerName = device.optString("Name");
        // An empty device name is replaced with placeholder text so the printer name is never
        // blank.
        if (printerName.length() == 0) {
            printerName = "Printer was not set";
        }
        String platformType = clientPlatform != null ? clientPlatform.optString("PlatformType") : null;
        JobSession jobSession = new JobSession();
        jobSession.setStatus(status);
        jobSession.setPrinterName(printerName);
        jobSession.setPlatformType(platformType);
        jobSession.setSubmissionDate(JsonParser.getDate("SubmissionDate", session));
        return jobSession;
    }

    public static List parseJobSessions(String jsonString) {
        if (jsonString != null) {
            try {
                return parseJobSessionsArray(new JSONArray(jsonString));
            } catch (Exception e) {
                Log.e("JOB_MGR_HELPER", "processJobSessionParts: ", e);
            }
        }
        return null;
    }

    /**
     * Same all-or-nothing rule as the parts walker: one failing session nulls the whole list.
     */
    public static List parseJobSessionsArray(JSONArray jsonArray) {
        ArrayList arrayList = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JobSession jobSession = parseJobSession(jsonArray.getJSONObject(i));
                if (jobSession != null) {
                    arrayList.add(jobSession);
                }
            }
            return arrayList;
        } catch (Exception e) {
            Log.e("JOB_MGR_HELPER", "processJobSessionParts: ", e);
            return null;
        }
    }

    public static List parseJobs(String jsonString) {
        if (jsonString != null) {
            try {
                return parseJobsArray(new JSONArray(jsonString));
            } catch (Exception e) {
                Log.e("JOB_MGR_HELPER", "processJobs: ", e);
            }
        }
        return null;
    }

    /**
     * parseJobObject catches its own errors and returns null, so a single bad job is just skipped.
     * Only an element that is not a JSON object nulls the whole list.
     */
    public static List parseJobsArray(JSONArray jsonArray) {
        ArrayList arrayList = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Job2 job = parseJobObject(jsonArray.getJSONObject(i));
                if (job != null) {
                    arrayList.add(job);
                }
            }
            return arrayList;
        } catch (Exception e) {
            Log.e("JOB_MGR_HELPER", "processJobs: ", e);
            return null;
        }
    }

    private static JobHistoryEntry parseJobHistoryEntry(JSONObject jsonObject) {
        return new JobHistoryEntry(jsonObject.optString("DeviceName"), jsonObject.optString("DisplayExtension"), jsonObject.optString("Name"), jsonObject.optString("StatusValue"), jsonObject.optInt("Status"), JsonParser.getDate("SubmissionDate", jsonObject), jsonObject.optString("SubmissionId"));
    }

    /**
     * Rejects null, the empty string, and the word null in any letter case.
     */
    private static boolean isValidString(String str) {
        return (str == null || TextUtils.isEmpty(str) || str.equalsIgnoreCase("null")) ? false : true;
    }

    /**
     * Divides by 1024 steps and prints at most one decimal, using the default locale's separator.
     * For example, 1572864 gives 1.5 MB and 2048 gives 2 KB. Exactly 1024 fails the strict KB
     * test, so it stays "1024 Bytes", and in the bytes branch the input text is returned
     * unchanged.
     */
    public static String formatFileSize(String sizeInBytes) {
        double size = Double.parseDouble(sizeInBytes);
        DecimalFormat df = new DecimalFormat("#.#");
        double megabyte = 1024.0 * 1024.0;
        double kilobyte = 1024.0;

        if (size >= megabyte) {
            while (size >= megabyte) {
                size /= megabyte;
            }
            return df.format(size) + " MB";
        } else if (size > kilobyte) {
            while (size > kilobyte) {
                size /= kilobyte;
            }
            return df.format(size) + " KB";
        } else {
            return sizeInBytes + " Bytes";
        }
    }
}
