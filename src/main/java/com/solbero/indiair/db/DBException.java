/*
 * Wraps a database-layer failure with an error code and builds its message as that code plus a
 * colon plus the wrapped throwable's message.
 */
package com.solbero.indiair.db;

import com.solbero.indiair.Utils.CommonHelpers;

/**
 * Class DBException.
 */
public class DBException extends Exception {

	private static final String DEBUG_TAG	= DBException.class.getName() + ":";

	public String				errorCode	= "LOC_DB_EX_0000";

	private Throwable			throwable	= null;

	
	public DBException(Exception e) {
		// Keeps the underlying cause when there is one, but sets the wrapper's stack trace on it.
		this.throwable = (e.getCause() != null) ? e.getCause() : e;
		this.throwable.setStackTrace(e.getStackTrace());
	}

	
	public DBException(String errorCode, String message) {
		this.errorCode = errorCode;
		this.throwable = new Throwable(message);
	}

	
	public DBException(Throwable throwable) {
		this.throwable = throwable;
	}

	
	/**
	 * Method getMessage.
	 * 
	 * @return String
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		String message = "";
		if (throwable == null) {
			message = "";
		} else {
			// Code LOC_DB_EX_0000 with message "x" gives "LOC_DB_EX_0000:x"; when
			// CommonHelpers.isEmpty reports the code as empty, the prefix is left off.
			message = (!CommonHelpers.isEmpty(errorCode)) ? (errorCode + ":") : "";
			message += throwable.getMessage();
		}
		return message;
	}

}
