/*
 * Wraps an OperadorTO as a transport figure with ready-made display strings. The copying
 * constructor moves the operator's fields into the inherited properties and then builds four
 * formatted texts from them. This order is required because each builder reads the inherited
 * getters. The texts are computed only once, so later changes to inherited fields do not refresh
 * them, and the no-argument constructor leaves them null.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;

public class FiguraTransporteFormateadoVO
  extends OperadorTO
{
  private String tipoFormateado;
  private String razonSocialFormateada;
  private String domicilioFormateado;
  private String residenciaFiscalFormateada;

  public FiguraTransporteFormateadoVO()
  {
  }

  public FiguraTransporteFormateadoVO(OperadorTO operador)
  {
    // A type id of zero or less is replaced by 1, so every copied figure has a positive id before
    // setTipoFormateado and setRazonSocialFormateada look it up.
    if (operador.getIdTipoOperador() > 0) {
      setIdTipoOperador(operador.getIdTipoOperador());
    }
    else {
      setIdTipoOperador(1);
    }setRfc(operador.getRfc());
    setNumRegIdTrib(operador.getNumRegIdTrib());
    setNombre(operador.getNombre());
    setApellidoPaterno(operador.getApellidoPaterno());
    setApellidoMaterno(operador.getApellidoMaterno());
    setResidenciaFiscal(operador.getResidenciaFiscal());
    setDireccion(operador.getDireccion());
    setNumLicencia(operador.getNumLicencia());

    setTipoFormateado();
    setRazonSocialFormateada();
    setDomicilioFormateado();
    setResidenciaFIscalFormateada();
  }

  public String getTipoFormateado()
  {
    return this.tipoFormateado;
  }

  public void setTipoFormateado(String tipoFormateado) {
    this.tipoFormateado = tipoFormateado;
  }

  public String getRazonSocialFormateada() {
    return this.razonSocialFormateada;
  }

  public void setRazonSocialFormateada(String razonSocialFormateada) {
    this.razonSocialFormateada = razonSocialFormateada;
  }

  public String getDomicilioFormateado() {
    return this.domicilioFormateado;
  }

  public void setDomicilioFormateado(String domicilioFormateado) {
    this.domicilioFormateado = domicilioFormateado;
  }

  public String getResidenciaFiscalFormateada() {
    return this.residenciaFiscalFormateada;
  }

  public void setResidenciaFiscalFormateada(String residenciaFiscalFormateada) {
    this.residenciaFiscalFormateada = residenciaFiscalFormateada;
  }

  /**
   * Falls back to an empty string when TipoOperador.getTipoOperador finds nothing for the id, so
   * the field is never null after construction.
   */
  private void setTipoFormateado()
  {
    this.tipoFormateado = "";
    if (TipoOperador.getTipoOperador(getIdTipoOperador()) != null) {
      this.tipoFormateado = TipoOperador.getTipoOperador(getIdTipoOperador()).getNombre();
    }
  }

  private void setRazonSocialFormateada()
  {
    this.razonSocialFormateada = "";
    // RFC wins over NumRegIdTrib: an rfc of "ABC123" and a full name of "N" give "ABC123 N". When
    // both are empty the text stays empty.
    if ((getRfc() != null) && (getRfc().length() > 0)) {
      this.razonSocialFormateada = (getRfc() + " " + getNombreCompleto());
    }
    else if ((getNumRegIdTrib() != null) && (getNumRegIdTrib().length() > 0)) {
      this.razonSocialFormateada = (getNumRegIdTrib() + " " + getNombreCompleto());
    }
    // The license suffix is added only for the OPERADOR type, even when the text is still empty,
    // in which case the result is "  Licencia: " followed by the license number.
    if ((getIdTipoOperador() > 0) && (TipoOperador.getTipoOperador(getIdTipoOperador()) != null) && (TipoOperador.getTipoOperador(getIdTipoOperador()).equals(TipoOperador.OPERADOR)))
     {
      this.razonSocialFormateada += "  Licencia: " + getNumLicencia();
    }
  }

  private void setDomicilioFormateado()
  {
    this.domicilioFormateado = "";
    // Builds the address only when direccion has a non-empty calle. In that case país, estado and
    // municipio are read without null checks, so they must be present.
    if ((getDireccion() != null) && (getDireccion().getCalle() != null) && (getDireccion().getCalle().length() > 0)) {
      this.domicilioFormateado = (getDireccion().getCalle() + " " + getDireccion().getNumExterior() + " " + getDireccion().getColonia() + " " + getDireccion().getCodigoPostal() + " " + getDireccion().getPais().getCodigo() + " " + getDireccion().getEstado().getCodigo() + " " + getDireccion().getMunicipio().getCodigo());
    }
  }

  private void setResidenciaFIscalFormateada()
  {
    this.residenciaFiscalFormateada = "";
    // The residence is shown only when its idPais is above zero, and then as the country's codigo.
    if ((getResidenciaFiscal() != null) && (getResidenciaFiscal().getidPais().intValue() > 0)) {
      this.residenciaFiscalFormateada = getResidenciaFiscal().getCodigo();
    }
  }
}
