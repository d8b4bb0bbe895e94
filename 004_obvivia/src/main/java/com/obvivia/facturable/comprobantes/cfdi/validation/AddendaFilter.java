package com.obvivia.facturable.comprobantes.cfdi.validation;

import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drops every element named Addenda and every element whose namespace is absent or lacks
 * "sat.gob.mx", each with all it contains (start and end elements, text); all other events pass
 * through.
 */
public class AddendaFilter implements StreamFilter {

	private static final Logger log = LoggerFactory.getLogger(AddendaFilter.class);

	// depth inside the element being dropped, 0 outside of it
	private int omitidos = 0;

	@Override
	public boolean accept(XMLStreamReader reader) {
		boolean accept= true;
		if (omitidos > 0) {
			if (reader.isStartElement()) {
				omitidos++;
			} else if (reader.isEndElement()) {
				omitidos--;
			}
			accept= false;
		} else if (reader.isStartElement()) {
			if (reader.getLocalName().equals("Addenda")) {
				accept= false;
			} else if (reader.getNamespaceURI()==null || !reader.getNamespaceURI().contains("sat.gob.mx")) {
				accept= false;
			}
			if (!accept) {
				omitidos= 1;
			}
		}
		return accept;
	}

}
