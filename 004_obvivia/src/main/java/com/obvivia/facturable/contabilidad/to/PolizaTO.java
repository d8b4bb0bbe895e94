/*
 * Carries one poliza between layers: its identity, its exercise, month and day (with dia2 for
 * ranges), its cargo and abono totals, its type, company and processing state, plus fields used as
 * filter criteria (filtarPorEstatus, campoFiltro, filtroEspecial) and neighbouring folios. The
 * no-argument constructor seeds the amounts, folios, procesado and boolean flags. The
 * three-argument constructor sets only the id, the type and procesado, and leaves every other
 * object field null. No method computes anything beyond storing and printing values.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class PolizaTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer idPoliza;
	private String numero;
	private Integer idEjercicio;
	private Integer mes;
	private Integer dia;
	//dia2 es el día para aquellas polizas que tienen un intervalo de dias por ej. del 1 al 8
	private Integer dia2;
	private String descripcion;
	private BigDecimal cargo;
	private BigDecimal abono;
	private String observaciones;
	private Integer idTipoPoliza;
	private Integer idEmpresa;
	private Integer procesado;
	private Boolean filtarPorEstatus;
	private String campoFiltro;
	//campo que define si la poliza es capturada por el usuario o se puede aplicar a la DIOT generada
	private Boolean aplicaDIOT;
	//campo para filtrar de forma especial las polizas
	private String filtroEspecial;
	/**
	 * Folios of the adjacent entries. Both start at 0 through the no-argument constructor and at
	 * null through the other one.
	 */
	private Integer folioAnterior;
	private Integer folioSiguiente;
	
	/**
	 * Creation and modification dates are kept as text rather than as date types, so their format
	 * is whatever the caller writes.
	 */
	private String fechaCreacion;
	private String fechaModificacion;
	private Boolean activo;
	
	/**
	 * Text form of the type, kept apart from the numeric idTipoPoliza. Nothing here keeps the two
	 * consistent.
	 */
	private String tipoPoliza;
	
	/**
	 * Integer number held alongside the String numero. Neither setter updates the other.
	 */
	private Integer numeroPoliza;
	
	/**
	 * A primitive int, so it is 0 unless set, under either constructor, and it can never be null,
	 * unlike the other numeric fields.
	 */
	private int origenPoliza;

	/**
	 * With these defaults, cargo and abono can be summed and the folios compared without null
	 * checks. idPoliza, mes, dia and the other identity fields stay null.
	 */
	public PolizaTO(){
		//precarga los datos necesarios
		this.cargo = new BigDecimal("0.0");
		// Both amounts are built from "0.0", which has scale 1, so equals against BigDecimal.ZERO
		// returns false while compareTo returns 0.
		this.abono = new BigDecimal("0.0");
		this.folioAnterior = 0;
		this.setFolioSiguiente(0);
		this.procesado=0;
		this.setAplicaDIOT(false);
		this.activo=false;
	}

	/**
	 * Sets only the three given fields. cargo, abono, folioAnterior, folioSiguiente, aplicaDIOT
	 * and activo stay null here, so code reading them cannot rely on the defaults of the
	 * no-argument constructor.
	 */
	public PolizaTO(Integer idPoliza, Integer idTipoPoliza, Integer procesado ){
		this.idPoliza=idPoliza;
		this.idTipoPoliza=idTipoPoliza;
		this.procesado=procesado;
	}	
	
	public Integer getIdPoliza() {
		return idPoliza;
	}

	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public Integer getIdEjercicio() {
		return idEjercicio;
	}

	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getDia() {
		return dia;
	}

	public void setDia(Integer dia) {
		this.dia = dia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getCargo() {
		return cargo;
	}

	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}

	public BigDecimal getAbono() {
		return abono;
	}

	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public Integer getIdTipoPoliza() {
		return idTipoPoliza;
	}

	public void setIdTipoPoliza(Integer idTipoPoliza) {
		this.idTipoPoliza = idTipoPoliza;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getProcesado() {
		return procesado;
	}

	public void setProcesado(Integer procesado) {
		this.procesado = procesado;
	}
	
	public Boolean getFiltarPorEstatus() {
		return filtarPorEstatus;
	}

	public void setFiltarPorEstatus(Boolean filtarPorEstatus) {
		this.filtarPorEstatus = filtarPorEstatus;
	}

	public String getCampoFiltro() {
		return campoFiltro;
	}

	public void setCampoFiltro(String campoFiltro) {
		this.campoFiltro = campoFiltro;
	}

	public Boolean getAplicaDIOT() {
		return aplicaDIOT;
	}

	public void setAplicaDIOT(Boolean aplicaDIOT) {
		this.aplicaDIOT = aplicaDIOT;
	}

	/**
	 * @return the filtroEspecial
	 */
	public String getFiltroEspecial() {
		return filtroEspecial;
	}

	/**
	 * @param filtroEspecial the filtroEspecial to set
	 */
	public void setFiltroEspecial(String filtroEspecial) {
		this.filtroEspecial = filtroEspecial;
	}
	
	public Integer getDia2() {
		return dia2;
	}

	public void setDia2(Integer dia2) {
		this.dia2 = dia2;
	}

	/**
	 * @return the folioAnterior
	 */
	public Integer getFolioAnterior() {
		return folioAnterior;
	}

	/**
	 * @param folioAnterior the folioAnterior to set
	 */
	public void setFolioAnterior(Integer folioAnterior) {
		this.folioAnterior = folioAnterior;
	}

	/**
	 * @return the folioSiguiente
	 */
	public Integer getFolioSiguiente() {
		return folioSiguiente;
	}

	/**
	 * @param folioSiguiente the folioSiguiente to set
	 */
	public void setFolioSiguiente(Integer folioSiguiente) {
		this.folioSiguiente = folioSiguiente;
	}

	public String getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public String getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(String fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	/**
	 * Leaves out fechaCreacion, fechaModificacion, activo, tipoPoliza, numeroPoliza and
	 * origenPoliza, and prints the filter flag under the label filtrarPorEstatus.
	 */
	@Override
	public String toString() {
		return "PolizaTO [idPoliza=" + idPoliza + ", numero=" + numero
				+ ", idEjercicio=" + idEjercicio + ", mes=" + mes + ", dia="
				+ dia + ", descripcion=" + descripcion + ", cargo=" + cargo
				+ ", abono=" + abono + ", observaciones=" + observaciones
				+ ", idTipoPoliza=" + idTipoPoliza + ", idEmpresa=" + idEmpresa
				+ ", procesado=" + procesado + ",filtrarPorEstatus="+ filtarPorEstatus
				+ ",campoFiltro="+ campoFiltro +",aplicaDIOT="+ aplicaDIOT
				+ ",filtroEspecial="+filtroEspecial +",dia2=" + dia2
				+", folioAnterior=" + folioAnterior 
				+ ",folioSiguiente="+ folioSiguiente 
				+ "]";
	}

	public String getTipoPoliza() {
		return tipoPoliza;
	}

	public void setTipoPoliza(String tipoPoliza) {
		this.tipoPoliza = tipoPoliza;
	}

	public Integer getNumeroPoliza() {
		return numeroPoliza;
	}

	public void setNumeroPoliza(Integer numeroPoliza) {
		this.numeroPoliza = numeroPoliza;
	}

	public int getOrigenPoliza() {
		return origenPoliza;
	}

	public void setOrigenPoliza(int origenPoliza) {
		this.origenPoliza = origenPoliza;
	}
	
	
	
}
