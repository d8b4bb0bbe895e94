/*
 * Checked, message-only exception the exporters throw when there is nothing to report.
 */
package com.obvivia.facturable.toolkit.exporters;

public class NoDataException extends Exception {

	private static final long serialVersionUID = -6747055343235515524L;

	public NoDataException(String msg) {
		super(msg);
	}
}
