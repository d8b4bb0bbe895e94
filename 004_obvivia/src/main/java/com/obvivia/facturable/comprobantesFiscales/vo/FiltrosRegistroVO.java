/*
 * Holds report filter criteria and implements FiltroReporte, exposing the date range as
 * LocalDateTime while accepting plain dates. The date setters widen a day into inclusive bounds,
 * getIdSucursal writes a default back into its field, and getIdCliente always answers null since
 * no client field exists.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class FiltrosRegistroVO implements Serializable, FiltroReporte{
	private static final long serialVersionUID = 1279369868186447936L;
	private Integer estatus;
	/**
	 * rfc and usuario start as empty strings, so their getters return non-null until a setter
	 * stores null.
	 */
	private String rfc = "";
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;
	private String usuario = "";
	private Integer idSucursal;
	private List<EstatusRegistro> estatusList = new ArrayList<EstatusRegistro>();
	private Integer tipoUsuario;
	private Integer idTipoComprobante;
	private int tipoFecha;
	
	/**
	 * @return the estatus
	 */
	public Integer getEstatus() {
		return estatus;
	}
	
	/**
	 * @param estatus the estatus to set
	 */
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	@Override
	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}
	/**
	 * @param fechaInicial the fechaInicial to set
	 */
	public void setFechaInicial(LocalDate fechaInicial) {
		// Widens a date to its first instant, so day D becomes D at 00:00:00; a null argument
		// throws NullPointerException here.
		this.fechaInicial = fechaInicial.atStartOfDay();
	}
	@Override
	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}
	/**
	 * @param fechaFinal the fechaFinal to set
	 */
	public void setFechaFinal(LocalDate fechaFinal) {
		// Widens to the last whole second of the day, D at 23:59:59 with zero nanoseconds, so a
		// timestamp such as D 23:59:59.5 falls after this bound; null throws NullPointerException.
		this.fechaFinal = fechaFinal.atTime(23, 59, 59);
	}
	
	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}
	
	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	/**
	 * @return the rfc
	 */
	public String getRfc() {
		return rfc;
	}
	
	/**
	 * @param rfc the rfc to set
	 */
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	/**
	 * @return the idSucursal
	 */
	public Integer getIdSucursal() {
		// Replaces null with 0 and stores it, so a read changes state: toString shows
		// idSucursal=null before the first getIdSucursal call and idSucursal=0 after it.
		if (this.idSucursal == null) this.idSucursal = 0;
		return idSucursal;
	}

	/**
	 * @param idSucursal the idSucursal to set
	 */
	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}

	/**
	 * @return the estatusList
	 */
	public List<EstatusRegistro> getEstatusList() {
		return estatusList;
	}

	/**
	 * @param estatusList the estatusList to set
	 */
	public void setEstatusList(List<EstatusRegistro> estatusList) {
		this.estatusList = estatusList;
	}

	@Override
	public String toString() {
		// Prints estatus and estatusList but not tipoUsuario, idTipoComprobante or tipoFecha.
		return "FiltrosRegistroVO [estatus=" + estatus + ", rfc=" + rfc + ", fechaInicial=" + fechaInicial
				+ ", fechaFinal=" + fechaFinal + ", usuario=" + usuario + ", idSucursal=" + idSucursal
				+ ", estatusList=" + estatusList + "]";
	}

	@Override
	public Integer getIdCliente() {
		return null;
	}

	public Integer getTipoUsuario() {
		return tipoUsuario;
	}

	public void setTipoUsuario(Integer tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}

	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public int getTipoFecha() {
		return tipoFecha;
	}

	public void setTipoFecha(int tipoFecha) {
		this.tipoFecha = tipoFecha;
	}

	
}
