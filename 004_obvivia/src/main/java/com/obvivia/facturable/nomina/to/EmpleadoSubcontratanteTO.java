/*
 * Serializable record tying an employee to a subcontracting entry referenced by
 * idRfcSubcontratante, with a porcentajeTiempo share and a rfcLabora string. It has getters and
 * setters only, and no field has a default, so all five start null.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class EmpleadoSubcontratanteTO implements Serializable {

	/**
	 * Explicit serial id. Changing it makes instances serialized earlier fail to deserialize;
	 * adding or removing fields alone does not.
	 */
	private static final long serialVersionUID = -9185731391721699881L;

    private Integer idEmpleadoSubcontratante;
    private Integer idEmpleado;
    private Integer idRfcSubcontratante;
    /**
     * BigDecimal keeps the value exact. This class imposes no scale or range, so whether it holds
     * a fraction or a value out of 100 is set by callers.
     */
    private BigDecimal porcentajeTiempo;
    private String rfcLabora;

    public Integer getIdEmpleadoSubcontratante() {
        return idEmpleadoSubcontratante;
    }

    public void setIdEmpleadoSubcontratante(Integer idEmpleadoSubcontratante) {
        this.idEmpleadoSubcontratante = idEmpleadoSubcontratante;
    }

    public Integer getIdRfcSubcontratante() {
        return idRfcSubcontratante;
    }

    public void setIdRfcSubcontratante(Integer idRfcSubcontratante) {
        this.idRfcSubcontratante = idRfcSubcontratante;
    }

    public BigDecimal getPorcentajeTiempo() {
        return porcentajeTiempo;
    }

    public void setPorcentajeTiempo(BigDecimal porcentajeTiempo) {
        this.porcentajeTiempo = porcentajeTiempo;
    }

	public String getRfcLabora() {
		return rfcLabora;
	}

	public void setRfcLabora(String rfcLabora) {
		this.rfcLabora = rfcLabora;
	}

	/**
	 * Prints every field; porcentajeTiempo goes through BigDecimal.toString, which can use
	 * exponent notation for some scales.
	 */
	@Override
	public String toString() {
		return "EmpleadoSubcontratanteTO [idEmpleadoSubcontratante=" + idEmpleadoSubcontratante + ", idEmpleado="
				+ idEmpleado + ", idRfcSubcontratante=" + idRfcSubcontratante + ", porcentajeTiempo=" + porcentajeTiempo
				+ ", rfcLabora=" + rfcLabora + "]";
	}

	public Integer getIdEmpleado() {
		return idEmpleado;
	}

	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
    
}
