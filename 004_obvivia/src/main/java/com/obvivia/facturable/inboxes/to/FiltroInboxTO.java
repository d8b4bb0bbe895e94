package com.obvivia.facturable.inboxes.to;

import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import java.io.Serializable;

public class FiltroInboxTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private RangoFechasVO rango;
	private Integer leido;
	private Integer prioridad;
	private TipoMensaje tipo;

	public RangoFechasVO getRango() {
		return rango;
	}

	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}

	public Integer getLeido() {
		return leido;
	}

	public void setLeido(Integer leido) {
		this.leido = leido;
	}

	public Integer getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(Integer prioridad) {
		this.prioridad = prioridad;
	}

	public TipoMensaje getTipo() {
		return tipo;
	}

	public void setTipo(TipoMensaje tipo) {
		this.tipo = tipo;
	}
}
