/*
 * Empty abstract base type; subclasses supply all state and behavior.
 */
package com.cymelia.mobileprint;

public abstract class AnalyticsEvent {}
