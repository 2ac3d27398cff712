package com.cymelia.mobileprint;

/**
 * Forwards every throwable handled here, as a CallError with code -1 and its message, to the
 * ErrorCallback given at construction.
 */
final class ErrorForwarder extends ErrorHandler {
	private final ErrorCallback delegate;

	public ErrorForwarder(ErrorCallback callback) {
		this.delegate = callback;
	}

	@Override
	public void handle(Throwable th) {
		this.delegate.onError(new CallError(new TaskError(-1, th.getMessage(), null)));
	}
}
