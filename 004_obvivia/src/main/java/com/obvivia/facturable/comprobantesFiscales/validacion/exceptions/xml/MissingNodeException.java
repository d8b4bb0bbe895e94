package com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml;

/**
 * This exception represents any missing node, tag, or attribute in the structure of the XML
 */
public class MissingNodeException extends InvalidXMLException{
	
	private static final long serialVersionUID = -730297830929317727L;

	public MissingNodeException(String message) {
		super(message);
	}
	
	/**
	 * Keeps the underlying cause, for example an XPath failure while looking for the node.
	 */
	public MissingNodeException(String message, Throwable t) {
		super(message, t);
	}
}
