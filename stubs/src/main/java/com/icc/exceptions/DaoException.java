// Stand-in for the platform's data access exception.
package com.icc.exceptions;

public class DaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}
}
