package com.obvivia.facturable.comprobantes.cfdi.validation;

import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drops every start element named Addenda and every start element whose namespace is absent or
 * lacks "sat.gob.mx"; all other events, including end elements and text, pass through.
 */
public class AddendaFilter implements StreamFilter {

	private static final Logger log = LoggerFactory.getLogger(AddendaFilter.class);

	@Override
	public boolean accept(XMLStreamReader reader) {
		boolean accept= true;
		if (reader.isStartElement()) {
			if (reader.getLocalName().equals("Addenda")) {
				accept= false;
			} else if (reader.getNamespaceURI()==null || !reader.getNamespaceURI().contains("sat.gob.mx")) {
				accept= false;
			}
		}
		return accept;
	}

}
