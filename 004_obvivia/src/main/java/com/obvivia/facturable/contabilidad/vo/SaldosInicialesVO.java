package com.obvivia.facturable.contabilidad.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the opening balances captured for one ejercicio and month, plus whether they were loaded
 * by hand.
 */
public class SaldosInicialesVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer idEjercicio;
	/**
	 * The field name starts with a capital letter, but the accessors are getMes and setMes, so
	 * bean-based mapping sees the property as mes.
	 */
	private Integer Mes;
	/**
	 * Starts as false, not null, so a new instance is treated as not manual until set.
	 */
	private Boolean cargaManual = false;
	/**
	 * Null until set, so callers must tell "not loaded" apart from an empty list. The getter
	 * returns this same list, not a copy.
	 */
	private ArrayList<SaldosInicialesRecordVO> capturaSaldosIniciales = null;

	public SaldosInicialesVO() {
	}
	/**
	 * @return the idEjercicio
	 */
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	/**
	 * @param idEjercicio the idEjercicio to set
	 */
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	/**
	 * @return the mes
	 */
	public Integer getMes() {
		return Mes;
	}
	/**
	 * @param mes the mes to set
	 */
	public void setMes(Integer mes) {
		Mes = mes;
	}
	/**
	 * @return the cargaManual
	 */
	public Boolean getCargaManual() {
		return cargaManual;
	}
	/**
	 * @param cargaManual the cargaManual to set
	 */
	public void setCargaManual(Boolean cargaManual) {
		this.cargaManual = cargaManual;
	}
	/**
	 * @return the capturaSaldosIniciales
	 */
	public ArrayList<SaldosInicialesRecordVO> getCapturaSaldosIniciales() {
		return capturaSaldosIniciales;
	}
	/**
	 * @param capturaSaldosIniciales the capturaSaldosIniciales to set
	 */
	public void setCapturaSaldosIniciales(
			ArrayList<SaldosInicialesRecordVO> capturaSaldosIniciales) {
		this.capturaSaldosIniciales = capturaSaldosIniciales;
	}
	
	
}
