/*
 * Carries one row of a collections report: client contact and credit data, document amounts
 * alongside P-suffixed amounts, payment details such as date, bank, account, method and reference,
 * and lists of taxes and currencies. It implements both Cliente and DetalleFiscal, so one object
 * can be handed to code written against either interface. Most accessors simply store and return a
 * field. Only getSerie and getTipoCambio change what they return on read. Because toString prints
 * the raw fields, its text can differ from what those two getters give.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.toolkit.excel.Cliente;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ResultadoCobranzaGeneral implements Cliente,DetalleFiscal{

	/**
	 * fechaPago, fecha and vencimiento are plain Strings with no parsing, so ordering or comparing
	 * them as dates is left to the caller.
	 */
	private String fechaPago;
	private BigDecimal tipoCambio;
	private Integer idDocumento;
	private Integer idComprobante;
	private String razonSocial;
	private String rfc;
	private String direccion;
	/**
	 * limiteCredito and diasCredito are Strings, not numbers, so no arithmetic, range or format
	 * check happens here.
	 */
	private String limiteCredito;
	private String diasCredito;
	private String telefono1;
	private String telefono2;
	private String codigo;
	/**
	 * traslados and retenciones are standalone totals; nothing here computes them from the
	 * impuestos list.
	 */
	private BigDecimal traslados;
	private BigDecimal retenciones;
	private BigDecimal importe;
	private BigDecimal neto;
	/**
	 * The P-suffixed amounts are independent fields. Nothing here derives them from traslados,
	 * retenciones, importe and neto or checks them against those fields.
	 */
	private BigDecimal trasladosP;
	private BigDecimal retencionesP;
	private BigDecimal importeP;
	private BigDecimal netoP;
	private String folio;
	private String serie;
	private String fecha;
	private String moneda;
	private String notaCredito;
	private BigDecimal totalCompensacion;
	private String vencimiento;
	/**
	 * Both lists start empty rather than null, so getImpuestos and getMonedas return a usable list
	 * until a setter stores null. The getters hand back this object's own list, so a caller can
	 * append to it directly.
	 */
	private ArrayList<com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO> impuestos = new ArrayList<>();
	private ArrayList<com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO> monedas = new ArrayList<>();
	private String ordenCompra;
	private String cuentaPago;
	private String banco;
	private String claveMP;
	private String metodoDePago;
	private String formaDePago;
	private String referencia;
	private String vendedor;
	private String vendedorTitular;
	private String foliosPagos;
	/**
	 * Unlike tipoCambio, this field gets no default on read, so getTipoCambioP returns null while
	 * it is unset.
	 */
	private BigDecimal tipoCambioP;
	private String monedaP;

	
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getLimiteCredito() {
		return limiteCredito;
	}
	public void setLimiteCredito(String limiteCredito) {
		this.limiteCredito = limiteCredito;
	}
	public String getDiasCredito() {
		return diasCredito;
	}
	public void setDiasCredito(String diasCredito) {
		this.diasCredito = diasCredito;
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
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	@Override
	public BigDecimal getImporte() {
		return importe;
	}
	@Override
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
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
		// Returns an empty string when serie is null or exactly "Sin Serie", and the stored value
		// otherwise. For example, "A" gives "A", while "Sin Serie" and null both give "". Because
		// equals is case-sensitive, "sin serie" passes through unchanged. The field itself always
		// keeps what setSerie stored.
		return serie!=null && !serie.equals("Sin Serie")?serie:"";
	}
	@Override
	public void setSerie(String serie) {
		// Stores the value unchanged; the "Sin Serie" replacement is applied only when getSerie
		// reads it.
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
	
	public String getFechaPago() {
		return fechaPago;
	}
	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}
	
	
	public String getFormaDePago() {
		return formaDePago;
	}
	public void setFormaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}
	public BigDecimal getTipoCambio() {
		// Falls back to BigDecimal.ZERO when tipoCambio is null, so a caller multiplying by it
		// gets zero instead of a NullPointerException. A stored 17.25 comes back as 17.25.
		return tipoCambio!=null?tipoCambio:BigDecimal.ZERO;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public BigDecimal getTraslados() {
		return traslados;
	}
	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}
	public BigDecimal getRetenciones() {
		return retenciones;
	}
	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}
	public Integer getIdDocumento() {
		return idDocumento;
	}
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}
	public Integer getIdComprobante() {
		return idComprobante;
	}
	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}
	public String getRfc() {
		return rfc;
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
	@Override
	public ArrayList<com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}
	@Override
	public void setImpuestos(ArrayList<com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO> impuestos) {
		// Replaces the initial empty list with the caller's reference. Passing null makes
		// getImpuestos return null from then on.
		this.impuestos = impuestos;
	}
	
	public ArrayList<com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO> getMonedas() {
		return monedas;
	}
	public void setMonedas(ArrayList<com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO> monedas) {
		// Works like setImpuestos: it stores the given reference, and null makes getMonedas return
		// null.
		this.monedas = monedas;
	}
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	public String getNotaCredito() {
		return notaCredito;
	}
	public void setNotaCredito(String notaCredito) {
		this.notaCredito = notaCredito;
	}
	public BigDecimal getTotalCompensacion() {
		return totalCompensacion;
	}
	public void setTotalCompensacion(BigDecimal totalCompensacion) {
		this.totalCompensacion = totalCompensacion;
	}
	public String getVencimiento() {
		return vencimiento;
	}
	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}
	
	public String getCuentaPago() {
		return cuentaPago;
	}
	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	public String getBanco() {
		return banco;
	}
	public void setBanco(String banco) {
		this.banco = banco;
	}
	
	public String getClaveMP() {
		return claveMP;
	}
	public void setClaveMP(String claveMP) {
		this.claveMP = claveMP;
	}
	public String getMetodoDePago() {
		return metodoDePago;
	}
	public void setMetodoDePago(String metodoDePago) {
		this.metodoDePago = metodoDePago;
	}
	
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	
	
	
	public String getOrdenCompra() {
		return ordenCompra;
	}
	public void setOrdenCompra(String ordenCompra) {
		this.ordenCompra = ordenCompra;
	}
	
	
	
	public String getVendedor() {
		return vendedor;
	}
	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}
	
	
	
	public String getVendedorTitular() {
		return vendedorTitular;
	}
	public void setVendedorTitular(String vendedorTitular) {
		this.vendedorTitular = vendedorTitular;
	}
	public String getFoliosPagos() {
		return foliosPagos;
	}
	public void setFoliosPagos(String foliosPagos) {
		this.foliosPagos = foliosPagos;
	}
	

	public BigDecimal getTipoCambioP() {
		return tipoCambioP;
	}
	public void setTipoCambioP(BigDecimal tipoCambioP) {
		this.tipoCambioP = tipoCambioP;
	}
	
	
	public String getMonedaP() {
		return monedaP;
	}
	public void setMonedaP(String monedaP) {
		this.monedaP = monedaP;
	}
	public BigDecimal getTrasladosP() {
		return trasladosP;
	}
	public void setTrasladosP(BigDecimal trasladosP) {
		this.trasladosP = trasladosP;
	}
	public BigDecimal getRetencionesP() {
		return retencionesP;
	}
	public void setRetencionesP(BigDecimal retencionesP) {
		this.retencionesP = retencionesP;
	}
	public BigDecimal getImporteP() {
		return importeP;
	}
	public void setImporteP(BigDecimal importeP) {
		this.importeP = importeP;
	}
	public BigDecimal getNetoP() {
		return netoP;
	}
	public void setNetoP(BigDecimal netoP) {
		this.netoP = netoP;
	}
	@Override
	public String toString() {
		// Concatenates raw field values, so serie appears as stored (including "Sin Serie" or
		// null), and tipoCambio prints as null when unset. This is unlike the values getSerie and
		// getTipoCambio return. Null lists print as null; non-empty lists print through each
		// element's toString.
		return "ResultadoCobranzaGeneral [fechaPago=" + fechaPago
				+ ", tipoCambio=" + tipoCambio + ", traslados=" + traslados
				+ ", retenciones=" + retenciones + ", idComprobante="
				+ idDocumento + ", razonSocial="
				+ razonSocial + ", rfc=" + rfc + ", direccion=" + direccion
				+ ", limiteCredito=" + limiteCredito + ", diasCredito="
				+ diasCredito + ", telefono1=" + telefono1 + ", telefono2="
				+ telefono2 + ", codigo=" + codigo + ", importe=" + importe
				+ ", neto=" + neto + ", folio=" + folio + ", serie=" + serie
				+ ", fecha=" + fecha + ", moneda=" + moneda + ", notaCredito="
				+ notaCredito + ", totalCompensacion=" + totalCompensacion
				+ ", vencimiento=" + vencimiento + ", impuestos=" + impuestos
				+ ", monedas=" + monedas + ", ordenCompra=" + ordenCompra
				+ ", cuentaPago=" + cuentaPago + ", banco=" + banco
				+ ", metodoDePago=" + metodoDePago + ", referencia="
				+ referencia + ", vendedor=" + vendedor + "]";
	}
	
	
	
	
	

}
