package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Mutable holder; activo and legacy start false, so a new instance reads inactive until
 * setActivo(true).
 */
public class ArchivoRepositorioTO {

	private boolean activo;
	private String archivo;
	private String descripcion;
	/**
	 * LocalDateTime carries no zone or offset, so it is read in whatever zone the caller assumes.
	 */
	private LocalDateTime fecha;
	private int idArchivo;
	/**
	 * idEjercicio, idTipoArchivo, idUsuario and mes are Integer and may be null, while idArchivo
	 * and idEmpresa read 0 until set.
	 */
	private Integer idEjercicio;
	private Integer idTipoArchivo;
	private Integer idUsuario;
	private Integer mes;
	private String nombre;
	/**
	 * A BigDecimal here, not a long; null until set.
	 */
	private BigDecimal size;
	private int idEmpresa;
	private boolean legacy;

	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public String getArchivo() {
		return archivo;
	}
	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public int getIdArchivo() {
		return idArchivo;
	}
	public void setIdArchivo(int idArchivo) {
		this.idArchivo = idArchivo;
	}
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getIdTipoArchivo() {
		return idTipoArchivo;
	}
	public void setIdTipoArchivo(Integer idTipoArchivo) {
		this.idTipoArchivo = idTipoArchivo;
	}
	public Integer getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public BigDecimal getSize() {
		return size;
	}
	public void setSize(BigDecimal size) {
		this.size = size;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public boolean getLegacy() {
		return legacy;
	}
	public void setLegacy(boolean legacy) {
		this.legacy = legacy;
	}
}
