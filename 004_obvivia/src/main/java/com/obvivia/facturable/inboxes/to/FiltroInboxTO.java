package com.obvivia.facturable.inboxes.to;

import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import java.io.Serializable;

/**
 * Filter criteria for inbox queries; every field is null until set.
 */
public class FiltroInboxTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private RangoFechasVO rango;
	/**
	 * A Boolean rather than a boolean, so it has three states: true, false, and null when never
	 * set.
	 */
	private Boolean leido;
	private Prioridad prioridad;
	private TipoMensaje tipo;

	public RangoFechasVO getRango() {
		return rango;
	}

	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}

	public Boolean getLeido() {
		return leido;
	}

	public void setLeido(Boolean leido) {
		this.leido = leido;
	}

	public Prioridad getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(Prioridad prioridad) {
		this.prioridad = prioridad;
	}

	public TipoMensaje getTipo() {
		return tipo;
	}

	public void setTipo(TipoMensaje tipo) {
		this.tipo = tipo;
	}
}
