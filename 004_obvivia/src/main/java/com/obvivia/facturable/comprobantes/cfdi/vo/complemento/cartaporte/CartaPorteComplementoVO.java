/*
 * Holds the data of a Carta Porte complement as a serializable bean: header values such as version
 * and total distance, the truck, operator, owner and lessee, and lists of trailers, goods and
 * locations. Every accessor reads or writes its field directly, so the lists and objects are
 * shared with the caller rather than copied. The only derived value is isCompleto, which depends
 * only on totalDistRec, and toString gives a one-line text dump of most fields.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CartaPorteComplementoVO implements Serializable
{
  private String version;
  private String transpInternac;
  private String entradaSalidaMerc;
  private String viaEntradaSalida;
  /**
   * Total distance traveled, and the only field isCompleto looks at, so leaving it null or zero
   * makes the complement count as incomplete.
   */
  private BigDecimal totalDistRec;
  /**
   * A primitive int, so a bean whose count was never set reads as 0 rather than null, and nothing
   * here checks it against the size of mercancias.
   */
  private int numTotalMercancias;
  private CamionTO camion;
  private OperadorTO operador;
  private List<RemolqueTO> remolques;
  private List<MercanciaVO> mercancias;
  private List<UbicacionVO> ubicaciones;
  /**
   * Owner and lessee reuse OperadorTO, the same type as the operator, so one type carries all
   * three roles.
   */
  private OperadorTO propietario;
  private OperadorTO arrendatario;

  public String getVersion()
  {
    return this.version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public String getTranspInternac()
  {
    return this.transpInternac;
  }

  public void setTranspInternac(String transpInternac)
  {
    this.transpInternac = transpInternac;
  }

  public String getEntradaSalidaMerc()
  {
    return this.entradaSalidaMerc;
  }

  public void setEntradaSalidaMerc(String entradaSalidaMerc)
  {
    this.entradaSalidaMerc = entradaSalidaMerc;
  }

  public String getViaEntradaSalida()
  {
    return this.viaEntradaSalida;
  }

  public void setViaEntradaSalida(String viaEntradaSalida)
  {
    this.viaEntradaSalida = viaEntradaSalida;
  }

  public BigDecimal getTotalDistRec()
  {
    return this.totalDistRec;
  }

  public void setTotalDistRec(BigDecimal totalDistRec)
  {
    this.totalDistRec = totalDistRec;
  }

  public CamionTO getCamion()
  {
    return this.camion;
  }

  public void setCamion(CamionTO camion)
  {
    this.camion = camion;
  }

  public OperadorTO getOperador()
  {
    return this.operador;
  }

  public void setOperador(OperadorTO operador)
  {
    this.operador = operador;
  }

  public OperadorTO getPropietario() {
    return this.propietario;
  }

  public void setPropietario(OperadorTO operador) {
    this.propietario = operador;
  }

  public OperadorTO getArrendatario() {
    return this.arrendatario;
  }

  public void setArrendatario(OperadorTO operador) {
    this.arrendatario = operador;
  }

  public List<RemolqueTO> getRemolques()
  {
    return this.remolques;
  }

  public void setRemolques(List<RemolqueTO> remolques)
  {
    this.remolques = remolques;
  }

  public int getNumTotalMercancias()
  {
    return this.numTotalMercancias;
  }

  public void setNumTotalMercancias(int numTotalMercancias)
  {
    this.numTotalMercancias = numTotalMercancias;
  }

  public List<MercanciaVO> getMercancias()
  {
    return this.mercancias;
  }

  public void setMercancias(List<MercanciaVO> mercancias)
  {
    this.mercancias = mercancias;
  }

  public List<UbicacionVO> getUbicaciones()
  {
    return this.ubicaciones;
  }

  public void setUbicaciones(List<UbicacionVO> ubicaciones)
  {
    this.ubicaciones = ubicaciones;
  }

  @JsonIgnore
  public boolean isCompleto()
  {
    // The check goes through doubleValue: a totalDistRec of 12.5 gives true, while null, 0.00 or
    // -3 give false, whatever else the object holds.
    if ((this.totalDistRec != null) && (this.totalDistRec.doubleValue() > 0.0D))
    {
      return true;
    }
    return false;
  }

  @Override
  @JsonIgnore
  public String toString()
  {
    // A null camion, operador, propietario or arrendatario is printed as "null"; remolques is
    // not included.
    return "CartaPorteComplementoVO [version=" + this.version + ", transpInternac=" + this.transpInternac + ", entradaSalidaMerc=" + this.entradaSalidaMerc + ", viaEntradaSalida=" + this.viaEntradaSalida + ", totalDistRec=" + this.totalDistRec + ", numTotalMercancias=" + this.numTotalMercancias + ", camion=" + this.camion + ", operador=" + this.operador + ", propietario=" + this.propietario + ", arrendatario=" + this.arrendatario + ", mercancias=" + this.mercancias + ", ubicaciones=" + this.ubicaciones + " ]";
  }
}
