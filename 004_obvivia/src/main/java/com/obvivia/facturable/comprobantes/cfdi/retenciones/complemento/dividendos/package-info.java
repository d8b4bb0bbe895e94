/**
 * QUALIFIED puts every element of this package in the dividends namespace, not only the root.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/esquemas/retencionpago/1/dividendos", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.retenciones.complemento.dividendos;
