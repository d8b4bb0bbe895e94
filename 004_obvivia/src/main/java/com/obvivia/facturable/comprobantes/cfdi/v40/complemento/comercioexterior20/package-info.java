/**
 * QUALIFIED puts every local element of this package in this namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/ComercioExterior20", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20;
