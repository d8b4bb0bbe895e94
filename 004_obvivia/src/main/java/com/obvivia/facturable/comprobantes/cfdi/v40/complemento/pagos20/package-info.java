/**
 * Every element bound in this package is qualified with the Pagos20 namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/Pagos20", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20;
