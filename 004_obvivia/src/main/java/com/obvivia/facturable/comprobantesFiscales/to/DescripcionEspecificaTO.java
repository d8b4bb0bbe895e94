package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Specific description of one product (idProducto): brand, model, submodel and serial number. Both
 * ids are Integer and stay null until set.
 */
public class DescripcionEspecificaTO {
	private Integer idDescripcion;
	private Integer idProducto;
	private String marca;
	private String modelo;
	private String numeroSerie;
	private String submodelo;

	public Integer getIdDescripcion() {
		return idDescripcion;
	}

	public void setIdDescripcion(Integer idDescripcion) {
		this.idDescripcion = idDescripcion;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public String getSubmodelo() {
		return submodelo;
	}

	public void setSubmodelo(String submodelo) {
		this.submodelo = submodelo;
	}
}
