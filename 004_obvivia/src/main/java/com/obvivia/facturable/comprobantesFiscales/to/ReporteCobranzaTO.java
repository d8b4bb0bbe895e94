/*
 * Serializable holder for a collection report. idCliente and the two fechaBusqueda strings are the
 * only fields toString prints. The other fields carry the invoice identity, payment amounts,
 * currency, seller data, credit terms and debt split into debeMonto buckets. Amounts come in two
 * families, boxed Double and BigDecimal, and nothing converts between them or derives one from the
 * other. Every accessor just stores or returns its field, so nulls pass through unchanged and any
 * totals must be computed by whoever fills the object.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReporteCobranzaTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The ids are boxed Integer, so an unset id reads as null rather than 0.
	 */
	private Integer idFactura;
	private Integer idCliente;
	private String fechaBusquedaIni;
	private String fechaBusquedaFin;
	
	private String fechaFactura;
	private String fechaPago;
	private String rfcReceptor;
	private String razonSocialReceptor;
	private String serie;
	private Integer folio;
	/**
	 * The Double amounts are stored exactly as given, and saldoOperacion is not computed here. For
	 * example, a 100.0 totalFactura with a 40.0 pagoFactura gives a 60.0 saldoOperacion only if
	 * the caller sets 60.0.
	 */
	private Double totalFactura;
	private Double pagoFactura;
	private Double saldoOperacion;
	private Double importeCobrado;
	private Double ivaCobrado;
	private Double retencionesRealizadas;
	private Double montoNetoCobrado;
	private String moneda;

	/**
	 * The BigDecimal amounts keep exact decimal values and are separate from the Double ones;
	 * total here and totalFactura above are two independent fields.
	 */
	private BigDecimal importeNeto;
	private BigDecimal traslados;
	private BigDecimal retenciones;
	private String vencimiento;
	private BigDecimal tipoCambio;
	private BigDecimal total;
	private Integer idVendedor;
	private String numeroVendedor;
	private String nombreVendedor;
	/**
	 * These field names start with an uppercase letter, so their setters can assign them without
	 * this: the lowercase parameter names differ.
	 */
	private String APaternoVendedor;
	private String	AMaternoVendedor;
	/**
	 * limiteCredito and diasCredito are only stored; nothing here compares the debt fields against
	 * them.
	 */
	private Double limiteCredito;
	private Integer diasCredito;
	/**
	 * The debeMonto fields are independent, and nothing checks that debeMontoVigente,
	 * debeMontoTreinta, debeMontoSesenta and debeMontoNoventa add up to debeMontoTotal.
	 */
	private Double debeMontoTotal;
	private Double debeMontoVigente;
	private Double debeMontoTreinta;
	private Double debeMontoSesenta;
	private Double debeMontoNoventa;
	/**
	 * These are Double while retenciones is BigDecimal, and neither side is derived from the
	 * other.
	 */
	private Double retencionISR;
	private Double retencionIVA;
		
	public Integer getIdFactura() {
		return this.idFactura;
	}
	public void setIdFactura(Integer value) {
		this.idFactura = value;
	}
	
	public Integer getIdCliente() {
		return this.idCliente;
	}
	public void setIdCliente(Integer value) {
		this.idCliente = value;
	}
		
	public String getFechaFactura() {
		return this.fechaFactura;
	}
	public void setFechaFactura(String value) {
		this.fechaFactura = value;
	}
		
	public String getRfcReceptor() {
		return this.rfcReceptor;
	}
	public String getFechaPago() {
		return this.fechaPago;
	}
	public void setFechaPago(String value) {
		this.fechaPago = value;
	}
	public void setRfcReceptor(String value) {
		this.rfcReceptor = value;
	}
		
	public String getRazonSocialReceptor() {
		return this.razonSocialReceptor;
	}
	public void setRazonSocialReceptor(String value) {
		this.razonSocialReceptor = value;
	}
		
	public String getSerie() {
		return this.serie;
	}
	public void setSerie(String value) {
		this.serie = value;
	}
		
	public Integer getFolio() {
		return this.folio;
	}
	public void setFolio(Integer value) {
		this.folio = value;
	}

	public Double getTotalFactura() {
		return totalFactura;
	}
	public void setTotalFactura(Double totalFactura) {
		this.totalFactura = totalFactura;
	}
	public Double getPagoFactura() {
		return pagoFactura;
	}
	public void setPagoFactura(Double pagoFactura) {
		this.pagoFactura = pagoFactura;
	}
	public Double getSaldoOperacion() {
		return saldoOperacion;
	}
	public void setSaldoOperacion(Double saldoOperacion) {
		this.saldoOperacion = saldoOperacion;
	}
	public String getFechaBusquedaFin() {
		return fechaBusquedaFin;
	}
	public void setFechaBusquedaFin(String fechaBusquedaFin) {
		this.fechaBusquedaFin = fechaBusquedaFin;
	}
	public String getFechaBusquedaIni() {
		return fechaBusquedaIni;
	}
	public void setFechaBusquedaIni(String fechaBusquedaIni) {
		this.fechaBusquedaIni = fechaBusquedaIni;
	}
	public Double getImporteCobrado() {
		return importeCobrado;
	}
	public void setImporteCobrado(Double importeCobrado) {
		this.importeCobrado = importeCobrado;
	}
	public Double getIvaCobrado() {
		return ivaCobrado;
	}
	public void setIvaCobrado(Double ivaCobrado) {
		this.ivaCobrado = ivaCobrado;
	}
	public Double getRetencionesRealizadas() {
		return retencionesRealizadas;
	}
	public void setRetencionesRealizadas(Double retencionesRealizadas) {
		this.retencionesRealizadas = retencionesRealizadas;
	}
	public Double getMontoNetoCobrado() {
		return montoNetoCobrado;
	}
	public void setMontoNetoCobrado(Double montoNetoCobrado) {
		this.montoNetoCobrado = montoNetoCobrado;
	}

	public String getNumeroVendedor() {
		return numeroVendedor;
	}

	public Integer getIdVendedor() {
		return this.idVendedor;
	}

	public void setIdVendedor(Integer value) {
		this.idVendedor = value;
	}

	public void setNumeroVendedor(String numeroVendedor) {
		this.numeroVendedor = numeroVendedor;
	}

	public String getNombreVendedor() {
		return nombreVendedor;
	}

	public void setNombreVendedor(String nombreVendedor) {
		this.nombreVendedor = nombreVendedor;
	}

	public String getAPaternoVendedor() {
		return APaternoVendedor;
	}

	public void setAPaternoVendedor(String aPaternoVendedor) {
		APaternoVendedor = aPaternoVendedor;
	}

	public String getAMaternoVendedor() {
		return AMaternoVendedor;
	}

	public void setAMaternoVendedor(String aMaternoVendedor) {
		AMaternoVendedor = aMaternoVendedor;
	}


	public Double getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(Double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public Integer getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(Integer diasCredito) {
		this.diasCredito = diasCredito;
	}

	public Double getDebeMontoTotal() {
		return debeMontoTotal;
	}

	public void setDebeMontoTotal(Double debeMontoTotal) {
		this.debeMontoTotal = debeMontoTotal;
	}

	public Double getDebeMontoVigente() {
		return debeMontoVigente;
	}

	public void setDebeMontoVigente(Double debeMontoVigente) {
		this.debeMontoVigente = debeMontoVigente;
	}

	public Double getDebeMontoTreinta() {
		return debeMontoTreinta;
	}

	public void setDebeMontoTreinta(Double debeMontoTreinta) {
		this.debeMontoTreinta = debeMontoTreinta;
	}

	public Double getDebeMontoSesenta() {
		return debeMontoSesenta;
	}

	public void setDebeMontoSesenta(Double debeMontoSesenta) {
		this.debeMontoSesenta = debeMontoSesenta;
	}

	public Double getDebeMontoNoventa() {
		return debeMontoNoventa;
	}

	public void setDebeMontoNoventa(Double debeMontoNoventa) {
		this.debeMontoNoventa = debeMontoNoventa;
	}

	/**
	 * Prints only idCliente and the two search dates, with empty labels before the dates. For
	 * example, idCliente 7, fechaBusquedaIni A and fechaBusquedaFin B give [idCliente = 7, A, B].
	 * An unset field prints as null through StringBuffer.append.
	 */
	public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("[")
			 .append("idCliente = ").append(this.idCliente).append(", ")
			 .append("").append(this.fechaBusquedaIni).append(", ")
			 .append("").append(this.fechaBusquedaFin).append("")
			.append("]");
			return sb.toString();
	}

	/**
	 * Unlike the rest of the class, these accessors keep a lowercase letter after get/set, so code
	 * that looks them up by exact name must use this spelling.
	 */
	public Double getretencionISR () {return this.retencionISR;}

	public void setretencionISR (Double value) {this.retencionISR = value;}

	public Double getretencionIVA () {return this.retencionIVA;}

	public void setretencionIVA (Double value) {this.retencionIVA = value;}

	public BigDecimal getImporteNeto() {
		return importeNeto;
	}

	public void setImporteNeto(BigDecimal importeNeto) {
		this.importeNeto = importeNeto;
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

	public String getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	/**
	 * moneda is a free string; nothing here ties it to tipoCambio or converts any amount with it.
	 */
	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
}
