package com.cymelia.mobileprint;

/**
 * Forwards every throwable handled here straight to the ErrorCallback given at construction.
 */
final class ErrorForwarder extends ErrorHandler {
	private final ErrorCallback delegate;

	public ErrorForwarder(ErrorCallback callback) {
		this.delegate = callback;
	}

	@Override
	public void handle(Throwable th) {
		this.delegate.onError(th);
	}
}
