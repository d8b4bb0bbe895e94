package com.obvivia.facturable.ventas.ordenes.servicio.vos;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One row of the service report. Object fields start as null and the int and boolean fields as 0
 * and false until a setter runs, so readers must allow for null amounts and dates.
 */
public class ReporteServiciosVO {

	private BigDecimal total;
	private BigDecimal comision;
	private int id;
	private LocalDateTime fechaCaptura;
	private LocalDateTime fechaCierre;
	private LocalDateTime fechaEstimada;
	private LocalDateTime fechaEntrega;
	/**
	 * Two separate statuses: estatus uses EstatusDocumentoAdmin and estatusP uses
	 * EstatusOrdenServicio. Nothing here keeps the two in step.
	 */
	private EstatusDocumentoAdmin estatus;
	private EstatusOrdenServicio estatusP;
	private String cliente;
	private String colaborador;
	private String vendedor;
	private String producto;
	private String folio;
	/**
	 * A primitive boolean, so an unset row reads as not invoiced rather than unknown.
	 */
	private boolean facturada;

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getComision() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision = comision;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public LocalDateTime getFechaCaptura() {
		return fechaCaptura;
	}

	public void setFechaCaptura(LocalDateTime fechaCaptura) {
		this.fechaCaptura = fechaCaptura;
	}

	public LocalDateTime getFechaCierre() {
		return fechaCierre;
	}

	public void setFechaCierre(LocalDateTime fechaCierre) {
		this.fechaCierre = fechaCierre;
	}

	public LocalDateTime getFechaEstimada() {
		return fechaEstimada;
	}

	public void setFechaEstimada(LocalDateTime fechaEstimada) {
		this.fechaEstimada = fechaEstimada;
	}

	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public EstatusOrdenServicio getEstatusP() {
		return estatusP;
	}

	public void setEstatusP(EstatusOrdenServicio estatusP) {
		this.estatusP = estatusP;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getColaborador() {
		return colaborador;
	}

	public void setColaborador(String colaborador) {
		this.colaborador = colaborador;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public boolean isFacturada() {
		return facturada;
	}

	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}
}
