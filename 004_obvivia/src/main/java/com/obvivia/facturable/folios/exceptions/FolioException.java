/*
 * Checked exception for folio operations, built either from a message or by wrapping another
 * exception as its cause.
 */
package com.obvivia.facturable.folios.exceptions;

public class FolioException extends Exception {
	
    private static final long serialVersionUID = -1902082996633114520L;
	
	public FolioException(String msg) {
        super(msg);
    }

    public FolioException(Exception er) {
        super(er);
    }
	
}
