/**
 * The base namespace ends in /2, while the complements use their own /1 namespaces. Each package
 * therefore needs its own XmlSchema.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/esquemas/retencionpago/2", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.retenciones;
