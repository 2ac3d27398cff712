/*
 * Stand-in for the Intune App SDK's telemetry logger (the SDK is not served); only passed along.
 */
package com.microsoft.intune.mam.client.telemetry;

public interface TelemetryLogger {
}
