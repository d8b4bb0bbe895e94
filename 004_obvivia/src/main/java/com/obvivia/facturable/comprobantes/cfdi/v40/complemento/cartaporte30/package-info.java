/**
 * QUALIFIED puts every element bound from this package's classes, nested ones included, in this
 * namespace rather than leaving local elements unqualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/CartaPorte30", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30;
