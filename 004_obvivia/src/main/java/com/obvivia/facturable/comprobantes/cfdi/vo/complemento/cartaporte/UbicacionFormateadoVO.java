/*
 * Copies a UbicacionVO into display form. The constructor takes every field, swapping null strings
 * for empty ones, and then derives the razón social, date, distance and address texts from the
 * copied values. The four builders must run after the copying, since they read the inherited
 * getters. They run only in the constructor, so later changes to the location do not update the
 * texts. Date, distance, residence, tipoDireccionCarga and the país, estado and municipio
 * references are copied as given and may be null.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.text.DecimalFormat;

public class UbicacionFormateadoVO
  extends UbicacionVO
{
  /**
   * Uses a money pattern for distance: 1234.5 formats as "1,234.50" and -3 as "(3.00)".
   * DecimalFormat is not thread-safe, and this instance is shared across all objects, so it is
   * used under a lock on it.
   */
  private static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
  private String razonSocialFormateada;
  private String fechaFormateada;
  private String distanciaFormateada;
  private String domicilioFormateado;

  public UbicacionFormateadoVO()
  {
  }

  public UbicacionFormateadoVO(UbicacionVO ubicacion)
  {
    setTipoDireccionCarga(ubicacion.getTipoDireccionCarga());
    // Null text fields become empty strings, so the builders below can concatenate them without
    // printing "null".
    setCodigo(ubicacion.getCodigo() != null ? ubicacion.getCodigo() : "");
    setRazonSocial(ubicacion.getRazonSocial() != null ? ubicacion.getRazonSocial() : "");
    setRfc(ubicacion.getRfc() != null ? ubicacion.getRfc() : "");
    setNumRegIdTrib(ubicacion.getNumRegIdTrib() != null ? ubicacion.getNumRegIdTrib() : "");
    setFechaHora(ubicacion.getFechaHora());
    setDistanciaRecorrida(ubicacion.getDistanciaRecorrida());
    setResidenciaFiscal(ubicacion.getResidenciaFiscal());
    setCalle(ubicacion.getCalle() != null ? ubicacion.getCalle() : "");
    setNumExterior(ubicacion.getNumExterior() != null ? ubicacion.getNumExterior() : "");
    setNumInterior(ubicacion.getNumInterior() != null ? ubicacion.getNumInterior() : "");
    setColonia(ubicacion.getColonia() != null ? ubicacion.getColonia() : "");
    setCodigoColonia(ubicacion.getCodigoColonia() != null ? ubicacion.getCodigoColonia() : "");
    setLocalidad(ubicacion.getLocalidad() != null ? ubicacion.getLocalidad() : "");
    setCodigoLocalidad(ubicacion.getCodigoLocalidad() != null ? ubicacion.getCodigoLocalidad() : "");
    setReferencia(ubicacion.getReferencia() != null ? ubicacion.getReferencia() : "");
    setMunicipio(ubicacion.getMunicipio());
    setEstado(ubicacion.getEstado());
    setPais(ubicacion.getPais());
    setCodigoPostal(ubicacion.getCodigoPostal() != null ? ubicacion.getCodigoPostal() : "");

    setRazonSocialFormateada();
    setFechaFormateada();
    setDistanciaFormateada();
    setDomicilioFormateado();
  }

  public String getRazonSocialFormateada() {
    return this.razonSocialFormateada;
  }

  public void setRazonSocialFormateada(String razonSocialFormateada) {
    this.razonSocialFormateada = razonSocialFormateada;
  }

  public String getFechaFormateada() {
    return this.fechaFormateada;
  }

  public void setFechaFormateada(String fechaFormateada) {
    this.fechaFormateada = fechaFormateada;
  }

  public String getDistanciaFormateada() {
    return this.distanciaFormateada;
  }

  public void setDistanciaFormateada(String distanciaFormateada) {
    this.distanciaFormateada = distanciaFormateada;
  }

  public String getDomicilioFormateado() {
    return this.domicilioFormateado;
  }

  public void setDomicilioFormateado(String domicilioFormateado) {
    this.domicilioFormateado = domicilioFormateado;
  }

  private void setRazonSocialFormateada()
  {
    this.razonSocialFormateada = "";
    // The pieces are appended independently: an rfc of "ABC123", a razonSocial of "FOO", a
    // NumRegIdTrib of "99" and a residence of "USA" give "ABC123 FOO RIT: 99 R.Fiscal: USA". With
    // no rfc the text starts with a space, as in " RIT: 99".
    if ((getRfc() != null) && (getRfc().length() > 0)) {
      this.razonSocialFormateada = (getRfc() + " " + getRazonSocial());
    }
    if ((getNumRegIdTrib() != null) && (getNumRegIdTrib().length() > 0)) {
      this.razonSocialFormateada += " RIT: " + getNumRegIdTrib();
    }
    // residenciaFiscal is copied without a default, so it is checked for null here before its
    // length is read.
    if ((getResidenciaFiscal() != null) && (getResidenciaFiscal().length() > 0))
      this.razonSocialFormateada += " R.Fiscal: " + getResidenciaFiscal();
  }

  private void setFechaFormateada()
  {
    // Formats with DateUtils.DB_FORMATTER_24 from the toolkit, and a missing fechaHora yields an
    // empty string rather than null.
    if (getFechaHora() != null) {
      this.fechaFormateada = getFechaHora().format(DateUtils.DB_FORMATTER_24);
    }
    else
      this.fechaFormateada = "";
  }

  private void setDistanciaFormateada()
  {
    // A null distance gives an empty string instead of reaching the formatter.
    if (getDistanciaRecorrida() != null) {
      synchronized (FORMATO_DINERO) {
        this.distanciaFormateada = FORMATO_DINERO.format(getDistanciaRecorrida());
      }
    }
    else
      this.distanciaFormateada = "";
  }

  private void setDomicilioFormateado()
  {
    // Reset first so the field is an empty string, not null, whenever calle is empty.
    this.domicilioFormateado = "";
    // Calle is never null after the copying constructor, but país, estado and municipio are copied
    // without defaults, so a missing one contributes an empty text.
    if ((getCalle() != null) && (getCalle().length() > 0))
      this.domicilioFormateado = (getCalle() + " " + getNumExterior() + " " + getColonia() + " " + getCodigoPostal() + " " + (getPais() != null ? getPais().getCodigo() : "") + " " + (getEstado() != null ? getEstado().getCodigo() : "") + " " + (getMunicipio() != null ? getMunicipio().getmunicipio() : ""));
  }
}
