/*
 * Carries one typed extra value: the id idTipoInfoExtraAfectacion, a BigDecimal valor and a list
 * of InfoExtraFechaVO entries. All fields start null and are stored without checks.
 */
package com.obvivia.facturable.nomina.vo.front;

import com.obvivia.facturable.nomina.vo.InfoExtraFechaVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class InfoExtraAfectacionVO implements Serializable {
	private static final long serialVersionUID = -5231944811271610960L;
	
	private Integer idTipoInfoExtraAfectacion;
	/**
	 * BigDecimal keeps the exact decimal value with its scale, so 1.50 and 1.5 are unequal under
	 * equals and print differently in toString.
	 */
	private BigDecimal valor;
	private ArrayList<InfoExtraFechaVO> fechas;
	
	public Integer getIdTipoInfoExtraAfectacion() {
		return idTipoInfoExtraAfectacion;
	}
	
	public void setIdTipoInfoExtraAfectacion(Integer idTipoInfoExtraAfectacion) {
		this.idTipoInfoExtraAfectacion = idTipoInfoExtraAfectacion;
	}
	
	public BigDecimal getValor() {
		return valor;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	public ArrayList<InfoExtraFechaVO> getFechas() {
		return fechas;
	}

	public void setFechas(ArrayList<InfoExtraFechaVO> fechas) {
		this.fechas = fechas;
	}

	@Override
	public String toString() {
		return "InfoExtraAfectacionVO [idTipoInfoExtraAfectacion=" + idTipoInfoExtraAfectacion + ", valor=" + valor
				+ ", fechas=" + fechas + "]";
	}
	
}
