package com.cymelia.mobileprint;

/**
 * Tests on a cloud response: no response at all, or a status outside 2xx, is an error.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    public static boolean isError(HttpResponse response) {
        return response == null || response.getStatusCode() < 200 || response.getStatusCode() >= 300;
    }

    public static boolean isErrorResponse(HttpResponse response) {
        return isError(response);
    }

    public static boolean hasError(HttpResponse response) {
        return isError(response);
    }

    public static boolean isFailure(HttpResponse response) {
        return isError(response);
    }

    public static boolean isSuccessful(HttpResponse response) {
        return !isError(response);
    }
}
