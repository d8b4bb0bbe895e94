/*
 * JAXB registry for the Comprobante type tree. Each create method takes no arguments and returns a
 * fresh instance of one class nested in Comprobante, with no caching or initialization. JAXB reads
 * a class annotated with @XmlRegistry to find the classes it can bind. The method names spell out
 * the full nesting path because several simple names repeat at different depths:
 * InformacionAduanera, Traslados, Traslado, Retenciones and Retencion each exist in two places.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  /**
   * Public no-argument constructor, so the registry can be created reflectively with no setup.
   */
  public ObjectFactory() {
  }

  public Comprobante createComprobante() {
    return new Comprobante();
  }

  public Comprobante.Impuestos createComprobanteImpuestos() {
    return new Comprobante.Impuestos();
  }

  public Comprobante.Impuestos.Traslados createComprobanteImpuestosTraslados() {
    return new Comprobante.Impuestos.Traslados();
  }

  public Comprobante.Impuestos.Retenciones createComprobanteImpuestosRetenciones() {
    return new Comprobante.Impuestos.Retenciones();
  }

  public Comprobante.Conceptos createComprobanteConceptos() {
    return new Comprobante.Conceptos();
  }

  public Comprobante.Conceptos.Concepto createComprobanteConceptosConcepto() {
    return new Comprobante.Conceptos.Concepto();
  }

  public Comprobante.Conceptos.Concepto.Parte createComprobanteConceptosConceptoParte() {
    return new Comprobante.Conceptos.Concepto.Parte();
  }

  public Comprobante.Conceptos.Concepto.Impuestos createComprobanteConceptosConceptoImpuestos() {
    return new Comprobante.Conceptos.Concepto.Impuestos();
  }

  public Comprobante.Conceptos.Concepto.Impuestos.Retenciones createComprobanteConceptosConceptoImpuestosRetenciones() {
    return new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
  }

  public Comprobante.Conceptos.Concepto.Impuestos.Traslados createComprobanteConceptosConceptoImpuestosTraslados() {
    return new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
  }

  public Comprobante.CfdiRelacionados createComprobanteCfdiRelacionados() {
    return new Comprobante.CfdiRelacionados();
  }

  public Comprobante.Emisor createComprobanteEmisor() {
    return new Comprobante.Emisor();
  }

  public Comprobante.Receptor createComprobanteReceptor() {
    return new Comprobante.Receptor();
  }

  public Comprobante.Complemento createComprobanteComplemento() {
    return new Comprobante.Complemento();
  }

  public Comprobante.Addenda createComprobanteAddenda() {
    return new Comprobante.Addenda();
  }

  /**
   * Document-level Traslado; the Concepto-level type with the same simple name comes from
   * createComprobanteConceptosConceptoImpuestosTrasladosTraslado.
   */
  public Comprobante.Impuestos.Traslados.Traslado createComprobanteImpuestosTrasladosTraslado() {
    return new Comprobante.Impuestos.Traslados.Traslado();
  }

  public Comprobante.Impuestos.Retenciones.Retencion createComprobanteImpuestosRetencionesRetencion() {
    return new Comprobante.Impuestos.Retenciones.Retencion();
  }

  /**
   * Concepto-level InformacionAduanera, separate from the Parte-level type returned by
   * createComprobanteConceptosConceptoParteInformacionAduanera.
   */
  public Comprobante.Conceptos.Concepto.InformacionAduanera createComprobanteConceptosConceptoInformacionAduanera() {
    return new Comprobante.Conceptos.Concepto.InformacionAduanera();
  }

  public Comprobante.Conceptos.Concepto.CuentaPredial createComprobanteConceptosConceptoCuentaPredial() {
    return new Comprobante.Conceptos.Concepto.CuentaPredial();
  }

  public Comprobante.Conceptos.Concepto.ComplementoConcepto createComprobanteConceptosConceptoComplementoConcepto() {
    return new Comprobante.Conceptos.Concepto.ComplementoConcepto();
  }

  public Comprobante.Conceptos.Concepto.Parte.InformacionAduanera createComprobanteConceptosConceptoParteInformacionAduanera() {
    return new Comprobante.Conceptos.Concepto.Parte.InformacionAduanera();
  }

  /**
   * Retencion under Concepto.Impuestos, distinct from Comprobante.Impuestos.Retenciones.Retencion
   * built by createComprobanteImpuestosRetencionesRetencion.
   */
  public Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion createComprobanteConceptosConceptoImpuestosRetencionesRetencion() {
    return new Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion();
  }

  public Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado createComprobanteConceptosConceptoImpuestosTrasladosTraslado() {
    return new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado();
  }

  public Comprobante.CfdiRelacionados.CfdiRelacionado createComprobanteCfdiRelacionadosCfdiRelacionado() {
    return new Comprobante.CfdiRelacionados.CfdiRelacionado();
  }

//END CLASS
}
