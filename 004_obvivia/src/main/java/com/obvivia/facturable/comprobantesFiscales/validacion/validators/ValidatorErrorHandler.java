/*
 * SAX error handler used during schema validation. Errors and fatal errors are logged with their
 * line number and rethrown as a SAXException that wraps the original, which stops validation at
 * the first problem. Warnings are only logged, at error level, so validation goes on after them.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion.validators;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidatorErrorHandler implements ErrorHandler {

	private static final Logger logger = LoggerFactory.getLogger(ValidatorErrorHandler.class);

	@Override
	public void error(SAXParseException exception) throws SAXException {
		StringBuilder message = new StringBuilder("El xml no esta correctamente construido. ");
		message.append("Error en linea : ").append(exception.getLineNumber()).append(" ")
				.append(exception.getMessage());
		logger.error(message.toString());
		// XMLSchemaValidator catches this and rethrows it as InvalidXMLException, keeping this
		// message and its line number.
		throw new SAXException(message.toString(), exception);
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		StringBuilder message = new StringBuilder("El xml no esta correctamente construido. ");
		message.append("Error en linea : ").append(exception.getLineNumber()).append(" ")
				.append(exception.getMessage());
		logger.error(message.toString());
		throw new SAXException(message.toString(), exception);

	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		StringBuilder message = new StringBuilder("El xml tiene warnings. ");
		message.append("Warning en linea : ").append(exception.getLineNumber()).append(" ")
				.append(exception.getMessage());
		// No exception is thrown here, so a warning never makes validation fail.
		logger.error(message.toString());
	}

}
