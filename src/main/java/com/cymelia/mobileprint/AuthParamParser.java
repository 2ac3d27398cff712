/*
 * Turns JSON response text from an authentication service into model objects: a login token, and a
 * parameter container with UI parameter groups, provider sections, a support link and a password
 * reset link. The string entry points parse the text into a JSONObject and hand it to
 * parseParamContainerJson. That method walks the groups through parseUIParamGroups,
 * parseUIParamGroup, parseUIParams and parseUIParam, then fills the providers through
 * parseAuthProviders. Null text and malformed JSON give null, and each failure is logged to both
 * Log and AppLogger under the caller's logId. Every method is static, and no state is kept between
 * calls.
 */
package com.cymelia.mobileprint;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthParamParser {
   // Extracts the number from a "/Date(number+offset)/" value.
   public static Long parseDate(int logId, String value) {
      Long result = null;
      if (value != null) {
         try {
            // The regex swaps the whole /Date(...)/ wrapper for group 2, the digits before any
            // offset that starts with a sign. For example, "/Date(1500000000000+0100)/" becomes
            // "1500000000000". Text without the wrapper passes through unchanged, so bare digits
            // still parse, and anything else makes Long.valueOf throw, which yields null.
            Long parsed = Long.valueOf(Pattern.compile("\\/(Date\\((.*?)([\\+|\\-].*)?\\))\\/").matcher(value).replaceAll("$2"));
            return parsed;
         } catch (Exception e) {
            Log.e("REQ_PARAM_HELPER", "REQ_PARAM_HELPER", e);
            AppLogger.logWarnWithThrowable(logId, "REQ_PARAM_HELPER", "REQ_PARAM_HELPER", e);
            return result;
         }
      } else {
         return result;
      }
   }

   public static boolean isValidEmail(int logId, String email) {
      if (email != null && !email.isEmpty()) {
         email = email.trim();
      }

      boolean valid = false;
      if (email != null) {
         try {
            if (!TextUtils.isEmpty(email) && Pattern.compile("([-!#-'*+-9=?A-Z^-~]+(\\.[-!#-'*+-9=?A-Z^-~]+)*|\"([!]#-[^-~ \\t]|(\\\\[\\t -~]))+\")@([0-9A-Za-z]([0-9A-Za-z-]{0,61}[0-9A-Za-z])?(\\.[0-9A-Za-z]([0-9A-Za-z-]{0,61}[0-9A-Za-z])?)*|\\[((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])(\\.(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])){3}))").matcher(email).matches()) {
               valid = true;
            }
         } catch (Exception e) {
            Log.e("REQ_PARAM_HELPER", "Email Regex validation failed: ", e);
            AppLogger.logWarnWithThrowable(logId, "REQ_PARAM_HELPER", "Email Regex validation failed: ", e);
         }
      }

      return valid;
   }

   public static LoginResult parseAuthToken(int logId, String text) {
      LoginResult result = null;
      if (text == null) {
         return result;
      } else {
         LoginResult token = new LoginResult();

         Boolean storageDefault;
         Long expirationDate;
         try {
            JSONObject json = new JSONObject(text);
            token.setReturnToken(json.optString("ReturnToken"));
            token.setPrimaryUrl(json.optString("PrimaryURL"));
            // isNull is true for both a missing key and a JSON null, so either case copies the
            // primary URL into the secondary one.
            if (json.isNull("SecondaryURL")) {
               token.setSecondaryUrl(token.getPrimaryUrl());
            } else {
               token.setSecondaryUrl(json.optString("SecondaryURL"));
            }

            Long creationDate = parseDate(logId, json.optString("TokenCreationDate"));
            expirationDate = parseDate(logId, json.optString("TokenExpirationDate"));
            // StoragePermitted defaults to true when it is missing or null, while
            // CertificateValidationEnabled below defaults to false.
            if (json.has("StoragePermitted") && !json.isNull("StoragePermitted")) {
               token.setStoragePermitted(json.optBoolean("StoragePermitted"));
            } else {
               storageDefault = true;
               token.setStoragePermitted(storageDefault);
            }

            if (json.has("CertificateValidationEnabled") && !json.isNull("CertificateValidationEnabled")) {
               token.setCertificateValidationEnabled(json.optBoolean("CertificateValidationEnabled"));
            } else {
               token.setCertificateValidationEnabled(false);
            }

            // Dates that parseDate could not read come back as null and are skipped, so those
            // token fields are left untouched.
            if (creationDate != null) {
               token.setTokenCreationDate(creationDate);
            }

            if (expirationDate != null) {
               token.setTokenExpirationDate(expirationDate);
            }
         } catch (JSONException e) {
            Log.e("REQ_PARAM_HELPER", "processAuthToken: ", e);
            AppLogger.logWarnWithThrowable(logId, "REQ_PARAM_HELPER", "processAuthToken: ", e);
            return result;
         }

         result = token;
         return result;
      }
   }

   /**
    * Each provider section, Azure AD, SAML and Okta, is filled only when its object is present, so
    * absent providers leave the result's fields as they were. The flag is only passed on to
    * parseOktaAuthorizationServer.
    */
   private static void parseAuthProviders(JSONObject json, EmailResult result, boolean flag) {
      JSONObject section = json.optJSONObject("AzureActiveDirectoryResponse");
      if (section != null) {
         AzureOAuthInfo azureInfo = new AzureOAuthInfo();
         azureInfo.setTitle(section.optString("ClientId"));
         azureInfo.setAuthorizationCodeUri(section.optString("AuthorizatonCodeUri"));
         azureInfo.setAccessTokenUri(section.optString("AccessTokenUri"));
         azureInfo.setSubtitle(section.optString("RedirectUri"));
         azureInfo.setResourceUri(section.optString("ResourceUri"));
         azureInfo.setActiveDirectoryInstance(section.optString("ActiveDirectoryInstance"));
         if (section.has("LoginHint") && !section.isNull("LoginHint")) {
            azureInfo.setLabel(section.optString("LoginHint"));
         }

         result.setAzureOAuthInfo(azureInfo);
      }

      section = json.optJSONObject("SamlAuthRequest");
      if (section != null) {
         SamlAuthRequest samlRequest = new SamlAuthRequest();
         samlRequest.setSamlResponse(section.optString("IdpSsoUrl"));
         samlRequest.setRelayState(section.optString("SpAcsEndpoint"));
         result.setSamlAuthRequest(samlRequest);
      }

      section = json.optJSONObject("OktaAuthorizationServer");
      if (section != null) {
         result.parseOktaAuthorizationServer(section, flag);
      }

   }

   /**
    * Behaves like parseParamContainerWithFlag with the flag set to false.
    */
   public static EmailResult parseParamContainer(int logId, String text) {
      EmailResult result = null;
      if (text == null) {
         return result;
      } else {
         EmailResult parsed;
         try {
            JSONObject json = new JSONObject(text);
            parsed = parseParamContainerJson(json, false);
         } catch (JSONException e) {
            Log.e("REQ_PARAM_HELPER", "processParamContainer: ", e);
            AppLogger.logWarnWithThrowable(logId, "REQ_PARAM_HELPER", "processParamContainer: ", e);
            return result;
         }

         result = parsed;
         return result;
      }
   }

   public static EmailResult parseParamContainerWithFlag(int logId, String text, boolean flag) {
      EmailResult result = null;
      if (text == null) {
         return result;
      } else {
         EmailResult parsed;
         try {
            JSONObject json = new JSONObject(text);
            parsed = parseParamContainerJson(json, flag);
         } catch (JSONException e) {
            Log.e("REQ_PARAM_HELPER", "processParamContainer: ", e);
            AppLogger.logWarnWithThrowable(logId, "REQ_PARAM_HELPER", "processParamContainer: ", e);
            return result;
         }

         result = parsed;
         return result;
      }
   }

   /**
    * Failures from this entry point are logged under id 0.
    */
   public static EmailResult parseParamContainerDefault(String text, boolean flag) {
      return parseParamContainerWithFlag(0, text, flag);
   }

   public static EmailResult parseParamContainerJson(JSONObject json, boolean flag) {
      if (json == null) {
         return null;
      } else {
         EmailResult result = new EmailResult();
         // Alert is set only when present and non-null. The boolean fields below read as false
         // when their keys are missing.
         if (!json.isNull("Alert")) {
            result.setAlert(json.optString("Alert"));
         }

         result.setEmailAddress(json.optString("EmailAddress"));
         result.setCompanyIdFound(json.optBoolean("IsCompanyIdFound"));
         result.setRegistering(json.optBoolean("IsRegistering"));
         result.setStep(json.optBoolean("IsStep"));
         result.setThirdPartyAuthentication(json.optBoolean("IsThirdPartyAuthentication"));
         result.setServiceUrl(json.optString("ServiceURL"));
         result.setDescription(json.optString("Description"));
         JSONArray groups = json.optJSONArray("UIParamGroups");
         if (groups != null) {
            result.setUiParamGroups(parseUIParamGroups(groups));
         }

         parseAuthProviders(json, result, flag);
         JSONObject supportInfo = json.optJSONObject("SupportInfoRef");
         if (supportInfo != null) {
            result.setSupportInfoUrl(supportInfo.optString("URL"));
         }

         // setPasswordReset is always called, and it receives null when the section is absent or
         // incomplete.
         result.setPasswordReset(parsePasswordReset(json.optJSONObject("PasswordReset")));
         return result;
      }
   }

   public static PasswordReset parsePasswordReset(JSONObject json) {
      if (json != null) {
         String label = json.optString("Label");
         String url = json.optString("URL");
         // Both the label and the URL must be non-empty. If either is missing, null is returned,
         // so a half-filled reset link is never returned.
         if (label != null && url != null && label.length() > 0 && url.length() > 0) {
            PasswordReset reset = new PasswordReset();
            reset.setLabel(label);
            reset.setUrl(url);
            return reset;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public static AuthParameter parseUIParam(JSONObject json) {
      if (json == null) {
         return null;
      } else {
         AuthParameter param = new AuthParameter();
         param.setDescription(json.optString("Description"));
         param.setDictionaryName(json.optString("DictionaryName"));
         param.setSecure(json.optBoolean("IsSecure"));
         param.setKeyboardType(json.optInt("KeyboardType"));
         param.setLabel(json.optString("Label"));
         param.setRequired(json.optBoolean("IsRequired"));
         if (!json.isNull("DictionaryValue")) {
            param.setDictionaryValue(json.optString("DictionaryValue"));
         }

         // A missing PlaceHolder becomes an empty string instead of staying unset, and a missing
         // IsVisible means the parameter is visible.
         if (json.has("PlaceHolder")) {
            param.setPlaceHolder(json.optString("PlaceHolder"));
         } else {
            param.setPlaceHolder("");
         }

         if (json.has("IsVisible")) {
            param.setVisible(json.optBoolean("IsVisible"));
         } else {
            param.setVisible(true);
         }

         return param;
      }
   }

   /**
    * The group's Description becomes the name and its Note becomes the location. UIParams, when
    * present, becomes the capabilities list; otherwise capabilities are not set.
    */
   public static PrinterRecord parseUIParamGroup(JSONObject json) {
      if (json == null) {
         return null;
      } else {
         PrinterRecord group = new PrinterRecord();
         group.setName(json.optString("Description"));
         group.setLocation(json.optString("Note"));
         JSONArray params = json.optJSONArray("UIParams");
         if (params != null) {
            group.setCapabilities(parseUIParams(params));
         }

         return group;
      }
   }

   public static List parseUIParamGroups(JSONArray array) {
      if (array == null) {
         return null;
      } else {
         ArrayList groups = new ArrayList();
         int index = 0;

         // optJSONObject gives null for entries that are not objects, and those entries are
         // dropped. A three-element array with one string in it therefore yields two groups.
         while(index < array.length()) {
            PrinterRecord group = parseUIParamGroup(array.optJSONObject(index));
            if (group != null) {
               groups.add(group);
            }

            ++index;
         }

         return groups;
      }
   }

   public static List parseUIParams(JSONArray array) {
      if (array == null) {
         return null;
      } else {
         ArrayList params = new ArrayList();
         int index = 0;

         // Non-object entries are skipped here in the same way, so the list can be shorter than
         // the array.
         while(index < array.length()) {
            AuthParameter param = parseUIParam(array.optJSONObject(index));
            if (param != null) {
               params.add(param);
            }

            ++index;
         }

         return params;
      }
   }
}
