package com.obvivia.facturable.comprobantesFiscales.to;

public class CartaPorteOrigenDestinoTO {
	private String destino;
	private Integer idCfd;
	private String origen;

	public String getDestino() {
		return destino;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public String getOrigen() {
		return origen;
	}
}
