/*
 * Mutable holder for a host and two server URLs, each null until it is set. The host can only be
 * written here, while both URLs can be read back.
 */
package com.cymelia.mobileprint;

public class ConnectionSettings {
   private String host = null;
   private String notificationsServerUrl = null;
   private String publicPrintServerUrl = null;

   public String getNotificationsServerUrl() {
      return this.notificationsServerUrl;
   }

   public String getPublicPrintServerUrl() {
      return this.publicPrintServerUrl;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setNotificationsServerUrl(String notificationsServerUrl) {
      this.notificationsServerUrl = notificationsServerUrl;
   }

   public void setPublicPrintServerUrl(String publicPrintServerUrl) {
      this.publicPrintServerUrl = publicPrintServerUrl;
   }
}
