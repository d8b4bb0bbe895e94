/*
 * Checks a fiscal stamp XML string against the stamp schema bundled on the classpath, returning
 * true only when XMLSchemaValidator accepts it. An InvalidXMLException is logged and reported as
 * false.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion;

import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.validacion.validators.XMLSchemaValidator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidadorTimbre {
	
	private static final Logger log = LoggerFactory.getLogger(ValidadorTimbre.class);
	/**
	 * Absolute classpath path, resolved from the root rather than from this class's package.
	 */
	private static final String TIMBRE_SCHEMA = "/com/obvivia/facturable/comprobantesFiscales/sellado/EsquemaTimbreFiscalDigital.xsd";
		
	public boolean validaTimbreXML(String timbre){
		boolean result = false; 
		try {
			// The string is encoded as UTF-8 so the validator reads the same characters whatever
			// the platform charset.
			InputStream timbreIS = new ByteArrayInputStream(timbre.getBytes(StandardCharsets.UTF_8));
			InputStream timbreXSD = ValidadorTimbre.class.getResourceAsStream(TIMBRE_SCHEMA);
			XMLSchemaValidator validator = new XMLSchemaValidator();
			result = validator.validate(timbreIS, timbreXSD);
		} catch (InvalidXMLException e) {
			log.error(e.getMessage(),e);
		}
		return result;		
	}
	
}
