/*
 * JAXB registry through which JAXB creates empty InstEducativas objects for this package.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33.conceptos.complemento.iedu;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public InstEducativas createInstEducativas() {
		return new InstEducativas();
	}
}
