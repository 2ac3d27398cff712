/*
 * Posts print-job status and progress notifications under one fixed notification id, so each post
 * replaces the one before it, and keeps a map of recent messages keyed by job id or file name.
 * postNotification checks the stored permission and the push setting, drops the job's old entry,
 * builds and shows the notification, then stores the new message text. When other entries exist,
 * the notification also lists up to four of them. One helper is shared through getInstance, and
 * both the helper and its Context are held weakly, so a collected helper is replaced by a new one
 * with an empty map.
 */
package com.cymelia.mobileprint;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.XrxSecurity.XSLoginSettingsActivity;
import com.cymelia.mobileprint.app.MobileUploadApp;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
   /**
    * Null means no progress bar (defaultProgress) and no expanded detail text (defaultTag, passed
    * as details) when the post helpers forward these values.
    */
   public static final Integer defaultProgress = null;
   public static final String defaultTag = null;
   /**
    * Weak, so the shared helper and its pending map can be collected, after which getInstance
    * builds a fresh one.
    */
   private static WeakReference instance = new WeakReference((Object)null);
   private final WeakReference contextRef;
   /**
    * Maps a job id, or a file name when there is no job id, to the last message shown for it;
    * getPendingMap creates it lazily.
    */
   private Map pendingNotifications;

   private NotificationHelper(Context context) {
      this.contextRef = new WeakReference(context);
   }

   /**
    * Builds the notification text, adds an inbox list of other pending messages or an expanded
    * detail text, and adds a progress bar when progress is given. It returns the message so the
    * caller can store it as the job's pending entry.
    */
   private String showNotification(String action, String fileName, String status, Integer progress, String details, boolean ongoing) {
      this.createChannel();
      // fileName must be non-null because shortenName reads its length. An empty name, as
      // postSimple passes, leaves two spaces between action and status.
      String message = String.format("%s %s %s.", action, this.shortenName(fileName), status);
      Intent homeIntent = new Intent((Context)this.contextRef.get(), HomeActivity.class);
      homeIntent.setFlags(603979776);
      PendingIntent contentIntent = this.createActivityIntent(homeIntent);
      PendingIntent deleteIntent = this.createBroadcastIntent(new Intent(((Context)this.contextRef.get()).getString(R.string.notification_cleared)));
      NotificationCompat.Builder builder = (new NotificationCompat.Builder((Context)this.contextRef.get(), XSLoginSettingsActivity.channelId)).setContentTitle(((Context)this.contextRef.get()).getString(R.string.systemName)).setContentText(message).setSmallIcon(R.drawable.xglyph_mfd_alt_48_white).setContentIntent(contentIntent).setOngoing(ongoing).setAutoCancel(true).setPriority(2).setDefaults(-1).setDeleteIntent(deleteIntent);
      // postNotification has already removed this job's entry, so the inbox lists only other jobs,
      // headed by the current message.
      if (!this.getPendingMap().isEmpty()) {
         NotificationCompat.InboxStyle style;
         // With 6 entries, the first 4 keys in HashMap iteration order are shown and the summary
         // reads "+2" followed by the SDE_MORE text.
         if (this.getPendingMap().size() > 4) {
            style = this.buildInboxStyle(message, Arrays.copyOf((String[])this.getPendingMap().keySet().toArray(new String[this.getPendingMap().size()]), 4));
            style.setSummaryText(String.format("+%s %s", this.getPendingMap().size() - 4, ((Context)this.contextRef.get()).getString(R.string.SDE_MORE)));
         } else {
            style = this.buildInboxStyle(message, (String[])this.getPendingMap().keySet().toArray(new String[this.getPendingMap().size()]));
         }

         builder.setStyle(style);
      }

      // Set after the inbox style, so detail text replaces the inbox list.
      if (details != null) {
         String longText = String.format("%s %s\n%s", message, ((Context)this.contextRef.get()).getString(R.string.SDE_JOB_WILL_BE1), details);
         builder.setStyle((new NotificationCompat.BigTextStyle()).bigText(longText));
      }

      // Progress runs from 0 to 100. Only-alert-once keeps the repeated updates of one ongoing
      // notification from sounding again.
      if (progress != null) {
         builder.setOnlyAlertOnce(true);
         builder.setProgress(100, progress, false);
      }

      ((NotificationManager)((Context)this.contextRef.get()).getSystemService("notification")).notify(61470, builder.build());
      return message;
   }

   private PendingIntent createActivityIntent(Intent intent) {
      PendingIntent pendingIntent;
      // SDK 23 and later pass a different flag set than the legacy path; the request code is 0 in
      // both.
      if (Build.VERSION.SDK_INT >= 23) {
         pendingIntent = PendingIntentFactory.forActivity((Context)this.contextRef.get(), 0, intent, 201326592);
      } else {
         pendingIntent = this.createLegacyActivityIntent(intent);
      }

      return pendingIntent;
   }

   private PendingIntent createLegacyActivityIntent(Intent intent) {
      return PendingIntentFactory.forActivity((Context)this.contextRef.get(), 0, intent, 134217728);
   }

   private PendingIntent createBroadcastIntent(Intent intent) {
      PendingIntent pendingIntent;
      if (Build.VERSION.SDK_INT >= 23) {
         pendingIntent = PendingIntentFactory.getBroadcast((Context)this.contextRef.get(), 0, intent, 201326592);
      } else {
         pendingIntent = this.createLegacyBroadcastIntent(intent);
      }

      return pendingIntent;
   }

   private PendingIntent createLegacyBroadcastIntent(Intent intent) {
      return PendingIntentFactory.getBroadcast((Context)this.contextRef.get(), 0, intent, 134217728);
   }

   /**
    * The context is used only when a new helper must be created; while the cached one lives, the
    * argument is ignored.
    */
   public static NotificationHelper getInstance(Context context) {
      NotificationHelper helper = (NotificationHelper)instance.get();
      if (helper == null) {
         helper = new NotificationHelper(context);
         instance = new WeakReference(helper);
      }

      return helper;
   }

   private NotificationCompat.InboxStyle buildInboxStyle(String message, String[] keys) {
      NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
      style.addLine(message);
      int index = 0;

      for(int count = keys.length; index < count; ++index) {
         String key = keys[index];
         style.addLine(this.lookupName(key));
      }

      return style;
   }

   private String lookupName(String key) {
      return (String)this.getPendingMap().get(key);
   }

   private synchronized Map getPendingMap() {
      if (this.pendingNotifications == null) {
         this.pendingNotifications = new HashMap();
      }

      return this.pendingNotifications;
   }

   /**
    * Names over 25 characters keep their last 23 behind "..", so a 30-character name becomes ".."
    * plus characters 8 to 30, 25 in all.
    */
   private String shortenName(String name) {
      String shortened = name;
      if (name.length() > 25) {
         shortened = String.format("..%s", name.substring(name.length() - 23));
      }

      return shortened;
   }

   /**
    * Example: file "a.pdf" with job id "J7" is stored under "J7"; with job id "" or null it is
    * stored under "a.pdf".
    */
   private void putPending(String fileName, String jobId, String message) {
      Map pending = this.getPendingMap();
      // A non-null, non-empty job id takes priority over the file name as the key.
      if (jobId != null && !jobId.isEmpty()) {
         fileName = jobId;
      }

      pending.put(fileName, message);
   }

   public void clearPending() {
      this.getPendingMap().clear();
   }

   /**
    * Nothing is posted or stored unless both the configuration's notification permission and the
    * push-notification setting hold. Removing first and storing after showing keeps the job out of
    * its own inbox list and leaves one entry per key.
    */
   public void postNotification(String action, String fileName, String status, String jobId, Integer progress, String details, boolean ongoing) {
      if (AppContainer.getInstance().getConfiguration().hasNotificationPermission()) {
         if ((new AuthSettings(AppContainer.getInstance().getConfiguration())).isPushNotificationsEnabled()) {
            this.removePending(jobId, fileName);
            ((MobileUploadApp)((Context)this.contextRef.get()).getApplicationContext()).copyJobName(fileName, jobId);
            this.putPending(fileName, jobId, this.showNotification(action, fileName, status, progress, details, ongoing));
         }

      }
   }

   public void createChannel() {
      if (AppContainer.getInstance().getConfiguration().hasNotificationPermission()) {
         if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager)((Context)this.contextRef.get()).getSystemService("notification");
            NotificationChannel channel = manager.getNotificationChannel(XSLoginSettingsActivity.channelId);
            // A channel is registered when none exists yet, or when the existing one still bears
            // the SDE_PUSH_NOTIFICATIONS name, in which case it is registered again under the
            // composed SDE_PRINT and SDE_NOTIFICATIONS name.
            if (channel == null || channel.getName().equals(((Context)this.contextRef.get()).getString(R.string.SDE_PUSH_NOTIFICATIONS))) {
               String channelName = String.format("%s %s", ((Context)this.contextRef.get()).getString(R.string.SDE_PRINT), ((Context)this.contextRef.get()).getString(R.string.SDE_NOTIFICATIONS));
               manager.createNotificationChannel(new NotificationChannel(XSLoginSettingsActivity.channelId, channelName, 4));
            }
         }

      }
   }

   public void postSimple(String action, String status) {
      this.postNotification(action, "", status, "", defaultProgress, defaultTag, false);
   }

   public void postWithTitle(String action, String fileName, String status) {
      this.postNotification(action, fileName, status, "", defaultProgress, defaultTag, false);
   }

   /**
    * progress is a fraction that is scaled and truncated: 0.456 becomes 45. These notifications
    * are posted as ongoing.
    */
   public void postProgress(String fileName, String jobId, double progress, String action, String status) {
      this.postNotification(action, fileName, status, jobId, (int)(progress * 100.0D), defaultTag, true);
   }

   /**
    * The job-id key is tried first, and the file-name key is removed only when nothing was stored
    * under the job id, matching how putPending chooses keys.
    */
   public void removePending(String jobId, String fileName) {
      if (this.getPendingMap().remove(jobId) == null) {
         this.getPendingMap().remove(fileName);
      }

   }
}
