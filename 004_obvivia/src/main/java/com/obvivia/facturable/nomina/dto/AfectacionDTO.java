package com.obvivia.facturable.nomina.dto;

import com.obvivia.facturable.nomina.enums.TipoAfectacion;
import com.obvivia.facturable.nomina.enums.TipoCalculo;
import com.obvivia.facturable.nomina.enums.TipoInfoExtra;

import java.util.HashMap;

/**
 * One concept's effect within a calculation: the concept id, how it is calculated, what it
 * affects, an optional formula and extra typed data.
 */
public class AfectacionDTO {

	private Integer idConcepto;
	private TipoCalculo tipocalculo;
	private TipoAfectacion tipoAfectacion;
	private String formula;
	/**
	 * Keyed by TipoInfoExtra, so each extra type holds at most one value; values are untyped and
	 * must be cast by the reader.
	 */
	private HashMap<TipoInfoExtra, Object> extras;

	/**
	 * @return the idConcepto
	 */
	public Integer getIdConcepto() {
		return idConcepto;
	}

	/**
	 * @param idConcepto the idConcepto to set
	 */
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}

	/**
	 * @return the tipocalculo
	 */
	public TipoCalculo getTipocalculo() {
		return tipocalculo;
	}

	/**
	 * @param tipocalculo the tipocalculo to set
	 */
	public void setTipocalculo(TipoCalculo tipocalculo) {
		this.tipocalculo = tipocalculo;
	}

	/**
	 * @return the tipoAfectacion
	 */
	public TipoAfectacion getTipoAfectacion() {
		return tipoAfectacion;
	}

	/**
	 * @param tipoAfectacion the tipoAfectacion to set
	 */
	public void setTipoAfectacion(TipoAfectacion tipoAfectacion) {
		this.tipoAfectacion = tipoAfectacion;
	}

	/**
	 * @return the formula
	 */
	public String getFormula() {
		return formula;
	}

	/**
	 * @param formula the formula to set
	 */
	public void setFormula(String formula) {
		this.formula = formula;
	}

	/**
	 * @return the extras
	 */
	public HashMap<TipoInfoExtra, Object> getExtras() {
		return extras;
	}

	/**
	 * @param extras the extras to set
	 */
	public void setExtras(HashMap<TipoInfoExtra, Object> extras) {
		this.extras = extras;
	}

	@Override
	public String toString() {
		return "AfectacionDTO [idConcepto=" + idConcepto + ", tipocalculo=" + tipocalculo + ", tipoAfectacion="
				+ tipoAfectacion + ", formula=" + formula + ", extras=" + extras + "]";
	}

}
