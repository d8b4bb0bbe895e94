package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.toolkit.excel.Cliente;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One document row of the aged-balances report, also usable wherever a Cliente is expected. Dates,
 * credit days and credit limit are held as preformatted text, so no date or number parsing happens
 * here.
 */
public class ResultadoAntiguedadDeSaldos implements Cliente {
	private String telefono2;
	private String telefono1;
	private String direccion;
	private String codigo;
	private String diasCredito;
	private String fecha;
	private String folio;
	private Integer idComprobante;
	/**
	 * idDocumento is a primitive and reads 0 when unset, while idComprobante is an Integer and
	 * stays null.
	 */
	private int idDocumento;
	private BigDecimal importe;
	private List<ResultadoImpuestoVO> impuestos;
	private String limiteCredito;
	private String moneda;
	/**
	 * Starts as an empty list, so getMonedas returns null only after setMonedas(null). The getter
	 * hands out this same list, so adding to it changes the object.
	 */
	private List<ResultadoMonedaVO> monedas = new ArrayList<>();
	private BigDecimal montoTotal;
	private BigDecimal neto;
	private String razonSocial;
	private String rfc;
	private BigDecimal saldo;
	private String serie;
	private BigDecimal tipoCambio;
	/**
	 * There is no setter. The only way to fill the period totals is to add to the list returned by
	 * getTotalesPeriodos, which is the object's own list and starts empty.
	 */
	private List<BigDecimal> totalesPeriodos = new ArrayList<>();
	private BigDecimal vencido;
	private String vencimiento;
	private BigDecimal vigente;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(String diasCredito) {
		this.diasCredito = diasCredito;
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

	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public List<ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(List<ResultadoImpuestoVO> impuestos) {
		this.impuestos = impuestos;
	}

	public void setLimiteCredito(String limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public List<ResultadoMonedaVO> getMonedas() {
		return monedas;
	}

	public void setMonedas(List<ResultadoMonedaVO> monedas) {
		this.monedas = monedas;
	}

	public BigDecimal getMontoTotal() {
		return montoTotal;
	}

	public void setMontoTotal(BigDecimal montoTotal) {
		this.montoTotal = montoTotal;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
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

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public List<BigDecimal> getTotalesPeriodos() {
		return totalesPeriodos;
	}

	public BigDecimal getVencido() {
		return vencido;
	}

	public void setVencido(BigDecimal vencido) {
		this.vencido = vencido;
	}

	public String getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}

	public BigDecimal getVigente() {
		return vigente;
	}

	public void setVigente(BigDecimal vigente) {
		this.vigente = vigente;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getLimiteCredito() {
		return limiteCredito;
	}

	public String getTelefono1() {
		return telefono1;
	}

	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}

	public String getTelefono2() {
		return telefono2;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}
}
