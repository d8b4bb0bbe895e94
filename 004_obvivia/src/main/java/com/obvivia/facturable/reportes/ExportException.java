package com.obvivia.facturable.reportes;

/**
 * A report could not be exported (no data, unknown field, rendering or storage failure).
 */
public class ExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying rendering or storage exception as the cause.
	 */
	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}
}
