/*
 * Lists the relation types between CFDI documents, each with a key and a description.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public enum TiposRelacionCfdi {

  NOTA_CREDITO("01", "Nota de crédito de los documentos relacionados"),
  DEVOLUCION("03", "Devolución de mercancía sobre facturas o traslados previos"),
  SUSTITUCION("04", "Sustitución de los CFDI previos"),
  TRASLADO("05", "Traslados de mercancias facturados previamente"),
  ANTICIPOS("07", "'CFDI por aplicación de anticipos'");

  /**
   * Kept as text so a key such as "01" keeps its leading zero.
   */
  private final String clave;
  private final String tipo;

  private TiposRelacionCfdi(String clave, String tipo) {
    this.clave = clave;
    this.tipo = tipo;
  }

  public String getClave() {
    return clave;
  }

  public String getTipo() {
    return tipo;
  }
}
