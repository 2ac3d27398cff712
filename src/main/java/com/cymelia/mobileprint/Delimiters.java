/*
 * Converts between a list of DelimitedList objects and one selection string, and trims a Job to a
 * set of part ids. join writes ';' only between lists, and parse splits each entry once at its
 * first ':'.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Text form of a job/part selection: "job:part,part;job:part", one DelimitedList per job.
 */
public class Delimiters {
    public static final String headSeparator = ":";
    public static final String itemSeparator = ",";
    public static final String listSeparator = ";";

    public static String join(List<DelimitedList> lists) {
        StringBuilder sb = new StringBuilder();
        for (DelimitedList list : lists) {
            // The separator goes only before the second and later lists. So one list gives no ';',
            // and an empty input list gives "".
            if (sb.length() > 0) {
                sb.append(listSeparator);
            }
            sb.append(list.toString());
        }
        return sb.toString();
    }

    public static List<DelimitedList> parse(String text) {
        List<DelimitedList> lists = new ArrayList<>();
        // Null or "" gives an empty list rather than one list built from an empty entry.
        if (text == null || text.isEmpty()) {
            return lists;
        }
        for (String entry : text.split(listSeparator)) {
            // Only the first ':' splits an entry: "7:a,b" gives head "7" and rest "a,b". An entry
            // without ':' goes whole to the one-argument constructor. String.split drops trailing
            // empty entries, so "1;2;" gives two lists.
            int at = entry.indexOf(headSeparator);
            lists.add(at < 0 ? new DelimitedList(entry) : new DelimitedList(entry.substring(0, at), entry.substring(at + 1)));
        }
        return lists;
    }

    /**
     * Drops from the job the parts whose ids are not in the list.
     */
    public static void applyPartSelection(Job job, List ids) {
        // Parts are collected first and deleted in a second loop, so the job's part list is not
        // changed while it is being iterated. A null job or a job with no parts leaves the list
        // empty, and nothing is deleted.
        List<JobPart> unselected = new ArrayList<>();
        if (job != null && job.getJobPartCount() > 0) {
            for (JobPart jobPart : job.getJobParts()) {
                if (!ids.contains(jobPart.getId())) {
                    unselected.add(jobPart);
                }
            }
        }
        for (JobPart jobPart : unselected) {
            job.deleteJobPart(jobPart);
        }
    }
}
