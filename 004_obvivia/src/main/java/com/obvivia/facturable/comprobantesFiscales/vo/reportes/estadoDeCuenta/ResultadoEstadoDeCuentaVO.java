package com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta;

import java.math.BigDecimal;

/**
 * One movement line of a statement of account. cargo, abono, inicial and saldo are stored as
 * given. No running balance is computed here, so saldo is exactly what the caller set.
 */
public class ResultadoEstadoDeCuentaVO {
	private BigDecimal abono;
	private BigDecimal cargo;
	private String codigo;
	private String concepto;
	private String diasCredito;
	private String direccion;
	/**
	 * fecha, and likewise vencimiento, are preformatted text; no date logic applies to them.
	 */
	private String fecha;
	private String folio;
	/**
	 * idCliente and idDocumento are Integer and may be null, whereas tipo is a primitive int that
	 * reads 0 when never set.
	 */
	private Integer idCliente;
	private Integer idDocumento;
	private BigDecimal importe;
	private BigDecimal inicial;
	private String moneda;
	private BigDecimal neto;
	private String observaciones;
	private String razonSocial;
	private BigDecimal retenciones;
	private String rfc;
	private BigDecimal saldo;
	private String serie;
	private String telefono1;
	private String telefono2;
	/**
	 * tipo is a bare int code; its values are not defined in this class.
	 */
	private int tipo;
	private BigDecimal tipoCambio;
	private BigDecimal traslados;
	private String vencimiento;

	public BigDecimal getAbono() {
		return abono;
	}

	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}

	public BigDecimal getCargo() {
		return cargo;
	}

	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getConcepto() {
		return concepto;
	}

	public void setConcepto(String concepto) {
		this.concepto = concepto;
	}

	public void setDiasCredito(String diasCredito) {
		this.diasCredito = diasCredito;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getInicial() {
		return inicial;
	}

	public void setInicial(BigDecimal inicial) {
		this.inicial = inicial;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}

	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}
}
