/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package com.cymelia.mobileprint;

public class CameraPreviewException extends RuntimeException {}
