/*
 * Carries the general report filter: client, currency, warehouse, seller, product, dates, tax and
 * currency lists, output columns and ordering flags. Callers fill it through setters and read it
 * back through getters, and the FiltroReporte interface exposes the client id and the date range.
 * The date setters turn a LocalDate into a whole-day LocalDateTime range, and setCfdImpuestos
 * converts CFD tax records into the ImpuestoTO list that getImpuestos returns. No setter checks
 * its input, and any field not set stays null, 0 or false.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

public class FiltroReporteVO implements Serializable, FiltroReporte {

	private static final long serialVersionUID = -8869437154626201735L;

	private Integer idCliente; // id cliente
	private String moneda;
	private Integer idMoneda; // id moneda
	private Integer idAlmacen; // id almacen
	private String serie;
	private TipoFecha tipoFecha;
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;
	/**
	 * The due-date bounds are kept as raw strings, unlike fechaInicial and fechaFinal, so nothing
	 * here parses or checks their format.
	 */
	private String fechaVencimientoInicial;
	private String fechaVencimientoFinal;
	private String descripcion;
	private String unidad;
	private BigDecimal tipoCambio;
	private boolean contable;
	private Integer estatus;
	private Integer idVendedor;
	private Integer idVendedorTitular;
	/**
	 * idZona, idFormaPago and idMetodoPago are primitive ints and read 0 when unset, while the
	 * other ids are Integer and read null.
	 */
	private int idZona;
	private int idFormaPago;
	private int idMetodoPago;
	private Integer idProducto;
	private Integer idTipoProducto;
	private String folio;
	private ArrayList<ImpuestoTO> impuestos;
	private ArrayList<MonedaTO> monedas;
	private String[] columnas;
	private String autor;
	private boolean noClasificados;
	private boolean orderByCliente;
	private Integer idTipoCliente;
	private TipoComparativo tipoComparativo;
	private PeriodoConsolidacion periodoConsolidacion;

	/**
	 * Rebuilds impuestos from CFD tax records, copying only the tax id and description of each one
	 * into a new ImpuestoTO. The list is replaced only when the argument is non-null and has at
	 * least one element. With null or an empty list, any list set earlier through setImpuestos or
	 * a previous call stays in place. Given three records, impuestos ends up as a new list of
	 * three entries in the same order.
	 */
	public void setCfdImpuestos(ArrayList<CfdImpuestoTO> cfdImpuestos) {
		if (cfdImpuestos != null && cfdImpuestos.size() > 0) {
			impuestos = new ArrayList<ImpuestoTO>();
			ImpuestoTO impuesto = null;

			for (CfdImpuestoTO cfdImpuestoTOItem : cfdImpuestos) {
				impuesto = new ImpuestoTO();
				impuesto.setIdImpuesto(cfdImpuestoTOItem.getIdImpuesto());
				impuesto.setDescripcion(cfdImpuestoTOItem.getDescripcion());
				impuestos.add(impuesto);
			}
		}
	}

	@Override
	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	@Override
	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	/**
	 * Takes a LocalDate but stores a LocalDateTime at midnight, so a day D becomes D 00:00:00 and
	 * the range starts with that whole day. A null argument throws NullPointerException from
	 * atStartOfDay.
	 */
	public void setFechaInicial(LocalDate fechaDesde) {
		this.fechaInicial = fechaDesde.atStartOfDay();
	}

	@Override
	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	/**
	 * Extends the given day to 23:59:59 so that an end date makes the range include that whole
	 * day: D becomes D 23:59:59 with zero nanoseconds. As with the start date, a null argument
	 * throws NullPointerException.
	 */
	public void setFechaFinal(LocalDate fechaHasta) {
		this.fechaFinal = fechaHasta.atTime(23, 59,59);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public boolean getContable() {
		return contable;
	}

	public void setContable(boolean contable) {
		this.contable = contable;
	}

	public Integer getEstatus() {
		return estatus;
	}

	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	public Integer getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(Integer idVendedor) {
		this.idVendedor = idVendedor;
	}

	public Integer getIdVendedorTitular() {
		return idVendedorTitular;
	}

	public void setIdVendedorTitular(Integer idVendedorTitular) {
		this.idVendedorTitular = idVendedorTitular;
	}

	public int getIdZona() {
		return idZona;
	}

	public void setIdZona(int idZona) {
		this.idZona = idZona;
	}

	public int getIdFormaPago() {
		return idFormaPago;
	}

	public void setIdFormaPago(int idFormaPago) {
		this.idFormaPago = idFormaPago;
	}

	public int getIdMetodoPago() {
		return idMetodoPago;
	}

	public void setIdMetodoPago(int idMetodoPago) {
		this.idMetodoPago = idMetodoPago;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public Integer getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String[] getColumnas() {
		return columnas;
	}

	public void setColumnas(String[] columnas) {
		this.columnas = columnas;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this filter.
	 */
	public ArrayList<ImpuestoTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ArrayList<ImpuestoTO> impuestos) {
		this.impuestos = impuestos;
	}

	public ArrayList<MonedaTO> getMonedas() {
		return monedas;
	}

	public void setMonedas(ArrayList<MonedaTO> monedas) {
		this.monedas = monedas;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public Integer getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}

	public Integer getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(Integer idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public TipoFecha getTipoFecha() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFecha tipoFecha) {
		this.tipoFecha = tipoFecha;
	}

	public boolean getNoClasificados() {
		return noClasificados;
	}

	public void setNoClasificados(boolean noClasificados) {
		this.noClasificados = noClasificados;
	}

	public String getFechaVencimientoInicial() {
		return fechaVencimientoInicial;
	}

	public void setFechaVencimientoInicial(String fechaVencimientoInicial) {
		this.fechaVencimientoInicial = fechaVencimientoInicial;
	}

	public String getFechaVencimientoFinal() {
		return fechaVencimientoFinal;
	}

	public void setFechaVencimientoFinal(String fechaVencimientoFinal) {
		this.fechaVencimientoFinal = fechaVencimientoFinal;
	}

	public boolean getOrderByCliente() {
		return orderByCliente;
	}

	public void setOrderByCliente(boolean orderByCliente) {
		this.orderByCliente = orderByCliente;
	}

	/**
	 * The text leaves out idAlmacen, idVendedorTitular, idZona, idFormaPago, idMetodoPago,
	 * columnas, idTipoCliente, tipoComparativo and periodoConsolidacion, so a new field has to be
	 * added here by hand to appear in logs.
	 */
	@Override
	public String toString() {
		return "FiltroReporteVO [idCliente=" + idCliente + ", moneda=" + moneda + ", idMoneda=" + idMoneda + ", serie="
				+ serie + ", tipoFecha=" + tipoFecha + ", fechaInicial=" + fechaInicial + ", fechaFinal=" + fechaFinal
				+ ", fechaVencimientoInicial=" + fechaVencimientoInicial + ", fechaVencimientoFinal="
				+ fechaVencimientoFinal + ", descripcion=" + descripcion + ", unidad=" + unidad + ", tipoCambio="
				+ tipoCambio + ", contable=" + contable + ", estatus=" + estatus + ", idVendedor=" + idVendedor
				+ ", idProducto=" + idProducto + ", idTipoProducto=" + idTipoProducto + ", folio=" + folio
				+ ", impuestos=" + impuestos + ", monedas=" + monedas + ", autor=" + autor + ", noClasificados="
				+ noClasificados + ", orderByCliente=" + orderByCliente + "]";
	}

	public Integer getIdTipoCliente() {
		return idTipoCliente;
	}

	public void setIdTipoCliente(Integer idTipoCliente) {
		this.idTipoCliente = idTipoCliente;
	}
	
	public TipoComparativo getTipoComparativo() {
		return tipoComparativo;
	}
	
	public void setTipoComparativo(TipoComparativo tipoComparativo) {
		this.tipoComparativo = tipoComparativo;
	}
	
	public PeriodoConsolidacion getPeriodoConsolidacion() {
		return periodoConsolidacion;
	}
	
	public void setPeriodoConsolidacion(PeriodoConsolidacion periodoConsolidacion) {
		this.periodoConsolidacion = periodoConsolidacion;
	}

}
