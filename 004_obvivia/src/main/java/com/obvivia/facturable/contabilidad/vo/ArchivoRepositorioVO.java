package com.obvivia.facturable.contabilidad.vo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ArchivoRepositorioVO {

	/**
	 * ejercicio and mes are boxed and may be null. idEjercicio and the other ids are primitives
	 * and read 0 when unset.
	 */
	private Integer ejercicio;
	private int idArchivo;
	private Integer mes;
	private boolean activo;
	private String archivo;
	private String descripcion;
	/**
	 * No zone or offset. It means whatever local clock set it.
	 */
	private LocalDateTime fecha;
	private int idEjercicio;
	private int idEmpresa;
	private int idTipoArchivo;
	private int idUsuario;
	private boolean legacy;
	private String nombre;
	/**
	 * Null until set. Compare with compareTo, because equals also weighs scale.
	 */
	private BigDecimal size;
	/**
	 * The type's text is kept beside idTipoArchivo, and setting one does not change the other.
	 */
	private String tipoArchivo;

	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public int getIdArchivo() {
		return idArchivo;
	}
	public void setIdArchivo(int idArchivo) {
		this.idArchivo = idArchivo;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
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
	public int getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdTipoArchivo() {
		return idTipoArchivo;
	}
	public void setIdTipoArchivo(int idTipoArchivo) {
		this.idTipoArchivo = idTipoArchivo;
	}
	public int getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}
	public boolean getLegacy() {
		return legacy;
	}
	public void setLegacy(boolean legacy) {
		this.legacy = legacy;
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
	public String getTipoArchivo() {
		return tipoArchivo;
	}
	public void setTipoArchivo(String tipoArchivo) {
		this.tipoArchivo = tipoArchivo;
	}
}
