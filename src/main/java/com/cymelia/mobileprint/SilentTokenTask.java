/*
 * A background task that tries to get an access token without user interaction. doRun calls
 * acquireSilentToken, which looks up the stored account by id, builds silent parameters for the
 * resource's /.default scope and blocks on client.acquireTokenSilent. Exceptions are caught there,
 * and only an MsalException is stored in error. onFinish then passes a non-null result to
 * callback.onSuccess, or otherwise passes error to callback.onError. Each step is logged both to
 * Logcat and to AppLogger under logId.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.util.Collections;

public class SilentTokenTask extends AsyncTaskBase
{
    private final IPublicClientApplication client;
    private final String resource;
    private final String authority;
    private final String clientId;
    private final String accountId;
    private final boolean forceRefresh;
    private final SilentTokenCallback callback;
    private final int logId;
    /**
     * Set only by the MsalException branch; read in onTokenResult when the result is null.
     */
    private Exception error;

    protected IAuthenticationResult acquireSilentToken(Void... params) {

        IAuthenticationResult result = null;

        try {
            Log.e("GET_AZURE_TKN", "XWA: Before silent authentication");
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: Before silent authentication");
            // The current source line number is taken from the first stack frame of a new
            // Throwable.
            AppLogger.logAtLine(logId, "AZURE_SILENT_TOKEN", new Throwable().getStackTrace()[0].getLineNumber(), "Resource:" + resource + " ClientId: " + clientId + " AccountId:" + accountId);

            MsalAuthManager authManager = MsalAuthManager.getInstance();
            IAccount account = authManager.getAccount2(accountId);

            if(account == null)
            {
                Log.e("GET_AZURE_TKN", "XWA: User account not found");
                AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: User account not found");
                AppLogger.logAtLine(logId, "AZURE_SILENT_TOKEN", new Throwable().getStackTrace()[0].getLineNumber(), "Failed to acquire token: no account found for " + accountId);
                // The missing account becomes an exception, so the MsalException catch below
                // stores it in error. It then reaches callback.onError like any other acquisition
                // failure.
                throw new MsalUiRequiredException("no_account_found", "no account found for " + accountId);
            }

            AcquireTokenSilentParameters.Builder tokenBuilder = new AcquireTokenSilentParameters.Builder();
            AcquireTokenSilentParameters acquireParams = tokenBuilder
                    .fromAuthority(authority)
                    .withScopes(Collections.singletonList(resource.concat("/.default")))
                    .forAccount(account)
                    .forceRefresh(forceRefresh)
                    .build();

            // A blocking call, which is why it runs in the task's run step. It is also the call
            // that can raise the InterruptedException caught below.
            result = client.acquireTokenSilent(acquireParams);
            Log.e("GET_AZURE_TKN", "XWA: NO Exception on Azure silent authentication");
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: NO Exception on Azure silent authentication");

        } catch (MsalException authException) {
            // There was an error during token acquisition but we should still pass
            // back the exception in case it is needed.
            this.error = authException;
            Log.e("GET_AZURE_TKN", "XWA: AuthenticationException: Azure token Failed." + " Code: " + authException.getErrorCode() + ", Message: " + authException.getMessage());
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: AuthenticationException: Azure token Failed." + " Code: " + authException.getErrorCode() + ", Message: " + authException.getMessage());
            Log.e("GET_AZURE_TKN", "XWA: AuthenticationException", authException);
            AppLogger.logWarnWithThrowable(logId, "GET_AZURE_TKN", "XWA: AuthenticationException", authException);
        } catch (InterruptedException e) {
            Log.e("GET_AZURE_TKN", "XWA: InterruptedException: " + e.getMessage());
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: InterruptedException: " + e.getMessage());
            Log.e("GET_AZURE_TKN", "XWA: InterruptedException", e);
            AppLogger.logWarnWithThrowable(logId, "GET_AZURE_TKN", "XWA: InterruptedException", e);
        } catch (Exception e) {
            Log.e("GET_AZURE_TKN", "XWA: Exception: " + e.getMessage());
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: Exception: " + e.getMessage());
            Log.e("GET_AZURE_TKN", "XWA: Exception", e);
            AppLogger.logWarnWithThrowable(logId, "GET_AZURE_TKN", "XWA: Exception", e);
        }
        return result;
    }

    @Override
    protected Object doRun(Object[] args) {
        return acquireSilentToken((Void[]) args);
    }

    protected void onTokenResult(IAuthenticationResult result) {
        // The base onFinish runs with the result before the callback is notified.
        super.onFinish(result);

        if (result != null) {
            Log.e("GET_AZURE_TKN", "XWA: Silent token for azure retrieved successfully");
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: Silent token for azure retrieved successfully");
            callback.onSuccess(result);
        } else {
            Log.e("GET_AZURE_TKN", "XWA: Silent token for azure Failed");
            AppLogger.logWarn(logId, "GET_AZURE_TKN", "XWA: Silent token for azure Failed");
            // A null result means an exception was caught in acquireSilentToken. error is cast to
            // MsalException for the callback.
            callback.onError((MsalException) error);
        }
    }

    @Override
    protected void onFinish(Object result) {
        onTokenResult((IAuthenticationResult) result);
    }

    public interface SilentTokenCallback {
        void onSuccess(IAuthenticationResult result);

        void onError(MsalException exception);
    }

    public SilentTokenTask(final int logId, IPublicClientApplication client, AzureOAuthInfo info, boolean forceRefresh, SilentTokenCallback callback) {
        this.logId = logId;
        this.callback = callback;
        this.client = client;
        // The values are read from info once, here, so a task keeps the resource, authority and
        // ids it was created with.
        this.resource = info.getResourceUri();
        this.authority = info.getActiveDirectoryInstance();
        this.clientId = info.getTitle();
        this.accountId = info.getAccountId();
        this.forceRefresh = forceRefresh;
    }

}
