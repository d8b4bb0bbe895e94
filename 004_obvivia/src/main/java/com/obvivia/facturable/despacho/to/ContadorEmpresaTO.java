package com.obvivia.facturable.despacho.to;

/**
 * Links a company to a counter. The exercise years are kept as one comma-separated string, in the
 * format that ContadorHelper parses.
 */
public class ContadorEmpresaTO {
	private Integer idEmpresa;
	private Integer idContador;
	private String ejercicios;
	/**
	 * @return the idEmpresa
	 */
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	/**
	 * @param idEmpresa the idEmpresa to set
	 */
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	/**
	 * @return the idContador
	 */
	public Integer getIdContador() {
		return idContador;
	}
	/**
	 * @param idContador the idContador to set
	 */
	public void setIdContador(Integer idContador) {
		this.idContador = idContador;
	}
	/**
	 * @return the ejercicios
	 */
	public String getEjercicios() {
		return ejercicios;
	}
	/**
	 * @param ejercicios the ejercicios to set
	 */
	public void setEjercicios(String ejercicios) {
		this.ejercicios = ejercicios;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ContadorEmpresaTO [idEmpresa=" + idEmpresa + ", idContador=" + idContador + ", ejercicios=" + ejercicios
				+ "]";
	}
	
}
