// Stand-in for the platform's API exception of that name.
package com.ads.api.exceptions;

public class PermissionDeniedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(String message) {
		super(message);
	}
}
