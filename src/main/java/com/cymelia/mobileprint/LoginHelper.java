/*
 * Re-authenticates a stored user and reports the outcome to a LoginCallback. startReauthentication
 * resets the retry counter and calls reauthenticate, which has AuthSettings decrypt the stored
 * auth request for a URL, parses it into an AuthRequest and, if OAuth info is stored, refreshes
 * tokens through the MSAL path (acquireAzureToken) or the AppAuth path (acquireOktaToken). Each
 * path compares the fresh tokens with the stored request, rewrites and saves the request
 * parameters when they differ, and then runs an AuthTokenTask through reauthWithoutOAuthInfo. The
 * helper is that task's AuthTaskListener, so onResult, onTaskFailed and onTaskStart pass the
 * outcome to the callback. The listener, oAuthInfo and retryCount fields are shared by these
 * asynchronous callbacks, so the listener must be set before a flow starts.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.cymelia.XrxSecurity.AuthSettings;

import j$.util.DesugarTimeZone;

import java.util.Calendar;
import java.util.Date;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Failures built by notifyReauthFailure call the listener without a null check, so a flow must be
 * started through startReauthentication or setupSamlReauth, which set it first.
 */
public class LoginHelper implements AuthTaskListener {
  private static final String TAG = "LOGIN_HELPER";
  private final AuthSettings security;
  /**
   * Receives every outcome; replaced on each startReauthentication or setupSamlReauth call.
   */
  private LoginCallback listener = null;
  private final AzureAuthHelper azureAuthenticator;
  private final AuthorizationHandler oktaAuthenticator;
  /**
   * OAuth info loaded by the last flow; onResult reads its type to decide whether the stored
   * authentication URL is kept.
   */
  private RequestBase oAuthInfo = null;
  /**
   * Counts decrypt attempts of the current flow, starting at 1: decrypt failures retry while it is
   * below 3, so at most three attempts are made (1, 2, 3) before failure is reported.
   */
  private int retryCount = 1;

  /**
   * The context is cast to Activity for both token helpers, so passing any other Context throws
   * ClassCastException. The client id is written to a static field, so the last constructed helper
   * sets it for all.
   */
  public LoginHelper(Context context, String clientId) {
    security = new AuthSettings(context);
    azureAuthenticator = new AzureAuthHelper((Activity)context, 3);
    oktaAuthenticator = new AuthorizationHandler((Activity)context, 3);
    Settings2.clientId = clientId;
  }

  /**
   * Copies the id and access tokens from the AppAuth response into the request and returns true if
   * either changed. A JSONException returns false, so the caller continues with the original
   * decrypted request data rather than rebuilt parameters.
   */
  private boolean updateOktaRequest(AuthRequest request, TokenResponse result) {
    try {
      boolean requestUpdated = false;
      if (!request.getIdToken().equals(result.idToken)) {
        Log.i(TAG, "XWA: OKTA id-token and result id token are different");
        request.setIdToken(result.idToken);
        requestUpdated = true;
      }

      if (!request.getAccessToken().equals(result.accessToken)) {
        Log.i(TAG, "XWA: OKTA access-token and result access token are different");
        request.setAccessToken(result.accessToken);
        requestUpdated = true;
      }

      return requestUpdated;
    } catch (JSONException e) {
      Log.e(TAG, "updateRequest: ", e);
      return false;
    }
  }

  /**
   * Reports a generic 401 failure with empty message and description; used for every failure that
   * is not a network case.
   */
  private void notifyReauthFailure() {
    TaskError taskError = new TaskError(401, "", "");
    listener.onLoginFailure(taskError);
  }

