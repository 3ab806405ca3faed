// Stand-in for the platform's API exception of that name.
package com.ads.api.exceptions;

public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOException() {
	}

	public DAOException(String message) {
		super(message);
	}
}
