/*
 * Declares three string accessors, for a JAXB context, a schema and an XSD.
 */
package com.obvivia.facturable.comprobantes.cfdi.enums;

public interface IComplemento {
    String getJaxbContext();
    String getSchema();
    String getXsd();
}
