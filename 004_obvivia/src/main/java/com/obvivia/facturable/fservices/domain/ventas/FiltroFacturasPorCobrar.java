/*
 * Holds the criteria for listing a customer's invoices that are still to be collected: the
 * customer id, a date range, a currency with its exchange rate, and a payment method. It only
 * stores values and applies none of them itself.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.math.BigDecimal;

public class FiltroFacturasPorCobrar {

  /**
   * A primitive int, so a filter made with the no-argument constructor has customer id 0 rather
   * than null.
   */
  private int idCliente;
  private RangoFechasVO rango;
  private Moneda moneda;
  /**
   * Kept as BigDecimal, so the exact decimal digits of the rate survive without binary rounding.
   */
  private BigDecimal tipoCambio;
  private FormaDePagoTO mpago;

  public FiltroFacturasPorCobrar() {
  }

  public FiltroFacturasPorCobrar(int idCliente, RangoFechasVO rango, Moneda moneda, BigDecimal tipoCambio, FormaDePagoTO mpago) {
    this.idCliente = idCliente;
    this.rango = rango;
    this.moneda = moneda;
    this.tipoCambio = tipoCambio;
    this.mpago = mpago;
  }

  public int getIdCliente() {
    return idCliente;
  }

  public void setIdCliente(int idCliente) {
    this.idCliente = idCliente;
  }

  public RangoFechasVO getRango() {
    return rango;
  }

  public void setRango(RangoFechasVO rango) {
    this.rango = rango;
  }

  public Moneda getMoneda() {
    return moneda;
  }

  public void setMoneda(Moneda moneda) {
    this.moneda = moneda;
  }

  public BigDecimal getTipoCambio() {
    return tipoCambio;
  }

  public void setTipoCambio(BigDecimal tipoCambio) {
    this.tipoCambio = tipoCambio;
  }

  public FormaDePagoTO getMpago() {
    return mpago;
  }

  public void setMpago(FormaDePagoTO mpago) {
    this.mpago = mpago;
  }

}
