/*
 * Groups the data for recording one payment against several fiscal documents at once: the
 * documents, the payment date, the user and the company account. It has no constructor, so every
 * field stays null until its setter is called.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;

import java.time.LocalDate;
import java.util.List;

public class PagoMultiplePueVO {

  /**
   * The list is stored and returned as given, so changes made through the caller's reference show
   * up here.
   */
  private List<CfdTO> cfds;
  private LocalDate fechaPago;
  private String usuario;
  private CuentaPagoTO cuentaEmpresa;

  public List<CfdTO> getCfds() {
    return cfds;
  }

  public void setCfds(List<CfdTO> cfds) {
    this.cfds = cfds;
  }

  public LocalDate getFechaPago() {
    return fechaPago;
  }

  public void setFechaPago(LocalDate fechaPago) {
    this.fechaPago = fechaPago;
  }

  public String getUsuario() {
    return usuario;
  }

  public void setUsuario(String usuario) {
    this.usuario = usuario;
  }

  public CuentaPagoTO getCuentaEmpresa() {
    return cuentaEmpresa;
  }

  public void setCuentaEmpresa(CuentaPagoTO cuentaEmpresa) {
    this.cuentaEmpresa = cuentaEmpresa;
  }

}
