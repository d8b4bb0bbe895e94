/*
 * Holds one row of a sales-by-salesperson report: the seller, a document's series, folio, date and
 * status, its amounts, taxes and currency, and its payment and credit details. Values go in
 * through setters and come back through getters. It implements DetalleFiscal and overrides that
 * interface's folio, date, series, amount, net and tax-list accessors, so code written against the
 * interface can read these rows. Only two getters change what was stored: getSerie hides the "Sin
 * Serie" marker, and getTipoCambio turns a missing rate into zero.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.DetalleFiscal;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

public class ResultadoVentasPorVendedor implements Serializable, DetalleFiscal {
	
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -8101858071464378797L;
	private String numeroVendedor;
	private String vendedor;

	private String vendedorTitular;
	private String serie;
	private String folio;
	private String fecha;
	private String estatus;
	
	private Integer idDocumento;
	
	private BigDecimal traslados;
	private BigDecimal retenciones;
	
	private String razonSocial;
	
	private String moneda;
	private BigDecimal tipoCambio;
	
	private BigDecimal importe;
	
	/**
	 * Both lists start empty rather than null, so callers can add to the list a getter returns
	 * straight away. That list is the object's own, not a copy, so adding to it changes this row.
	 */
	private ArrayList<ResultadoImpuestoVO> impuestos = new ArrayList<ResultadoImpuestoVO>();
	private ArrayList<ResultadoMonedaVO> monedas = new ArrayList<ResultadoMonedaVO>();
	
	private BigDecimal neto;
	private BigDecimal cobrado;
	private BigDecimal descuento;

    private LocalDate fechaPago;
    private LocalDate vencimiento;
    /**
     * A primitive, so an unset value reads as 0, while the other numeric fields stay null until
     * set.
     */
    private int diasCredito;
	
	private BigDecimal cobro;
	private BigDecimal compensacion;
	
	private String metodoPago;
	
	public String getNumeroVendedor() {
		return numeroVendedor;
	}

	public void setNumeroVendedor(String numeroVendedor) {
		this.numeroVendedor = numeroVendedor;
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

	@Override
	public String getFolio() {
		return folio;
	}

	@Override
	public void setFolio(String folio) {
		this.folio = folio;
	}

	@Override
	public String getFecha() {
		return fecha;
	}

	@Override
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getEstatus() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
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
	
	@Override
	public String getSerie() {
		// The null test must come first, or equals would throw on an unset series. Example: after
		// setSerie("Sin Serie"), getSerie() returns ""; after setSerie("A") it returns "A"; an
		// unset series returns null.
		if( serie!=null && serie.equals("Sin Serie") )
			return "";
		return serie;
	}

	@Override
	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getCobrado() {
		return cobrado;
	}

	public void setCobrado(BigDecimal cobrado) {
		this.cobrado = cobrado;
	}

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	@Override
	public ArrayList<ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}

	@Override
	public void setImpuestos(ArrayList<ResultadoImpuestoVO> impuestos) {
		// Replaces the list reference outright; passing null makes getImpuestos return null,
		// because only the field initializer supplies an empty list.
		this.impuestos = impuestos;
	}

	public ArrayList<ResultadoMonedaVO> getMonedas() {
		return monedas;
	}

	public void setMonedas(ArrayList<ResultadoMonedaVO> monedas) {
		this.monedas = monedas;
	}
	
	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getTipoCambio() {
		// A missing exchange rate comes back as BigDecimal.ZERO instead of null, so callers can
		// multiply without a null check. Example: with no rate set, an importe of 100 multiplied
		// by getTipoCambio() gives 0.
		return (tipoCambio!=null?tipoCambio:BigDecimal.ZERO);
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	
	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so an unset rate prints as
		// null and a "Sin Serie" series prints literally. vendedorTitular, descuento and the
		// payment and credit fields are not included.
		return "ResultadoVentasPorVendedor [numeroVendedor=" + numeroVendedor + ", vendedor=" + vendedor + ", serie="
				+ serie + ", folio=" + folio + ", fecha=" + fecha + ", estatus=" + estatus + ", idDocumento="
				+ idDocumento + ", traslados=" + traslados + ", retenciones=" + retenciones + ", razonSocial="
				+ razonSocial + ", moneda=" + moneda + ", tipoCambio=" + tipoCambio + ", importe=" + importe
				+ ", impuestos=" + impuestos + ", monedas=" + monedas + ", neto=" + neto + ", cobrado=" + cobrado
				+ "]";
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

    public LocalDate getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(LocalDate fechaPago) {
        this.fechaPago = fechaPago;
    }

    public LocalDate getVencimiento() {
        return vencimiento;
    }

    public void setVencimiento(LocalDate vencimiento) {
        this.vencimiento = vencimiento;
    }

    public int getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(int diasCredito) {
        this.diasCredito = diasCredito;
    }

	public BigDecimal getCobro() {
		return cobro;
	}

	public void setCobro(BigDecimal cobro) {
		this.cobro = cobro;
	}

	public BigDecimal getCompensacion() {
		return compensacion;
	}

	public void setCompensacion(BigDecimal compensacion) {
		this.compensacion = compensacion;
	}

	public String getMetodoPago() {
		return metodoPago;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}
	
}
