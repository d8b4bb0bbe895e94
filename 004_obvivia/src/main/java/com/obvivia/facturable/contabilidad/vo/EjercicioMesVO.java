/*
 * Identifies one month within a fiscal exercise by the exercise value, the exercise id and the
 * month number, all held as ints.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;

public class EjercicioMesVO {

	private int ejercicio;
	private int idEjercicio;
	private int mes;
	
	public EjercicioMesVO() {
	}
	
	/**
	 * Both arguments must be non-null. The exercise's number and id and the month's getMesNum
	 * value are read once, so later changes to those objects are not seen.
	 */
	public EjercicioMesVO(EjercicioTO ejercicio, MesesBalanza mes) {
		super();
		this.ejercicio = ejercicio.getEjercicio();
		this.idEjercicio = ejercicio.getIdEjercicio();
		this.mes = mes.getMesNum();
	}

	public int getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}
	public int getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
	
	@Override
	public String toString() {
		return "EjercicioMesVO [ejercicio=" + ejercicio + ", idEjercicio=" + idEjercicio + ", mes=" + mes + "]";
	}
	
	@Override
	public boolean equals(Object o){
		// Equal only when all three ints match; each mismatch adds 1, and any nonzero total
		// returns false.
		int resultado = 0;
		EjercicioMesVO objeto = (EjercicioMesVO)o;
		resultado += this.ejercicio == objeto.getEjercicio() ? 0 : 1;
		resultado += this.idEjercicio == objeto.getIdEjercicio() ? 0 : 1;
		resultado += this.mes == objeto.getMes() ? 0 : 1;
		return resultado == 0;
	}
	
}
