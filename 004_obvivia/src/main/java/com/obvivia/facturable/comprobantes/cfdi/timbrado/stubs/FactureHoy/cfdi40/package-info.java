/**
 * Types of the 4.0 stamping service, in their own schema namespace (the request wrapper is shared
 * with the 3.3 package).
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://ws4.facturehoy.certus.com/")
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40;
