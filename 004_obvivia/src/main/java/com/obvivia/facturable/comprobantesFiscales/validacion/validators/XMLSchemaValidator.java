/*
 * Checks an XML stream against one XSD or several and returns true when it passes. Any
 * SAXException, whether from building the schema or from ValidatorErrorHandler during validation,
 * becomes an InvalidXMLException. An IOException is only logged and makes the method return false.
 * The overload that takes an array also registers ResourceResolver, so imports of the known
 * catalog schemas are served from the classpath.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion.validators;

import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class XMLSchemaValidator {

	private static final Logger logger = LoggerFactory.getLogger(XMLSchemaValidator.class);
	
	/**
	 * Same text as XMLConstants.W3C_XML_SCHEMA_NS_URI: it selects the W3C XML Schema language.
	 */
	private static final String W3C_XML_SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";

	public boolean validate(final InputStream xml, final InputStream xsd) throws InvalidXMLException {
		boolean result = false;
		SchemaFactory schemaFactory = SchemaFactory.newInstance(W3C_XML_SCHEMA_NS_URI);

		Source xmlSource = new StreamSource(xml);
		Source xsdSource = new StreamSource(xsd);
		try {
			// A badly formed XSD also throws SAXException here, so it reaches the caller as
			// InvalidXMLException just like bad XML.
			Schema schema = schemaFactory.newSchema(xsdSource);
			Validator validator = schema.newValidator();
			// The validated XML may not pull in external DTDs
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.setErrorHandler(new ValidatorErrorHandler());
			validator.validate(xmlSource);
			result = true;

		} catch (SAXException e) {
			throw new InvalidXMLException(e.getMessage(), e);
		} catch (IOException e) {
			logger.error("No se pudo leer el esquema", e);
		}

		// False is returned only through the IOException path, so callers must check the value as
		// well as catch the exception.
		return result;
	}

	public boolean validate(final InputStream xml, final InputStream[] xsd) throws InvalidXMLException {
		boolean result = false;
		SchemaFactory schemaFactory = SchemaFactory.newInstance(W3C_XML_SCHEMA_NS_URI);

		// The resolver must be set before newSchema, because imports are resolved while the schema
		// is compiled.
		schemaFactory.setResourceResolver(new ResourceResolver());

		Source xmlSource = new StreamSource(xml);
		Source[] xsdSource = new StreamSource[xsd.length];
		for (int i = 0; i < xsd.length; i++) {
			xsdSource[i] = new StreamSource(xsd[i]);
		}
		try {
			// All sources are compiled into one combined Schema, so the XML is checked against the
			// union of their declarations.
			Schema schema = schemaFactory.newSchema(xsdSource);  
			Validator validator = schema.newValidator();
			// The validated XML may not pull in external DTDs
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.setErrorHandler(new ValidatorErrorHandler());
			validator.validate(xmlSource);
			result = true;
			
		} catch (SAXException e) {
			throw new InvalidXMLException(e.getMessage(), e);
		} catch (IOException e) {
			logger.error("No se pudo leer el esquema", e);
		}

		return result;
	}

}
