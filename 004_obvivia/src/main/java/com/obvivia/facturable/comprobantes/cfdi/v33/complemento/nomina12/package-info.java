/**
 * Child elements must carry the nomina12 namespace too, not just the root.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.sat.gob.mx/nomina12", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12;
