/*
 * Describes one fiscal-year closing request as the EjercicioTO being closed plus two flags,
 * cierreDefinitivo and procesar. Equality compares the exercise by its id and then the two flags.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;

public class CierreEjercicioVO {

	private EjercicioTO ejercicio;
	private boolean cierreDefinitivo;
	private boolean procesar;
	
	public CierreEjercicioVO() {
		super();
	}
	
	/**
	 * Stores the given exercise reference as it is.
	 */
	public CierreEjercicioVO(EjercicioTO ejercicio, boolean cierreDefinitivo, boolean procesar) {
		super();
		this.ejercicio = ejercicio;
		this.cierreDefinitivo = cierreDefinitivo;
		this.procesar = procesar;
	}
	
	public EjercicioTO getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio = ejercicio;
	}
	public boolean isCierreDefinitivo() {
		return cierreDefinitivo;
	}
	public void setCierreDefinitivo(boolean cierreDefinitivo) {
		this.cierreDefinitivo = cierreDefinitivo;
	}
	public boolean isProcesar() {
		return procesar;
	}
	public void setProcesar(boolean procesar) {
		this.procesar = procesar;
	}
	@Override
	public String toString() {
		return "CierreEjercicioVO [ejercicio=" + ejercicio + ", cierreDefinitivo=" + cierreDefinitivo + ", procesar="
				+ procesar + "]";
	}
	
	@Override
	public boolean equals(Object o){
		// Counts the mismatching parts, and the objects are equal only when the count stays 0. For
		// example, the same id and cierreDefinitivo but a different procesar gives 1 and returns
		// false.
		int resultado = 0;
		CierreEjercicioVO objeto = (CierreEjercicioVO)o;
		resultado += this.ejercicio.getIdEjercicio() == objeto.getEjercicio().getIdEjercicio() ? 0 : 1;
		resultado += this.cierreDefinitivo == objeto.isCierreDefinitivo() ? 0 : 1;
		resultado += this.procesar == objeto.isProcesar() ? 0 : 1;
		return resultado == 0;
	}
}
