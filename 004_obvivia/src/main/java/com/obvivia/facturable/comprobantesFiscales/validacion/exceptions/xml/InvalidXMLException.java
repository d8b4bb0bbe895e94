package com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml;

/**
 * This exception represents any issue in the structure of the XML
 *
 */
public class InvalidXMLException extends Exception{
	
	private static final long serialVersionUID = 6349406844921759083L;

	public InvalidXMLException(String message) {
		super(message);
	}
	
	/**
	 * The cause keeps the original parser error, such as the SAXException from schema validation.
	 */
	public InvalidXMLException(String message, Throwable t) {
		super(message, t);
	}

}