  /**
   * Runs the AppAuth authorization with the loaded OAuth info; authUrl and authData are kept so
   * the token task can be started once tokens arrive. Unlike the MSAL path, no network check is
   * made first.
   */
  private void acquireOktaToken(final int level, final ConnectivityManager connectivityManager, final String authUrl, final String authData, final AuthRequest request, RequestBase oAuthInfo) {
    Log.i(TAG, "XWA: Acquire token For OKTA started");
    AppLogger.logError(level, TAG, "XWA: Acquire token For OKTA started");
    AppLogger.logAtLine(level, TAG, new Throwable().getStackTrace()[0].getLineNumber(), "OKTA OAUTH info" + oAuthInfo.toString());
    this.oktaAuthenticator.authorize(oAuthInfo, new AuthorizationHandler.OktaTokenListener() {
      @Override
      public void onSuccess(TokenResponse result) {
        Log.i(TAG, "XWA: Acquire token For OKTA Success");
        AppLogger.logError(level, TAG, "XWA: Acquire token For OKTA Success");
        // When tokens changed, the request parameters are rebuilt, saved through
        // runTaskWithDefaults so later flows decrypt the new tokens, and the token task posts the
        // rebuilt parameters; any exception in these steps ends as 401.
        if (updateOktaRequest(request, result)) {
          try {
            String params = request.getRequestParameters();
            security.runTaskWithDefaults(params);
            AppLogger.logAtLine(level, TAG, new Throwable().getStackTrace()[0].getLineNumber(), "OKTA Result: request updated");
            Log.i(LoginHelper.TAG, "XWA: OKTA id/access token and result id/access token are different. So going for Genesis authentication");
            AppLogger.logError(level, TAG, "XWA: OKTA id/access token and result id/access token are different. So going for Genesis authentication");
            reauthWithoutOAuthInfo(level, connectivityManager, authUrl, params);
          } catch (Exception e) {
            Log.e(LoginHelper.TAG, "XWA: Exception on OKTA result");
            AppLogger.logWarn(3, LoginHelper.TAG, "XWA: Exception on OKTA result");
            Log.e(LoginHelper.TAG, "onSuccess: ", e);
            AppLogger.logWarnWithThrowable(3, LoginHelper.TAG, "onSuccess: ", e);
            notifyReauthFailure();
          }
        } else {
          Log.i(LoginHelper.TAG, "XWA: OKTA id/access-token and result id/access token are same. So going for Genesis authentication");
          AppLogger.logError(level, TAG, "XWA: OKTA id/access-token and result id/access token are same. So going for Genesis authentication");
          reauthWithoutOAuthInfo(level, connectivityManager, authUrl, authData);
        }
      }

      @Override
      public void onError(Exception exception) {
        Log.e(TAG, "XWA: OktaTokenListener: OKTA token Error " + exception.getMessage());
        AppLogger.logWarn(level, TAG, "XWA: OktaTokenListener: OKTA token Error " + exception.getMessage());
        notifyReauthFailure();
      }

      @Override
      public void onFailure(AuthorizationException ex) {
        if (ex != null) {
          Log.e(TAG, "XWA: OKTA token failure. Code: " + ex.code + " Message: " + ex.getMessage() + " Description: " + ex.errorDescription);
          AppLogger.logWarn(level, TAG, "XWA: OKTA token failure. Code: " + ex.code + " Message: " + ex.getMessage() + " Description: " + ex.errorDescription);
          Log.e(TAG, "XWA: OktaTokenListener: OKTA token Fail: Message" + ex.toString());
          AppLogger.logWarn(level, TAG, "XWA: OktaTokenListener: OKTA token Fail: Message" + ex.toString());
          // A failure matching both the code and the description of GeneralErrors.NETWORK_ERROR is reported with code
          // -1, the same code onTaskFailed logs as no network. All other failures end as 401.
          AuthorizationException expected = AuthorizationException.GeneralErrors.NETWORK_ERROR;
          if (ex.code == expected.code && ex.errorDescription != null && ex.errorDescription.equals(expected.errorDescription)) {
            listener.onLoginFailure(new TaskError(-1, ex.getMessage(), ex.errorDescription));
            return;
          }
        } else {
          Log.e(TAG, "XWA: Okta ReAuth- Failed. So making re-authentication failed");
          AppLogger.logWarn(level, TAG, "XWA: Okta ReAuth- Failed. So making re-authentication failed");
          Log.e(TAG, "XWA: OktaTokenListener: OKTA token Fail: authException!=null");
          AppLogger.logWarn(level, TAG, "XWA: OktaTokenListener: OKTA token Fail: authException!=null");
        }
        notifyReauthFailure();
      }
    });
  }

