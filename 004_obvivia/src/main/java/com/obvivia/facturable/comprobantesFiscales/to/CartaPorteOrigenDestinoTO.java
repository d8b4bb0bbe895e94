package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;

/**
 * Origin and destination are stored by reference, not copied. They and idCfd stay null until set.
 */
public class CartaPorteOrigenDestinoTO {
	private DireccionDTO destino;
	private Integer idCfd;
	private DireccionDTO origen;

	public DireccionDTO getDestino() {
		return destino;
	}

	public void setDestino(DireccionDTO destino) {
		this.destino = destino;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public DireccionDTO getOrigen() {
		return origen;
	}

	public void setOrigen(DireccionDTO origen) {
		this.origen = origen;
	}
}
