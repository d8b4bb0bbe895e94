package com.obvivia.facturable.comprobantes.cfdi.validation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects every validation event message and keeps unmarshalling, so callers must check
 * withErrors after the run.
 */
public class ValidationHandler implements ValidationEventHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private boolean hasErrors = false;
	private final List<String> errors= new ArrayList<String>();

	@Override
	public boolean handleEvent(ValidationEvent event) {
		log.debug("XML Error: {}", event.getMessage());
		hasErrors = true;
		errors.add(formatMessage(event.getMessage()));
		// return true if you want the unmarshaller to attempt to continue
		// processing
		// return false if you want unmarshal to throw UnmarshalException (this is
		// default behavior)
		return true;
	}
	
	/**
	 * Messages of 150 characters or more become the first 100 characters, " ... ", and the last
	 * 20; a 300 character message becomes 125.
	 */
	private String formatMessage(String message) {
		int size= message.length();
		if (size<150) {
			return message;
		}
		try {
			return message.substring(0, 100) + " ... " + message.substring(size-20, size);
		} catch(RuntimeException ex) {
			log.error(ex.getMessage(), ex);
			return message;
		}
	}

	public boolean withErrors() {
		return hasErrors;
	}
	
	public List<String> getErrors() {
		// Returns the live list, so later events still add to what callers hold.
		return errors;
	}

}