  /**
   * Returns true only when an active network exists and reports one of four transport types;
   * before API 23 it falls back to NetworkInfo.isConnected. Any exception, such as a missing
   * permission, counts as offline.
   */
  private boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
    try {
      if (Build.VERSION.SDK_INT >= 23) {
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
          return false;
        }

        NetworkCapabilities nwCapabilities = connectivityManager.getNetworkCapabilities(network);
        return nwCapabilities != null && (nwCapabilities.hasTransport(1) || nwCapabilities.hasTransport(0) || nwCapabilities.hasTransport(3) || nwCapabilities.hasTransport(2));
      } else {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
      return false;
    }
  }

  /**
   * Returns checkExpiry with logging on: true while the current time is still before the expiry
   * moved back by the fixed margin, false from then on.
   */
  public static boolean isExpired(long d) {
    return checkExpiry(d, true);
  }

  /**
   * Both calendars use UTC so the comparison does not depend on the device zone. The expiry is
   * moved 15 units of Calendar field 12 earlier, so the result turns false before the real expiry;
   * for example, with expiry E and margin M, a time now between E-M and E already gives false.
   * update only controls logging.
   */
  private static boolean checkExpiry(long expiry, boolean update) {
    Calendar now = Calendar.getInstance(DesugarTimeZone.getTimeZone("utc"));
    Calendar tokenExpiry = Calendar.getInstance(DesugarTimeZone.getTimeZone("utc"));
    tokenExpiry.setTimeInMillis(expiry);
    tokenExpiry.add(12, -15);
    if (now.getTimeInMillis() < tokenExpiry.getTimeInMillis()) {
      if (update) {
        Log.i(TAG, "XWA: Token expires at: " + new Date(expiry).toString());
        AppLogger.logError(3, TAG, "XWA: Token expires at: " + new Date(expiry).toString());
      }
      return true;
    } else {
      if (update) {
        Log.i(TAG, "XWA: Token expired at: " + new Date(expiry).toString());
        AppLogger.logError(3, TAG, "XWA: Token expired at: " + new Date(expiry).toString());
      }
    }

    return false;
  }

  /**
   * Starts the token task with the given request body; a null URL cannot be posted to, so it fails
   * at once with 401. Results come back to this helper through onResult or onTaskFailed.
   */
  private void reauthWithoutOAuthInfo(int level, ConnectivityManager connectivityManager, String authUrl, String authData) {
    Log.i(TAG, "ReAuthenticating user without oauth info");
    AppLogger.logError(level, TAG, "ReAuthenticating user without oauth info");
    if (authUrl != null) {
      Log.i(TAG, "XWA: Getting the auth token");
      AppLogger.logError(3, TAG, "XWA: Getting the auth token");
      AppLogger.logAtLine(level, TAG, new Throwable().getStackTrace()[0].getLineNumber(), "AUTH DATA  URL:" + authUrl);
      new AuthTokenTask(level, connectivityManager, security.getServiceConfig(), authUrl, authData, this).executeOnExecutor(new Void[0]);
    } else {
      Log.i(TAG, "XWA: Re-Authentication URL is null. So User re-authentication is failed.");
      AppLogger.logError(level, TAG, "XWA: Re-Authentication URL is null. So User re-authentication is failed.");
      notifyReauthFailure();
    }
  }

  /**
   * Same comparison as updateOktaRequest for an MSAL result; a null result returns false. On a
   * JSONException any change already applied is kept and reported in the returned flag.
   */
  private boolean updateAzureRequestToken(AuthRequest request, IAuthenticationResult result) {
    boolean requestUpdated = false;
    if (result != null) {
      try {
        String idToken = MsalAuthManager.getIdToken(result);
        if (!request.getIdToken().equals(idToken)) {
          Log.i(TAG, "XWA: Azure id-token and result id token are different");
          request.setIdToken(idToken);
          requestUpdated = true;
        }

        if (!request.getAccessToken().equals(result.getAccessToken())) {
          Log.i(TAG, "XWA: Azure access-token and result id token are different");
          request.setAccessToken(result.getAccessToken());
          requestUpdated = true;
        }
      } catch (JSONException e) {
        Log.e(TAG, "updateRequest: ", e);
      }
    }

    return requestUpdated;
  }

  /**
   * Completes a token task: a null result is turned into a 401 failure through onTaskFailed, so
   * the listener sees one failure path.
   */
  @Override
  public void onResult(LoginResult result) {
    if (result != null) {
      Log.i(TAG, "XWA: Reauth Token created at: " + new Date(result.getCreatedAt()).toString());
      AppLogger.logError(3, TAG, "XWA: Reauth Token created at: " + new Date(result.getCreatedAt()).toString());
      Log.i(TAG, "XWA: Reauth Token expires at: " + new Date(result.getExpiresAt()).toString());
      AppLogger.logError(3, TAG, "XWA: Reauth Token expires at: " + new Date(result.getExpiresAt()).toString());
    }

    if (result == null) {
      onTaskFailed(TaskType.GetAuthTokenTask, new TaskError(401, "", ""));
      return;
    }

    security.setCredentialStoragePermitted(result.isCredentialStoragePermitted());
    // When storing credentials is not permitted and the flow was not an MSAL or AppAuth one, the
    // stored authentication URL and defaults are cleared so no later flow can reuse them.
    if (!result.isCredentialStoragePermitted() && !(this.oAuthInfo instanceof AzureOAuthInfo) && !(this.oAuthInfo instanceof OktaAuthConfig)) {
      security.setAuthenticationUrl(null);
      security.runTaskWithDefaults(null);
    }

    // Expiry is stored before the listener runs, so listener code reading it sees the new token.
    security.setTokenExpiration(result);
    if (this.listener != null) {
      this.listener.onLoginSuccess(result);
    }

  }

  @Override
  public void onTaskFailed(TaskType type, TaskError error) {
    if (error != null && error.getErrorCode() == -1) {
      Log.i(TAG, "Re-authentication failed due to ** No network connection **");
      AppLogger.logError(3, TAG, "Re-authentication failed due to ** No network connection **");
    }

    if (this.listener != null) {
      this.listener.onLoginFailure(error);
    }

  }

  @Override
  public void onTaskStart(TaskType type) {
    // Only the token task signals login start; other task types are ignored.
    if (type == TaskType.GetAuthTokenTask && this.listener != null) {
      this.listener.onLoginStart();
    }

  }

  /**
   * SAML re-authentication using the stored authentication URL. The token task is started only if
   * the assertion is non-null, the decrypted JSON parses and the stored OAuth info is a
   * SamlAuthRequest; if any of these is not met no listener method is called.
   */
  public void setupSamlReauth(final String assertion, LoginCallback listener) {
    this.listener = listener;
    security.runWithCallback(3, security.getAuthenticationUrl(), new SamlCallback() {
      @Override
      public void onSuccess(String json) {
        if (assertion != null) {
          AuthRequest request;
          try {
            request = new AuthRequest(json);
          } catch (JSONException e) {
            request = null;
            Log.e(LoginHelper.TAG, "XWA: Re-authenticating : Json exception in SAML", e);
            AppLogger.logWarnWithThrowable(3, LoginHelper.TAG, "XWA: Re-authenticating : Json exception in SAML", e);
          }

          if (request != null) {
            oAuthInfo = security.loadOAuthInfo(3);
            if (oAuthInfo != null) {
              Log.i(LoginHelper.TAG, "XWA: Re-authenticating user with oauth info");
              AppLogger.logError(3, LoginHelper.TAG, "XWA: Re-authenticating user with oauth info");
              AppLogger.logAtLine(3, LoginHelper.TAG, new Throwable().getStackTrace()[0].getLineNumber(), "Saml OAUTH info" + oAuthInfo.toString());
              if (oAuthInfo != null && oAuthInfo instanceof SamlAuthRequest) {
                // The assertion goes into two places: encoded into the OAuth info and raw into the
                // request parameters that are posted.
                SamlUtils.attachAssertion((SamlAuthRequest)oAuthInfo, SamlUtils.encodeAssertion(assertion));

                String params = null;
                try {
                  request.setAssertion(assertion);
                  params = request.getRequestParameters();
                } catch (JSONException e) {
                  Log.e(LoginHelper.TAG, "XWA: Re-authenticating SAML : Json exception in requestParameters of SAML", e);
                  notifyReauthFailure();
                  return;
                }
                // If building the parameters failed, the listener was told and no task runs.
                new AuthTokenTask(1, security.getServiceConfig(), oAuthInfo.getDescription(), params, LoginHelper.this).executeTask(new Void[0]);
              }
            }
          }
        }
      }

      // Unlike reauthenticate, a decrypt failure here is only logged: no retry and no listener
      // call.
      @Override
      public void onDecryptFailed() {
        Log.e(LoginHelper.TAG, "XWA: Auth-Request decrypt failed for SAML");
        AppLogger.logWarn(3, LoginHelper.TAG, "XWA: Auth-Request decrypt failed for SAML");
      }
    });
  }

  /**
   * forceLoginPrompt is false on the first call and true when a silent result was too close to
   * expiry. Offline devices fail at once with code -1 and a null task type, before MSAL is
   * contacted.
   */
  private void acquireAzureToken(final int level, final ConnectivityManager connectivityManager, final String authUrl, final String authData, final AuthRequest request, final AzureOAuthInfo oAuthInfo, boolean forceLoginPrompt) {
    Log.e(TAG, "XWA: Acquire silent token to azure token started");
    AppLogger.logWarn(level, TAG, "XWA: Acquire silent token to azure token started");
    AppLogger.logAtLine(level, TAG, new Throwable().getStackTrace()[0].getLineNumber(), "Azure OAUTH info" + oAuthInfo.toString());
    if (!this.isNetworkAvailable(connectivityManager)) {
      Log.e(TAG, "XWA: No internet connection during azure ReAuthentication. So return here");
      AppLogger.logWarn(level, TAG, "XWA: No internet connection during azure ReAuthentication. So return here");
      this.onTaskFailed(null, new TaskError(-1, null, null));
    } else {
      this.azureAuthenticator.acquireToken(oAuthInfo, forceLoginPrompt, new AzureAuthHelper.AzureTokenListener() {
        @Override
        public void onSuccess(IAuthenticationResult response) {
          boolean updatedRequest = updateAzureRequestToken(request, response);
          if (updatedRequest) {
            try {
              String params = request.getRequestParameters();
              security.runTaskWithDefaults(params);
              AppLogger.logAtLine(level, TAG, new Throwable().getStackTrace()[0].getLineNumber(), "Azure OAUTH info" + oAuthInfo.toString());
              Log.i(LoginHelper.TAG, "XWA: Azure Request id/access-token and result id/access token are different. So going for Genesis authentication");
              AppLogger.logError(level, TAG, "XWA: Azure Request id/access-token and result id/access token are different. So going for Genesis authentication");
              reauthWithoutOAuthInfo(level, connectivityManager, authUrl, params);
            } catch (JSONException e) {
              Log.i(LoginHelper.TAG, "XWA: JSON Exception: ", e);
              AppLogger.logErrorWithThrowable(level, TAG, "XWA: JSON Exception: ", e);
              notifyReauthFailure();
            }
          } else if (com.cymelia.mobileprint.LoginHelper.checkExpiry(response.getExpiresOn().getTime(), false)) {
            Log.i(LoginHelper.TAG, "XWA: Azure Request id/access-token and result id/access token are same. So going for Genesis authentication");
            AppLogger.logError(level, TAG, "XWA: Azure Request id/access-token and result id/access token are same. So going for Genesis authentication");
            reauthWithoutOAuthInfo(level, connectivityManager, authUrl, authData);
          } else {
            Log.i(LoginHelper.TAG, "XWA: Azure result id/access token will expire shortly. So requesting fresh token");
            AppLogger.logError(level, TAG, "XWA: Azure result id/access token will expire shortly. So requesting fresh token");
            acquireAzureToken(level, connectivityManager, authUrl, authData, request, oAuthInfo, true);
          }
        }

        // Passes a null error to the listener, so LoginCallback.onLoginFailure must accept null.
        @Override
        public void onError(Exception exception) {
          Log.e(LoginHelper.TAG, "XWA: Error on azure token silent authentication");
          AppLogger.logWarn(level, TAG, "XWA: Error on azure token silent authentication");
          onTaskFailed((TaskType)null, (TaskError)null);
        }

        @Override
        public void onFailure(MsalException exception) {
          // Failures are split three ways: code -1 when the device reports no usable network, -3
          // when it does but MSAL reports a network, I/O or timeout error, and a null error for
          // everything else.
          if (exception != null) {
            Log.e(LoginHelper.TAG, "XWA: AzureTokenListener: Azure token Failed. Code: " + exception.getErrorCode() + " Message: " + exception.getMessage());
            AppLogger.logWarn(level, TAG, "XWA: AzureTokenListener: Azure token Failed. Code: " + exception.getErrorCode() + " Message: " + exception.getMessage());
            if (!isNetworkAvailable(connectivityManager)) {
              Log.i(LoginHelper.TAG, "Re-authenticate failed due to No Network Connection");
              AppLogger.logError(level, TAG, "Re-authenticate failed due to No Network Connection");
              onTaskFailed(TaskType.GetAuthTokenTask, new TaskError(-1, exception.getMessage(), exception.getErrorCode()));
            } else if (exception.getErrorCode().equalsIgnoreCase("device_network_not_available") || exception.getErrorCode().equalsIgnoreCase("device_network_not_available_doze_mode") || exception.getErrorCode().equalsIgnoreCase("io_error") || exception.getErrorCode().equalsIgnoreCase("io_error") || exception.getErrorCode().equalsIgnoreCase("socket_timeout") || exception.getErrorCode().equalsIgnoreCase("request_timeout") || exception.getErrorCode().equalsIgnoreCase("request_timeout") || exception.getErrorCode().equalsIgnoreCase("request_timeout") || exception.getMessage().contains("Timed out waiting")) {
              Log.i(LoginHelper.TAG, "Re-authenticate failed due to No Internet");
              AppLogger.logError(level, TAG, "Re-authenticate failed due to No Internet");
              onTaskFailed(TaskType.GetAuthTokenTask, new TaskError(-3, exception.getMessage(), exception.getErrorCode()));
            } else {
              onTaskFailed((TaskType)null, (TaskError)null);
            }
          } else {
            Log.e(LoginHelper.TAG, "XWA: AzureTokenListener: Azure token Failed. Auth exception null");
            AppLogger.logWarn(level, TAG, "XWA: AzureTokenListener: Azure token Failed. Auth exception null");
            onTaskFailed((TaskType)null, (TaskError)null);
          }
        }
      });
    }
  }

  /**
   * One decrypt-and-refresh attempt; it calls itself again on decrypt failure, so retryCount must
   * have been reset by startReauthentication. The log suffix shows retryCount minus one, e.g. "
   * Retry(1)" on the second attempt.
   */
  public void reauthenticate(final ConnectivityManager connectivityManager, final String authUrl) {
    Log.i(TAG, "XWA: Re-authenticating user..." + (retryCount > 1 ? " Retry("+(retryCount-1)+")": ""));
    AppLogger.logError(3, TAG, "XWA: Re-authenticating user..." + (retryCount > 1 ? " Retry("+(retryCount-1)+")": ""));
    security.runWithCallback(3, authUrl, new SamlCallback() {
      @Override
      public void onSuccess(String json) {
        AuthRequest request;
        try {
          request = new AuthRequest(json);
        } catch (JSONException e) {
          request = null;
          Log.e(LoginHelper.TAG, "XWA: Re-authenticating : Json exception", e);
          AppLogger.logWarnWithThrowable(3, LoginHelper.TAG, "XWA: Re-authenticating : Json exception", e);
        }

        // oAuthInfo is cleared and reloaded only when the request parses and is valid. Otherwise
        // it stays null and the non-OAuth branch below is taken.
        oAuthInfo = null;
        if (request != null && request.isValid()) {
          oAuthInfo = security.loadOAuthInfo(3);
          if (oAuthInfo != null) {
            Log.i(LoginHelper.TAG, "XWA: Re-authenticating user with oauth info");
            AppLogger.logError(3, LoginHelper.TAG, "XWA: Re-authenticating user with oauth info");
            AppLogger.logAtLine(3, LoginHelper.TAG, new Throwable().getStackTrace()[0].getLineNumber(), "Azure OAUTH info" + oAuthInfo.toString());
          }
        }

        // Stored MSAL info takes the acquireAzureToken path; any other OAuth info type goes to
        // acquireOktaToken.
        if (oAuthInfo != null) {
          if (oAuthInfo instanceof AzureOAuthInfo) {
            Log.i(LoginHelper.TAG, "XWA: Acquire token for azure token started");
            AppLogger.logError(3, TAG, "XWA: Acquire token for azure token started");
            acquireAzureToken(3, connectivityManager, authUrl, json, request, (AzureOAuthInfo)oAuthInfo, false);
          } else {
            Log.i(LoginHelper.TAG, "XWA: Acquire token for OKTA token started");
            AppLogger.logError(3, TAG, "XWA: Acquire token for OKTA token started");
            acquireOktaToken(3, connectivityManager, authUrl, json, request, oAuthInfo);
          }
        } else {
          Log.i(LoginHelper.TAG, "XWA: OAuth information is null. So trying to re-authenticate user.");
          AppLogger.logError(3, TAG, "XWA: OAuth information is null. So trying to re-authenticate user.");
          Log.i(LoginHelper.TAG, "XWA: Non OAuth Re-Authentication");
          AppLogger.logError(3, TAG, "XWA: Non OAuth Re-Authentication");
          // The raw decrypted JSON is posted as is, also when it failed to parse or was not valid.
          reauthWithoutOAuthInfo(3, connectivityManager, authUrl, json);
        }

      }

      @Override
      public void onDecryptFailed() {
        Log.e(LoginHelper.TAG, "XWA: Auth-Request decrypt failed");
        AppLogger.logWarn(3, LoginHelper.TAG, "XWA: Auth-Request decrypt failed");
        // With retryCount at 1 and 2 a retry runs; at 3 the flow stops with a 401 failure.
        if (retryCount < 3) {
          Log.i(LoginHelper.TAG, "XWA: Decrypt failed. So retry reAuthentication.");
          AppLogger.logError(3, TAG, "XWA: Decrypt failed. So retry reAuthentication.");
          ++retryCount;
          reauthenticate(connectivityManager, authUrl);
        } else {
          Log.i(LoginHelper.TAG, "XWA: Decrypt re-try count reached & re-authentication failed.");
          AppLogger.logError(3, TAG, "XWA: Decrypt re-try count reached & re-authentication failed.");
          notifyReauthFailure();
        }

      }
    });
  }

  /**
   * Entry point: sets the listener and resets retryCount so each call gets the full three decrypt
   * attempts.
   */
  public void startReauthentication(ConnectivityManager connectivityManager, String authUrl, LoginCallback listener) {
    this.listener = listener;
    retryCount = 1;
    reauthenticate(connectivityManager, authUrl);
  }
}
