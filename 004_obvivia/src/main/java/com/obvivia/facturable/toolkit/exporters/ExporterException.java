/*
 * Checked, message-only exception the exporters throw when filling, exporting or storing fails.
 */
package com.obvivia.facturable.toolkit.exporters;

public class ExporterException extends Exception {

	private static final long serialVersionUID = -1543936797847904677L;

	public ExporterException(String msg) {
		super(msg);
	}

}
