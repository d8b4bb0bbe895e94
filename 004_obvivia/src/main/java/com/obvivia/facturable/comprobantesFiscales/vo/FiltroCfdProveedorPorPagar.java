package com.obvivia.facturable.comprobantesFiscales.vo;

import java.time.LocalDateTime;

/**
 * Only the dates, idProveedor, idSucursal and pagosVencidos have setters. pagosVencidos is a
 * Boolean, so null is a third state beside true and false. The int ids read 0 when unset.
 */
public class FiltroCfdProveedorPorPagar {
	private String estado;
	private LocalDateTime fechaFin;
	private LocalDateTime fechaInicio;
	private int idCuentaPago;
	private int idMoneda;
	private Integer idProveedor;
	private Integer idSucursal;
	private int idTipoProveedor;
	private String municipio;
	private Boolean pagosVencidos;
	private String pais;

	public String getEstado() {
		return estado;
	}

	public LocalDateTime getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}

	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public int getIdCuentaPago() {
		return idCuentaPago;
	}

	public int getIdMoneda() {
		return idMoneda;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}

	public int getIdTipoProveedor() {
		return idTipoProveedor;
	}

	public String getMunicipio() {
		return municipio;
	}

	public Boolean getPagosVencidos() {
		return pagosVencidos;
	}

	public void setPagosVencidos(Boolean pagosVencidos) {
		this.pagosVencidos = pagosVencidos;
	}

	public String getPais() {
		return pais;
	}
}
