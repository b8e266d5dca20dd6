// Stand-in for the maker's database library (JDBCException).
package com.quaralia.database.jdbc.exception;

public class JDBCException extends Exception {

	private static final long serialVersionUID = 1L;

	public JDBCException(String message, Throwable cause) {
		super(message, cause);
	}
}
