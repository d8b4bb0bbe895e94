/*
 * Records one absence entry: its own id, an employee id, an absence-type id and the java.util.Date
 * it happened on. All are nullable and set only through setters, and toString lists the four
 * fields for logging.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.util.Date;

public class RegistroInasistenciaTO implements Serializable {

	private static final long serialVersionUID=1L;

	private Integer idRegistroInasistencia;
	
	private Integer idEmpleado;
	
	private Integer idTipoInasistencia;
	
	/**
	 * getFecha returns the stored Date itself, so a caller that calls setTime on it also changes
	 * this record.
	 */
	private Date fecha;

	public Integer getIdRegistroInasistencia() {
		return idRegistroInasistencia;
	}

	public void setIdRegistroInasistencia(Integer idRegistroInasistencia) {
		this.idRegistroInasistencia = idRegistroInasistencia;
	}

	public Integer getIdEmpleado() {
		return idEmpleado;
	}

	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}

	public Integer getIdTipoInasistencia() {
		return idTipoInasistencia;
	}

	public void setIdTipoInasistencia(Integer idTipoInasistencia) {
		this.idTipoInasistencia = idTipoInasistencia;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	@Override
	public String toString() {
		return "RegistroinasistenciaTO [idRegistroInasistencia="+idRegistroInasistencia+", idEmpleado="+idEmpleado+", idTipoInasistencia="+idTipoInasistencia+", fecha="+fecha+"]";
	}

}
