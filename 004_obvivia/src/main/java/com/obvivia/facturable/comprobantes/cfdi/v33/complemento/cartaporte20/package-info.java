/**
 * All elements in this package, nested ones included, are written namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/CartaPorte20", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20;
