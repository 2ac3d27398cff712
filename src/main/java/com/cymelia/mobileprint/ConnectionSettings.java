package com.cymelia.mobileprint;

/**
 * Every field starts as null, and each getter returns whatever its setter last stored.
 */
public class ConnectionSettings {
   private String host = null;
   private String secret = null;
   private String token = null;

   public String getSecret() {
      return this.secret;
   }

   public String getToken() {
      return this.token;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setSecret(String secret) {
      this.secret = secret;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
