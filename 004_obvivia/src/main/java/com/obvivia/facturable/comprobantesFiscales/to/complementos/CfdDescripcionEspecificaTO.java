/*
 * Plain holder for the specific description of one goods item: brand, model, submodel and serial
 * number, linked back to its item through idMercancia; it is not Serializable, and toString lists
 * every field.
 */
package com.obvivia.facturable.comprobantesFiscales.to.complementos;

public class CfdDescripcionEspecificaTO {
	private Integer idDescripcion;
    private Integer idMercancia;
    private String marca;
    private String modelo;
    private String submodelo;
    private String numeroSerie;
		public Integer getIdDescripcion() {
			return idDescripcion;
		}
		public void setIdDescripcion(Integer idDescripcion) {
			this.idDescripcion = idDescripcion;
		}
		/**
		 * Holds the id of the owning CfdMercanciaTO entry; nothing here checks that it matches the
		 * list the object sits in.
		 */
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
		public void setModelo(String model) {
			this.modelo = model;
		}
		public String getSubmodelo() {
			return submodelo;
		}
		public void setSubmodelo(String subModelo) {
			this.submodelo = subModelo;
		}
		public String getNumeroSerie() {
			return numeroSerie;
		}
		public void setNumeroSerie(String numeroSerie) {
			this.numeroSerie = numeroSerie;
		}
	@Override
	public String toString() {
		// The labels printed for modelo and submodelo are model and subModelo, so log searches
		// must use those spellings.
		return "CfdDescripcionEspecificaTO [idDescripcion=" + idDescripcion + ", idMercancia=" + idMercancia + ", marca="
				+ marca + ", model=" + modelo + ", subModelo=" + submodelo + ", numeroSerie=" + numeroSerie + "]";
	}
    
    
}
