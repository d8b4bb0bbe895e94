/*
 * Receipt search filter that also serves as a report filter: it extends ComprobanteVO and adds
 * client, date range, currency, receiver name, status list, exchange rate, period, idPatron, title
 * and column fields. The date setters take whole days and widen them into an inclusive range, and
 * getTipoCambio falls back to 1 when the rate is missing or zero.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class FiltroBusquedaComprobanteVO extends ComprobanteVO implements Serializable, FiltroReporte {

	private static final long serialVersionUID = -3663321184235012488L;

	private Integer idCliente;
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;
	private Integer idMoneda;
	private String moneda;
	/**
	 * Razón Social que se buscara
	 */
	private String razonSocialReceptor;
	private String descripcion;
	private List<EstatusDocumento> estatus;
	private BigDecimal tipoCambio;

	private Integer idPeriodo;
	private Integer idPatron;
	private Integer tipoReceptor;
	private Boolean mostrarTodas;
	
	private String titulo;
    
    /**
     * getColumnas returns this array itself, not a copy, so changes a caller makes to it show up
     * in the filter.
     */
    private String[] columnas;
    
    /**
     * Primitive, so it is false until set, unlike the boxed fields above, which start null.
     */
    private boolean tieneDescuento;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String[] getColumnas() {
		return columnas;
	}

	public void setColumnas(String[] columnas) {
		this.columnas = columnas;
	}

	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	/**
	 * Stores the start of the given day, e.g. date D becomes D at 00:00:00; a null date throws
	 * NullPointerException from atStartOfDay.
	 */
	public void setFechaInicial(LocalDate fechaBusquedaInicio) {
		this.fechaInicial = fechaBusquedaInicio.atStartOfDay();
	}

	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	/**
	 * Stores D at 23:59:59 so the range covers the day to the second; instants with a fraction of
	 * a second after 23:59:59 fall outside it.
	 */
	public void setFechaFinal(LocalDate fechaBusquedaFin) {
		this.fechaFinal = fechaBusquedaFin.atTime(23, 59, 59);
	}

	public Integer getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}

	public String getRazonSocialReceptor() {
		return razonSocialReceptor;
	}

	public void setRazonSocialReceptor(String razonSocialReceptor) {
		this.razonSocialReceptor = razonSocialReceptor;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	/**
	 * Replaces null or zero with 1 and stores it; compareTo ignores scale, so 0.00 also counts as
	 * zero. The field changes on the first call, and toString, which reads the field directly,
	 * shows null until this getter has run.
	 */
	public BigDecimal getTipoCambio() {
		if(tipoCambio == null || tipoCambio.compareTo(BigDecimal.ZERO) == 0)
			tipoCambio = new BigDecimal("1");

		return tipoCambio;
	}

	public List<EstatusDocumento> getEstatus() {
		return estatus;
	}

	public void setEstatus(List<EstatusDocumento> estatus) {
		this.estatus = estatus;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public Integer getTipoReceptor() {
		return tipoReceptor;
	}

	public void setTipoReceptor(Integer tipoReceptor) {
		this.tipoReceptor = tipoReceptor;
	}

	public Integer getIdPeriodo() {
		return idPeriodo;
	}

	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo = idPeriodo;
	}

	public Integer getIdPatron() {
		return idPatron;
	}

	public void setIdPatron(Integer idPatron) {
		this.idPatron = idPatron;
	}

	public Boolean getMostrarTodas() {
		return mostrarTodas;
	}

	public void setMostrarTodas(Boolean mostrarTodas) {
		this.mostrarTodas = mostrarTodas;
	}

	public boolean isTieneDescuento() {
		return tieneDescuento;
	}

	public void setTieneDescuento(boolean tieneDescuento) {
		this.tieneDescuento = tieneDescuento;
	}
	/**
	 * Leaves out estatus, titulo, columnas and tieneDescuento, and does not call super.toString(),
	 * so ComprobanteVO's fields are not shown.
	 */
	@Override
	public String toString() {
		return "FiltroBusquedaComprobanteVO [idCliente=" + idCliente + ", fechaInicial=" + fechaInicial
				+ ", fechaFinal=" + fechaFinal + ", idMoneda=" + idMoneda + ", moneda=" + moneda
				+ ", razonSocialReceptor=" + razonSocialReceptor + ", descripcion=" + descripcion + ", tipoCambio="
				+ tipoCambio + ", idPeriodo=" + idPeriodo + ", idPatron=" + idPatron + ", tipoReceptor=" + tipoReceptor
				+ ", mostrarTodas=" + mostrarTodas + "]";
	}
	
}
