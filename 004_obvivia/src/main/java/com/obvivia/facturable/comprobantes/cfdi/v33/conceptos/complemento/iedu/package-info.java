/**
 * Binds this concept complement to its own namespace, with qualified elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/iedu", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v33.conceptos.complemento.iedu;
