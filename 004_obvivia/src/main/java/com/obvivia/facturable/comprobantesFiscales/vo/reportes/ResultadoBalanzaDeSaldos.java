/*
 * Holds one row of a balance report as a mutable serializable bean. A caller fills the client
 * identifiers, the balance and invoice amounts, the per-tax amounts and the document's folio,
 * serie and fecha through setters, then reads them back through getters. No method computes or
 * checks anything: each getter returns exactly what its setter last stored, or null if it was
 * never set. The members marked @Override implement DetalleFiscal, because Serializable declares
 * no methods. Code that works with DetalleFiscal values can therefore read importe, neto, folio,
 * serie, fecha and impuestos without knowing this class.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ResultadoBalanzaDeSaldos implements Serializable,DetalleFiscal {

	/**
	 * Fixed identifier for Java serialization. Changing it makes instances serialized before the
	 * change fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6592600068099683672L;
	
	private String codigoCliente;
	private String razonSocialReceptor;
	private String rfc;
	/**
	 * All amount fields are BigDecimal with no initial value, so each stays null until its setter
	 * runs. Code that sums or compares them has to deal with null itself.
	 */
	private BigDecimal saldoInicial;
	private BigDecimal totalFactura;	
	private BigDecimal pagoFactura;
	private BigDecimal debeMontoTotal;
	private Integer idComprobante;
	private BigDecimal importe;
	/**
	 * Each tax amount is kept in its own field under the name shown. None is derived from
	 * impuestos or from another field, and nothing here keeps them consistent with that list.
	 */
	private BigDecimal retencion10;
	private BigDecimal retencion16;
	private BigDecimal traslado16;
	private BigDecimal traslado11;
	private BigDecimal retencion1066;
	private BigDecimal retencion106667;
	private BigDecimal trasladoCero;
	private BigDecimal trasladoIEPS;
	private BigDecimal retencion4;
	private BigDecimal trasladoExento;
	private BigDecimal scrapNacional;
	private BigDecimal scrapFrontera;
	private BigDecimal neto;
	/**
	 * Package-private rather than private, so classes in this package can read or replace the list
	 * without the accessors. It has no initializer, so getImpuestos returns null until
	 * setImpuestos is called.
	 */
	ArrayList<ResultadoImpuestoVO> impuestos;
	private String folio;
	private String serie;
	/**
	 * Kept as a String and stored and returned without parsing or format checks.
	 */
	private String fecha;
	
	/**
	 * Leaves every field null; instances start empty and are filled through the setters.
	 */
	public ResultadoBalanzaDeSaldos() {
		super();
	}
	
	public String getRazonSocialReceptor() {
		return razonSocialReceptor;
	}
	public void setRazonSocialReceptor(String razonSocialReceptor) {
		this.razonSocialReceptor = razonSocialReceptor;
	}
	public BigDecimal getTotalFactura() {
		return totalFactura;
	}
	public void setTotalFactura(BigDecimal totalFactura) {
		this.totalFactura = totalFactura;
	}
	
	public BigDecimal getPagoFactura() {
		return pagoFactura;
	}

	public void setPagoFactura(BigDecimal pagoFactura) {
		this.pagoFactura = pagoFactura;
	}

	public BigDecimal getDebeMontoTotal() {
		return debeMontoTotal;
	}

	public void setDebeMontoTotal(BigDecimal debeMontoTotal) {
		this.debeMontoTotal = debeMontoTotal;
	}

	@Override
	public BigDecimal getImporte() {
		return importe;
	}

	@Override
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getRetencion10() {
		return retencion10;
	}

	public void setRetencion10(BigDecimal retencion10) {
		this.retencion10 = retencion10;
	}

	public BigDecimal getRetencion16() {
		return retencion16;
	}

	public void setRetencion16(BigDecimal retencion16) {
		this.retencion16 = retencion16;
	}

	public BigDecimal getTraslado16() {
		return traslado16;
	}

	public void setTraslado16(BigDecimal traslado16) {
		this.traslado16 = traslado16;
	}

	public BigDecimal getTraslado11() {
		return traslado11;
	}

	public void setTraslado11(BigDecimal traslado11) {
		this.traslado11 = traslado11;
	}

	public BigDecimal getRetencion1066() {
		return retencion1066;
	}

	public void setRetencion1066(BigDecimal retencion1066) {
		this.retencion1066 = retencion1066;
	}

	public BigDecimal getRetencion106667() {
		return retencion106667;
	}

	public void setRetencion106667(BigDecimal retencion106667) {
		this.retencion106667 = retencion106667;
	}

	public BigDecimal getTrasladoCero() {
		return trasladoCero;
	}

	public void setTrasladoCero(BigDecimal trasladoCero) {
		this.trasladoCero = trasladoCero;
	}

	public BigDecimal getTrasladoIEPS() {
		return trasladoIEPS;
	}

	public void setTrasladoIEPS(BigDecimal trasladoIEPS) {
		this.trasladoIEPS = trasladoIEPS;
	}

	public BigDecimal getRetencion4() {
		return retencion4;
	}

	public void setRetencion4(BigDecimal retencion4) {
		this.retencion4 = retencion4;
	}

	public BigDecimal getTrasladoExento() {
		return trasladoExento;
	}

	public void setTrasladoExento(BigDecimal trasladoExento) {
		this.trasladoExento = trasladoExento;
	}

	public BigDecimal getScrapNacional() {
		return scrapNacional;
	}

	public void setScrapNacional(BigDecimal scrapNacional) {
		this.scrapNacional = scrapNacional;
	}

	public BigDecimal getScrapFrontera() {
		return scrapFrontera;
	}

	public void setScrapFrontera(BigDecimal scrapFrontera) {
		this.scrapFrontera = scrapFrontera;
	}

	@Override
	public BigDecimal getNeto() {
		return neto;
	}

	@Override
	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}
	
	@Override
	public String getFolio() {
		return folio;
	}
	@Override
	public void setFolio(String folio) {
		this.folio = folio;
	}
	@Override
	public String getSerie() {
		return serie;
	}
	@Override
	public void setSerie(String serie) {
		this.serie = serie;
	}
	@Override
	public String getFecha() {
		return fecha;
	}
	@Override
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	
	public BigDecimal getSaldoInicial() {
		return saldoInicial;
	}

	public void setSaldoInicial(BigDecimal saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public Integer getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}

	@Override
	public ArrayList<ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}

	@Override
	public void setImpuestos(ArrayList<ResultadoImpuestoVO> impuestos) {
		this.impuestos = impuestos;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
	

}
