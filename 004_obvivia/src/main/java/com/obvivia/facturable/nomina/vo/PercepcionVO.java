package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.PercepcionTO;
import java.util.ArrayList;

/**
 * A perception: its transfer object plus the optional overtime rows and shares-or-titles data.
 * Each field is null until set.
 */
public class PercepcionVO {

	private AccionOTituloVO accionTitulo;
	private ArrayList<HoraExtraVO> horasExtra;
	private String tipo;
	private PercepcionTO to;

	public AccionOTituloVO getAccionTitulo() {
		return accionTitulo;
	}
	public void setAccionTitulo(AccionOTituloVO accionTitulo) {
		this.accionTitulo = accionTitulo;
	}
	public ArrayList<HoraExtraVO> getHorasExtra() {
		return horasExtra;
	}
	public void setHorasExtra(ArrayList<HoraExtraVO> horasExtra) {
		this.horasExtra = horasExtra;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public PercepcionTO getTo() {
		return to;
	}
	public void setTo(PercepcionTO to) {
		this.to = to;
	}
}
