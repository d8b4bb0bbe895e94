package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Measurements use Double, so each can be null for "not given", and unboxing a null one throws
 * NullPointerException. Double also rounds in binary: 0.1 + 0.2 gives 0.30000000000000004.
 */
public class CartaPorteCargaTO {
	private String contenido;
	private String embalaje;
	private int idCarga;
	/**
	 * idCfd is Integer and may be null, unlike idCarga, which defaults to 0.
	 */
	private Integer idCfd;
	private Double metrosCubicos;
	private Double numeroBultos;
	private Double peso;
	private Double pesoEstimado;

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public String getEmbalaje() {
		return embalaje;
	}

	public void setEmbalaje(String embalaje) {
		this.embalaje = embalaje;
	}

	public int getIdCarga() {
		return idCarga;
	}

	public void setIdCarga(int idCarga) {
		this.idCarga = idCarga;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public Double getMetrosCubicos() {
		return metrosCubicos;
	}

	public void setMetrosCubicos(Double metrosCubicos) {
		this.metrosCubicos = metrosCubicos;
	}

	public Double getNumeroBultos() {
		return numeroBultos;
	}

	public void setNumeroBultos(Double numeroBultos) {
		this.numeroBultos = numeroBultos;
	}

	public Double getPeso() {
		return peso;
	}

	public void setPeso(Double peso) {
		this.peso = peso;
	}

	public Double getPesoEstimado() {
		return pesoEstimado;
	}

	public void setPesoEstimado(Double pesoEstimado) {
		this.pesoEstimado = pesoEstimado;
	}
}
