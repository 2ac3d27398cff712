/*
 * Drives the diagnostic-log screen: the user starts a recording of 480 minutes, watches a
 * countdown, stops it, and picks saved log files to share. Recording state lives in
 * DiagnosticLogger's preferences. refreshState reads it on view creation, after a stop, and on
 * each preference change while visible, then picks the recording panel or the record panel with
 * the list. Stopping writes device details and a logcat dump into a file, rebuilds the list, and
 * prunes the directory. The list holds at most the five newest non-empty files, and the share
 * button follows the adapter's selection.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.microsoft.intune.mam.client.widget.MAMTextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LogFragment extends BaseFragment implements View.OnClickListener, LogListAdapter.LogListListener, SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * Fixed recipient list put into the email extra of every share intent.
    */
   private static final String[] supportEmails = new String[]{"logs-support@help-center.example"};
   private static final String[] noCcAddresses = new String[]{""};
   private LogListAdapter adapter;
   private Context appContext;
   private LinearLayout noLogsLayout;
   private RelativeLayout nowRecordingLayout;
   private RelativeLayout recordLogsLayout;
   private ListView logsListView;
   private Button shareLogsButton;
   private TextView timeRemainingText;
   /**
    * Non-null only while a countdown runs; cancelTimer clears it, so at most one timer ticks.
    */
   private CountDownTimer recordingTimer = null;

   private void showLogList() {
      this.setActionBarTitle(R.string.SDE_APPLICATION_LOGS);
      this.recordLogsLayout.setVisibility(View.VISIBLE);
      this.nowRecordingLayout.setVisibility(View.GONE);
   }

   // Sorts the files by last modification time, oldest first.
   private List sortFilesByDate(List files) {
      // Copying into LogFile objects reads each lastModified once, so sorting compares stored
      // values instead of querying the file system on every comparison.
      File[] fileArray = new File[files.size()];
      fileArray = (File[])files.toArray(fileArray);
      LogFile[] logFiles = new LogFile[fileArray.length];

      for(int i = 0; i < fileArray.length; ++i) {
         logFiles[i] = new LogFile(fileArray[i]);
      }

      Arrays.sort(logFiles);

      for(int i = 0; i < fileArray.length; ++i) {
         fileArray[i] = logFiles[i].file;
      }

      // The returned list is fixed-size and backed by the array; keepLastFiles only takes a
      // subList view of it.
      return Arrays.asList(fileArray);
   }

   private void startRecording() {
      // Does nothing until onViewCreated has set appContext.
      if (this.appContext != null) {
         long startTime = new Date().getTime();
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(startTime);
         // Calendar field 12 is MINUTE, so the end time is 480 minutes, eight hours, after the
         // start.
         calendar.add(12, 480);
         long endTime = calendar.getTimeInMillis();
         DiagnosticLogger.getInstance().enableLogging(this.appContext, startTime, 480, endTime);
         Log.i("LOGS_FRAG", "Log started");
         DiagnosticLogger.getInstance().scheduleAlarm(this.appContext, endTime, this.getLogPendingIntent());
         // Clearing logcat here means the later logcat -d dump in writeLogs covers only this
         // recording.
         this.clearLogcat();
      }

   }

   /**
    * The alarm and timer are cancelled first so neither fires again, then the file is written,
    * then the logging preferences are cleared; refreshList is false when the fragment is off
    * screen, so list views are left alone.
    */
   private void stopRecording(boolean refreshList) {
      Log.e("LOGS_FRAG", "stopRecordingLog: Stopping logging");
      DiagnosticLogger.getInstance().cancelAlarm(this.appContext, this.getLogPendingIntent());
      this.cancelTimer();
      this.writeLogs();
      DiagnosticLogger.getInstance().clearLoggingPreferences(this.appContext);
      if (refreshList) {
         this.setupAdapter();
      }

      // Pruning runs after writing, so the file just written is among the newest kept.
      this.deleteObsoleteFiles();
   }

   private void unregisterPreferenceListener() {
      DiagnosticLogger.getInstance().getPreferences(this.appContext).unregisterOnSharedPreferenceChangeListener(this);
   }

   private void setActionBarTitle(int titleRes) {
      if (this.getActivity() != null) {
         // Assumes the host activity is a LogListActivity; any other host throws
         // ClassCastException here.
         ActionBar actionBar = ((LogListActivity)this.getActivity()).getSupportActionBar();
         if (actionBar != null) {
            actionBar.setTitle(titleRes);
         }

      }
   }

   private void writeLogs() {
      // FileWriter without append replaces any existing file of this name.
      File logFile = new File(DiagnosticLogger.getInstance().getLogsDirectory(), DiagnosticLogger.getInstance().getLogFileName(this.appContext));
      BufferedWriter writer = null;

      try {
         writer = new BufferedWriter(new FileWriter(logFile));
         // Sections go in this fixed order, then the console header, then the raw logcat lines.
         DiagnosticLogger.getInstance().writeDeviceInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeLoginInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeIntuneInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeReAuthInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeAppExitInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeCapabilitiesInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeMimeTypeInfo(this.appContext, writer);
         DiagnosticLogger.getInstance().writeConsoleHeader(writer);
         // logcat -d dumps the current buffer and exits, so the read loop ends at end of stream.
         Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
         BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         try {
            String line;
            while ((line = reader.readLine()) != null) {
               writer.append(line).append("\n");
            }
         } finally {
            // The nested finally destroys the logcat process even if closing the reader throws.
            try {
               reader.close();
            } finally {
               process.destroy();
            }
         }
      } catch (Exception e) {
         Log.e("LOGS_FRAG", "writeLogs: unable to write logs");
         Log.e("LOGS_FRAG", "writeLogs: ", e);
         // writer is null only if opening the file failed; otherwise the error text is appended so
         // the partial file records why it stops.
         if (writer != null) {
            try {
               writer.append("writeLogs: unable to write logs. Exception: " + e.getMessage());
            } catch (Exception appendError) {
               Log.e("LOGS_FRAG", "Exception in writing exception: " + appendError.getMessage(), appendError);
            }
         }
      } finally {
         if (writer != null) {
            try {
               writer.close();
            } catch (Exception closeError) {
               Log.e("LOGS_FRAG", "writeLogs: ", closeError);
            }
         }

         // Runs on every path, after the writer is closed.
         LoggerFacade.initialize(this.appContext);
      }

   }

   private void cancelTimer() {
      CountDownTimer timer = this.recordingTimer;
      if (timer != null) {
         timer.cancel();
      }

      this.recordingTimer = null;
   }

   private void clearLogcat() {
      try {
         Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
      } catch (Exception e) {
         Log.e("LOGS_FRAG", "clearLogs: unable to clear logs");
         Log.e("LOGS_FRAG", e.getMessage());
      }

   }

   private void deleteObsoleteFiles() {
      File logsDirectory = DiagnosticLogger.getInstance().getLogsDirectory();
      if (logsDirectory.isDirectory() && logsDirectory.exists()) {
         File[] files = logsDirectory.listFiles();
         if (files != null && (files.length <= 0 || files.length >= 6)) {
            // Newest first, so the highest indices hold the oldest files.
            Arrays.sort(files, new LogFragment.NewestFirstComparator());

            // Keeps the five newest files.
            for(int i = files.length - 1; i > 4; --i) {
               // With 8 files, i runs 7, 6, 5 and the three oldest are deleted; a failed delete is
               // only logged and the loop goes on.
               try {
                  if (files[i].delete()) {
                     Log.e("LOGS_FRAG", "deleteObsoleteFiles: Log file deleted" + files[i].getName());
                  } else {
                     Log.e("LOGS_FRAG", "deleteObsoleteFiles: Log file not deleted" + files[i].getName());
                  }
               } catch (Exception e) {
                  Log.e("LOGS_FRAG", "deleteObsoleteFiles: ", e);
               }
            }

         } else {
            Log.e("LOGS_FRAG", "deleteObsoleteFiles: No files to delete");
         }
      }
   }

   private List keepLastFiles(List files) {
      // Input arrives oldest first, so the tail is the newest: with 7 files subList(2, 7) keeps
      // five. Null or lists of five or fewer come back unchanged.
      if (files != null && files.size() > 5) {
         files = files.subList(files.size() - 5, files.size());
      }

      return files;
   }

   private List getLogFiles() {
      ArrayList logFiles = new ArrayList();
      // listFiles returns null when the directory is missing or unreadable, which yields an empty
      // list.
      File[] entries = DiagnosticLogger.getInstance().getLogsDirectory().listFiles();
      List result = logFiles;
      if (entries != null) {
         result = logFiles;
         if (entries.length > 0) {
            int count = entries.length;

            int i;
            File entry;
            for(i = 0; i < count; ++i) {
               entry = entries[i];
               // Subdirectories and zero-length files are left out.
               if (entry.isFile() && entry.length() > 0L) {
                  logFiles.add(entry);
               }
            }

            result = this.keepLastFiles(this.sortFilesByDate(logFiles));
         }
      }

      return result;
   }

   private PendingIntent getLogPendingIntent() {
      Object pendingIntent;
      // Returns null unless the fragment is added and visible, as when the countdown ends in the
      // background.
      if (this.isAdded() && this.isVisible()) {
         pendingIntent = DiagnosticLogger.getInstance().createAlarmPendingIntent(this.appContext);
      } else {
         pendingIntent = null;
      }

      return (PendingIntent)pendingIntent;
   }

   private void bindViews(View view) {
      this.noLogsLayout = (LinearLayout)view.findViewById(R.id.no_log_layout);
      TextView noLogsMessage = (TextView)view.findViewById(R.id.no_log_message_tv);
      // Inserts the app name into the no-logs message.
      noLogsMessage.setText(this.getString(R.string.SDE_WE_RECORD_LOGS, this.getString(R.string.app_name)));
      this.timeRemainingText = (TextView)view.findViewById(R.id.time_remaining_tv);
      this.nowRecordingLayout = (RelativeLayout)view.findViewById(R.id.now_recording_layout);
      this.recordLogsLayout = (RelativeLayout)view.findViewById(R.id.record_logs_layout);
      TextView recordingMessage = (TextView)view.findViewById(R.id.recording_message_tv);
      recordingMessage.setText(this.getString(R.string.SDE_NEW_LOG_NOW) + " " + this.getString(R.string.SDE_MAY_NOW_LEAVE));
      this.logsListView = (ListView)view.findViewById(R.id.logs_list_view);
      this.shareLogsButton = (Button)view.findViewById(R.id.share_logs_button);
      // All three buttons go to onClick, which dispatches on view id.
      view.findViewById(R.id.finish_recording_button).setOnClickListener(this);
      view.findViewById(R.id.record_new_log_button).setOnClickListener(this);
      this.shareLogsButton.setOnClickListener(this);
   }

   /**
    * Positive-button handler of the help dialog: recording starts, then the recording panel and
    * countdown are shown.
    */
   private void onRecordConfirmed(DialogInterface dialog, int id) {
      this.startRecording();
      this.showRecording();
   }

   private void registerPreferenceListener() {
      DiagnosticLogger.getInstance().getPreferences(this.appContext).registerOnSharedPreferenceChangeListener(this);
   }

   private static void shareLogs(Activity activity, String subject, String message, List files) {
      Intent intent = androidx.core.app.ShareCompat.IntentBuilder.from(activity).getIntent();
      // SEND_MULTIPLE with a STREAM list lets one share carry several files.
      intent.setAction("android.intent.action.SEND_MULTIPLE");
      intent.setType("text/plain");
      ArrayList uris = new ArrayList();
      Iterator iterator = files.iterator();

      while(true) {
         File file;
         // The nested loops skip directories, missing files and empty files; only when the
         // iterator runs out are the extras set and the chooser launched, so it opens once even if
         // no file qualified.
         do {
            do {
               do {
                  if (!iterator.hasNext()) {
                     intent.putExtra("android.intent.extra.EMAIL", supportEmails);
                     intent.putExtra("android.intent.extra.CC", noCcAddresses);
                     intent.putExtra("android.intent.extra.SUBJECT", subject);
                     intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                     // Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app
                     // read the content URIs.
                     intent.addFlags(1);
                     activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.SDE_SHARE_LOGS)));
                     return;
                  }

                  file = (File)iterator.next();
               } while(file.isDirectory());
            } while(!file.exists());
         } while(file.length() < 1L);

         // The authority must match a FileProvider configured for the app, or getUriForFile throws
         // IllegalArgumentException.
         uris.add(FileProvider.getUriForFile(activity, "com.cymelia.mobileprint.fileprovider", file));
      }
   }

   private void refreshState() {
      // The recording panel shows only while logging is enabled and time remains; an enabled
      // session with no time left falls through to the list.
      if (DiagnosticLogger.getInstance().isLoggingEnabled(this.appContext) && DiagnosticLogger.getInstance().getRemainingMillis(this.appContext) > 0L) {
         this.showRecording();
      } else {
         // The adapter is built lazily here because the recording branch never uses it.
         if (this.adapter == null) {
            this.setupAdapter();
         }

         if (this.adapter.getCount() > 0) {
            this.showLogList();
         } else {
            this.showNoRecording();
         }
      }

   }

   private void startCountdown(long durationMillis) {
      this.cancelTimer();
      // Ticks every 1000 ms until durationMillis runs out; the old timer is cancelled first so two
      // countdowns never write the text.
      this.recordingTimer = new CountDownTimer(durationMillis, 1000L) {
         public void onFinish() {
            Log.e("LOGS_FRAG", "onFinish: Stopping logging");
            // When the fragment is off screen its views are not touched, and stopRecording(false)
            // skips rebuilding the list.
            if (LogFragment.this.isAdded() && LogFragment.this.isVisible()) {
               LogFragment.this.timeRemainingText.setText(String.format("%s: %s", LogFragment.this.getString(R.string.SDE_TIME_REMAINING), "0:00"));
               LogFragment.this.stopRecording(true);
               LogFragment.this.refreshState();
            } else {
               Log.e("LOGS_FRAG", "Stopping logging outside of window");
               LogFragment.this.stopRecording(false);
            }

         }

         public void onTick(long millisUntilFinished) {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // Each unit subtracts the larger units already counted: 3,725,000 ms gives 1 hour, 62
            // - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 1: 2: 5.
            long hours = unit.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
            long minutes = unit.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
            long seconds = unit.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
            unit.toMillis(millisUntilFinished);
            TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            // Text updates are skipped while the fragment is detached or hidden; the timer keeps
            // running.
            if (LogFragment.this.isAdded() && LogFragment.this.isVisible()) {
               LogFragment.this.timeRemainingText.setText(String.format(Locale.getDefault(), "%s: %d: %d: %d", LogFragment.this.getString(R.string.SDE_TIME_REMAINING), hours, minutes, seconds));
            }

         }
      };
      this.recordingTimer.start();
   }

   private void setupAdapter() {
      // An existing adapter only gets its files swapped; the first call also attaches the new
      // adapter to the ListView. Either way the files are reloaded from disk.
      if (this.adapter != null) {
         this.adapter.setFiles(this.getLogFiles());
      } else {
         LogListAdapter newAdapter = new LogListAdapter(this.appContext, this.getLogFiles(), this);
         this.adapter = newAdapter;
         this.logsListView.setAdapter(newAdapter);
      }

      this.adapter.notifyDataSetChanged();
      // The no-logs layout stands in for the list whenever the adapter is empty.
      this.logsListView.setEmptyView(this.noLogsLayout);
   }

   private void shareLogFiles() {
      if (this.adapter != null) {
         List selectedFiles = this.adapter.getSelectedFiles();
         // Nothing happens when no file is selected.
         if (selectedFiles != null && !selectedFiles.isEmpty()) {
            shareLogs(this.getActivity(), "Log files from Workplace - Android", "Log files from Workplace - Android", selectedFiles);
         }
      }

   }

   private void showHelpDialog(boolean isRecording) {
      Context context = this.getContext();
      if (context != null) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Alert_ApplicationLogs);
         builder.setTitle(R.string.SDE_APPLICATION_LOGS);
         builder.setIcon(null);
         TextView messageView = new MAMTextView(this.getActivity());
         int padding = (int)this.getResources().getDimension(R.dimen.margin10);
         messageView.setPadding(padding, padding, padding, padding);
         // Builds three bullet paragraphs; the last ends with the documentation link that the span
         // below makes clickable.
         String message = "\u2022 " + this.getString(R.string.SDE_APPLICATION_LOGS_USED, this.getString(R.string.app_name)) + " " + this.getString(R.string.SDE_WHILE_RECORDING_NEW) + " " + this.getString(R.string.SDE_CAN_THEN_SHARE) + "\n\n";
         message = message + "\u2022 " + this.getString(R.string.SDE_WE_RECORD_LOGS, this.getString(R.string.app_name)) + " " + this.getString(R.string.SDE_DEVICE_LOGS_LOGS) + "\n\n";
         message = message + "\u2022 " + this.getString(R.string.SDE_WE_DO_NOT) + " " + this.getString(R.string.SDE_FOR_MORE_INFORMATION3, "https://www.help-center.example/support/mobile-printing-portal/documentation/");
         // Opens the link when a browser is available, else shows a snackbar; requireActivity
         // throws IllegalStateException once detached, which is logged instead of crashing.
         ClickableSpan linkSpan = new ClickableSpan() {
            public void onClick(View widget) {
               try {
                  if (AppUtils2.isBrowserAvailable(LogFragment.this.requireActivity())) {
                     Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.help-center.example/support/mobile-printing-portal/documentation/"));
                     LogFragment.this.startActivity(intent);
                  } else {
                     SnackbarHelper.showShortResourceSnackbar(LogFragment.this.requireActivity(), R.string.SDE_UNABLE_FIND_INTERNET1);
                  }
               } catch (IllegalStateException e) {
                  Log.e("LOGS_FRAG", e.getMessage(), e);
               }

            }
         };
         SpannableString spannable = new SpannableString(message);
         // The link is located inside the built message so the span covers exactly that substring.
         int linkStart = message.indexOf("https://www.help-center.example/support/mobile-printing-portal/documentation/");
         // 77 is the length of the documentation link
         spannable.setSpan(linkSpan, linkStart, linkStart + 77, 0);
         // Mask 1 is Linkify.WEB_URLS.
         Linkify.addLinks(spannable, 1);
         messageView.setText(spannable);
         // LinkMovementMethod is what routes touches to the clickable spans.
         messageView.setMovementMethod(LinkMovementMethod.getInstance());
         messageView.setLinksClickable(true);
         builder.setView(messageView);
         builder.setCancelable(true);
         // From the help menu only Close is offered; from the record button OK starts recording
         // and Cancel just dismisses.
         if (!isRecording) {
            builder.setNegativeButton(R.string.SDE_CLOSE, (DialogInterface.OnClickListener) null);
         } else {
            builder.setPositiveButton(R.string.SDE_OK, (dialog, id) -> this.onRecordConfirmed(dialog, id));
            builder.setNegativeButton(R.string.SDE_CANCEL, (DialogInterface.OnClickListener) null);
         }

         builder.create().show();
      }

   }

   private void showNoRecording() {
      this.setActionBarTitle(R.string.SDE_APPLICATION_LOGS);
      this.recordLogsLayout.setVisibility(View.VISIBLE);
      this.nowRecordingLayout.setVisibility(View.GONE);
   }

   private void showRecording() {
      // The countdown starts from the stored remaining time, so reopening the screen resumes
      // rather than restarting the eight hours.
      this.setActionBarTitle(R.string.SDE_NEW_RECORDING);
      this.startCountdown(DiagnosticLogger.getInstance().getRemainingMillis(this.appContext));
      this.nowRecordingLayout.setVisibility(View.VISIBLE);
      this.recordLogsLayout.setVisibility(View.GONE);
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.record_new_log_button) {
         this.showHelpDialog(true);
      } else if (id == R.id.finish_recording_button) {
         // Stops with a list rebuild, then refreshState picks the panel to show.
         this.stopRecording(true);
         this.refreshState();
      } else if (id == R.id.share_logs_button) {
         this.shareLogFiles();
      }

   }

   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.log_menu, menu);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.setHasOptionsMenu(true);
      // Retaining the instance keeps adapter and recordingTimer across configuration changes;
      // onViewCreated reattaches the adapter to the new views.
      this.setRetainInstance(true);
      return inflater.inflate(R.layout.log_fragment, container, false);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      if (item.getItemId() == R.id.log_help) {
         this.showHelpDialog(false);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void onPause() {
      super.onPause();
      // Paired with onResume, so preference changes are handled only while resumed.
      this.unregisterPreferenceListener();
   }

   public void onResume() {
      super.onResume();
      this.registerPreferenceListener();
   }

   public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      Log.e("LOGS_FRAG", "onSharedPreferenceChanged: LogFragment - " + key);
      // Changes are ignored unless the fragment is added and visible.
      if (this.isAdded() && this.isVisible()) {
         this.refreshState();
         this.setupAdapter();
      }

   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // appContext must be set before bindViews and refreshState, since each DiagnosticLogger call
      // takes it.
      this.appContext = view.getContext().getApplicationContext();
      DiagnosticLogger.getInstance().createLogsDirectory(this.appContext);
      this.bindViews(view);
      // A retained adapter outlives the old views and is attached to the new ListView here.
      if (this.adapter != null) {
         this.logsListView.setAdapter(this.adapter);
         this.logsListView.setEmptyView(this.noLogsLayout);
      }
      this.refreshState();
   }

   @Override
   public void onSelectionChanged(boolean hasSelection) {
      if (hasSelection) {
         // Any selection enables the button; disabling also checks the adapter, so a false flag
         // while files remain selected leaves it enabled.
         if (!this.shareLogsButton.isEnabled()) {
            this.shareLogsButton.setEnabled(true);
         }
      } else if (this.shareLogsButton.isEnabled() && this.adapter.getSelectedFiles().isEmpty()) {
         this.shareLogsButton.setEnabled(false);
      }

   }

   /**
    * compareTo orders oldest first by the cached time and assumes the other object is a LogFile.
    */
   class LogFile implements Comparable {
      File file;
      long lastModified;

      LogFile(File file) {
         this.file = file;
         this.lastModified = file.lastModified();
      }

      public int compareTo(Object other) {
         return Long.compare(this.lastModified, ((LogFragment.LogFile)other).lastModified);
      }
   }

   /**
    * Orders newest first, reading lastModified on every comparison.
    */
   private class NewestFirstComparator implements Comparator<File> {
      public int compare(File file1, File file2) {
         return Long.compare(file2.lastModified(), file1.lastModified());
      }
   }
}
