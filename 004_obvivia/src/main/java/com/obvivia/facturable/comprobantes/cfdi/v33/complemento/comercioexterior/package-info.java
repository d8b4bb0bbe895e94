/**
 * QUALIFIED puts every child element of this package's classes in this namespace; attributes stay
 * unqualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/ComercioExterior11", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior;
