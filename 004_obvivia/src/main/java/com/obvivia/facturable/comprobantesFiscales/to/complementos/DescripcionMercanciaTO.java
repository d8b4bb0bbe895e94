package com.obvivia.facturable.comprobantesFiscales.to.complementos;

/**
 * Description of one goods item (brand, model, submodel, serial number), tied to its goods record
 * through idMercancia.
 */
public class DescripcionMercanciaTO {
	/**
	 * activo is a Boolean and stays null until set; unboxing it to boolean while null throws a
	 * NullPointerException.
	 */
	private Boolean activo;
	private int idDescripcion;
	private Integer idMercancia;
	private String marca;
	private String modelo;
	private String numeroSerie;
	private String submodelo;

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	public int getIdDescripcion() {
		return idDescripcion;
	}

	public void setIdDescripcion(int idDescripcion) {
		this.idDescripcion = idDescripcion;
	}

	public Integer getIdMercancia() {
		return idMercancia;
	}

	public void setIdMercancia(Integer idMercancia) {
		this.idMercancia = idMercancia;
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
