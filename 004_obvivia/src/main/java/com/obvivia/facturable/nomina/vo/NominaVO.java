/*
 * Serializable container for one NominaTO plus its PercepcionTO, DeduccionTO, OtroPagoTO,
 * IncapacidadTO and HorasExtraTO lists. It only stores references: getters return the held objects
 * and setters replace them, so callers build it up and read it back in any order.
 */
package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.HorasExtraTO;
import com.obvivia.facturable.nomina.to.IncapacidadTO;
import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;

import java.io.Serializable;
import java.util.ArrayList;

public class NominaVO  implements Serializable{

	private static final long serialVersionUID = -8422555389568296523L;

	/**
	 * nomina starts null, unlike the five lists, which start empty; getNomina returns null until
	 * setNomina runs.
	 */
	private NominaTO nomina;
	
	private ArrayList<PercepcionTO>   percepciones      = new ArrayList<PercepcionTO>();
	private ArrayList<DeduccionTO>    deducciones       = new ArrayList<DeduccionTO>();
	private ArrayList<OtroPagoTO> 	  otrosPagos        = new ArrayList<OtroPagoTO>();
	private ArrayList<IncapacidadTO>  incapacidades     = new ArrayList<IncapacidadTO>();
	private ArrayList<HorasExtraTO>	  horasExtra	    = new ArrayList<HorasExtraTO>();
	
	public NominaTO getNomina() {
		return nomina;
	}
	public void setNomina(NominaTO nomina) {
		this.nomina = nomina;
	}
	/**
	 * Returns the held list itself, so lines added through it become part of this object.
	 */
	public ArrayList<IncapacidadTO> getIncapacidades() {
		return incapacidades;
	}
	/**
	 * Setting null here, or in any list setter, makes the matching getter return null instead of
	 * an empty list.
	 */
	public void setIncapacidades(ArrayList<IncapacidadTO> incapacidades) {
		this.incapacidades = incapacidades;
	}
	public ArrayList<HorasExtraTO> getHorasExtra() {
		return horasExtra;
	}
	public void setHorasExtra(ArrayList<HorasExtraTO> horasExtra) {
		this.horasExtra = horasExtra;
	}
	public ArrayList<PercepcionTO> getPercepciones() {
		return percepciones;
	}
	public void setPercepciones(ArrayList<PercepcionTO> percepciones) {
		this.percepciones = percepciones;
	}
	public ArrayList<DeduccionTO> getDeducciones() {
		return deducciones;
	}
	public void setDeducciones(ArrayList<DeduccionTO> deducciones) {
		this.deducciones = deducciones;
	}
	public ArrayList<OtroPagoTO> getOtrosPagos() {
		return otrosPagos;
	}
	public void setOtrosPagos(ArrayList<OtroPagoTO> otrosPagos) {
		this.otrosPagos = otrosPagos;
	}

	/**
	 * Prints every list through its own toString, so the output grows with the number of lines
	 * held.
	 */
	@Override
	public String toString() {
		return "NominaVO [nomina=" + nomina + ", percepciones=" + percepciones
				+ ", deducciones=" + deducciones + ", otrosPagos=" + otrosPagos
				+ ", incapacidades=" + incapacidades + ", horasExtra="
				+ horasExtra + "]";
	}
}
