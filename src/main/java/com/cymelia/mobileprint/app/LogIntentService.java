/*
 * Handles a logging intent by writing a diagnostic dump and pruning old log files. onHandleIntent
 * acts only when the log preferences hold both the enabled flag and the enabled-time entry. It
 * then writes a file built from the folder and name extras, trims the folder to its five newest
 * files, and empties the log preferences so the next trigger finds the gate closed. writeLogs
 * streams the DiagnosticLogger sections into one file, followed by a logcat dump.
 */
package com.cymelia.mobileprint.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.util.Log;

import com.microsoft.intune.mam.client.app.MAMIntentService;
import com.cymelia.mobileprint.DiagnosticLogger;
import com.cymelia.mobileprint.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

public class LogIntentService extends MAMIntentService {
	
	public LogIntentService() {
		super("LOG_INTENT_SERVICE");
		Log.e("LOG_INTENT_SERVICE", "LogIntentService: Created Logging Trigger");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null && intent.getExtras() != null && this.getLogPreferences() != null && this.getLogPreferences().contains(getString(R.string.logging_enabled)) && this.getLogPreferences().contains(getString(R.string.logging_enabled_time))) {
			BaseBundle extras = intent.getExtras();
			
			// Each extra is read only if present; a missing key leaves the value null and skips
			// the matching step below.
			String logFolderPath = (extras.containsKey(getString(R.string.log_folder_path))) ? extras.getString(getString(R.string.log_folder_path), null) : null;
			String logFileName = (extras.containsKey(getString(R.string.log_file_name))) ? extras.getString(getString(R.string.log_file_name), null) : null;
			
			if (logFolderPath != null && logFileName != null) {
				Log.e("LOG_INTENT_SERVICE", "Writing log on timer ellapse");
				this.writeLogs(logFolderPath, logFileName);
			}
			
			// Pruning needs only the folder, so it runs even when the file name is absent and
			// nothing was written.
			if (logFolderPath != null) {
				this.deleteObsoleteFiles(logFolderPath);
			}
			// Runs whenever the gate above passed, whether or not a file was written, which
			// disarms the trigger until the preferences are set again.
			this.clearLoggingPreferences();
		}
	}
	
	private void deleteObsoleteFiles(String dirPath) {
		File directory = new File(dirPath);
		
		if (!directory.isDirectory() || !directory.exists()) { // if folder doesn't exist we don't have to do anything
			return;
		}
		
		File[] logFiles = directory.listFiles();
		
		// An empty listing falls through: the sort is harmless and the delete loop does not run,
		// because its start index is -1.
		if (logFiles == null || (logFiles.length > 0 && logFiles.length < 6)) { // listing failed or only one to five files, nothing to delete
			Log.e("LOG_INTENT_SERVICE", "deleteObsoleteFiles: No files to delete");
			return;
		}
		
		// After sorting, index 0 is the newest file, so the loop walks from the oldest end down to
		// index 5; with 8 files it deletes indices 7, 6 and 5 and keeps 0 to 4.
		Arrays.sort(logFiles, new ModifiedTimeComparator());
		
		// keep the five newest files
		for (int i = logFiles.length - 1; i > 4; i--) {
			// A failure on one file is logged and the loop continues with the next.
			try {
				if (logFiles[i].delete()) {
					Log.e("LOG_INTENT_SERVICE", "deleteObsoleteFiles: Log file deleted" + logFiles[i].getName());
				} else {
					Log.e("LOG_INTENT_SERVICE", "deleteObsoleteFiles: Log file not deleted" + logFiles[i].getName());
				}
			} catch (Exception e) {
				Log.e("LOG_INTENT_SERVICE", "deleteObsoleteFiles: ", e);
			}
		}
	}
	
	private SharedPreferences getLogPreferences() {
		return this.getApplicationContext().getSharedPreferences(getString(R.string.pref_logs), Context.MODE_PRIVATE);
	}
	
	private void clearLoggingPreferences() {
		// clear() empties every entry in this preference file, not just the named keys, and
		// apply() writes the change asynchronously.
		this.getLogPreferences().edit()
			.remove(getString(R.string.logging_enabled))
			.remove(getString(R.string.logging_enabled_time))
			.remove(getString(R.string.logging_duration_minute))
			.remove(getString(R.string.logging_expiration_time))
			.remove(getString(R.string.logging_retry_count))
			.clear()
			.apply();
	}
	
	private void writeLogs(String directoryPath, String fileName) {
		File file = new File(directoryPath, fileName);
		BufferedWriter output = null;
		try {
			// FileWriter without the append flag truncates any existing file of the same name.
			output = new BufferedWriter(new FileWriter(file));
			
			// Print App Info
			DiagnosticLogger.getInstance().writeDeviceInfo(getApplicationContext(), output);
			DiagnosticLogger.getInstance().writeLoginInfo(getApplicationContext(), output);
			DiagnosticLogger.getInstance().writeIntuneInfo(getApplicationContext(), output);
			DiagnosticLogger.getInstance().writeReAuthInfo(getApplicationContext(), output);
			DiagnosticLogger.getInstance().writeAppExitInfo(getApplicationContext(), output);
			DiagnosticLogger.getInstance().writeCapabilitiesInfo(getApplicationContext(), output);
			DiagnosticLogger.getInstance().writeMimeTypeInfo(getApplicationContext(), output);
			
			// Print console output
			DiagnosticLogger.getInstance().writeConsoleHeader(output);
			// logcat -d dumps the current log buffer and exits, so the read loop ends at end of
			// stream.
			Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
			try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					output.append(line).append("\n");
				}
			} finally {
				// Runs after the reader is closed, including when reading throws.
				process.destroy();
			}
		} catch (Exception e) {
			Log.e("LOG_INTENT_SERVICE", "writeLogs: unable to write logs");
			Log.e("LOG_INTENT_SERVICE", "writeLogs: ", e);
			if (output != null) {
				try {
					// Appends the error text after whatever was already written, so a partial dump
					// still records why it stopped.
					output.append("writeLogs: unable to write logs. Exception: " + e.getMessage());
				} catch (Exception e1) {
					Log.e("LOG_INTENT_SERVICE", "Exception in writing exception: " + e1.getMessage(), e1);
				}
			}
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					Log.e("LOG_INTENT_SERVICE", "writeLogs: ", e);
				}
			}
		}
	}
	
	// orders files newest first
	private class ModifiedTimeComparator implements Comparator {
		/**
		 * Comparing f2 against f1 reverses the order: with f1 at time 200 and f2 at 100,
		 * Long.compare(100, 200) is negative, so f1 sorts first.
		 */
		public int compareByModified(File f1, File f2) {
			return Long.compare(f2.lastModified(), f1.lastModified());
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compareByModified((File) o1, (File) o2);
		}
	}
}
