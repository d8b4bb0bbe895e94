package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * Transfer object for a municipality together with the ids of its state and country.
 */
public class MunicipioTO implements Serializable{
        
	private static final long serialVersionUID = 1L;
        
	private Integer idMunicipio;
	private Integer idEstado;
	private Integer idPais;
	private String municipio;
    private String codigo;
	private Boolean activo;
	private String label;
	
	
	/**
	 * The ids start at 0 and the name starts as an empty string rather than null, but codigo,
	 * activo and label stay null.
	 */
	public MunicipioTO(){
		this.idMunicipio = 0;
		this.idEstado = 0;
		this.idPais = 0;
		this.municipio = "";
	}
	
	/**
	 * Sets only the municipality id; the state and country ids are set to 0.
	 */
	public MunicipioTO(Integer idMunicipio){
		this.idMunicipio = idMunicipio;
		this.idEstado = 0;
		this.idPais = 0;
		this.municipio = "";
	}
	
	/**
	 * The name starts empty, and null ids are stored as given.
	 */
	public MunicipioTO(Integer idMunicipio, Integer idEstado, Integer idPais){
		this.idMunicipio = idMunicipio;
		this.idEstado = idEstado;
		this.idPais = idPais;
		this.municipio = "";
	}
	
	
    /**
     * @return the idMunicipio
     */
    public Integer getidMunicipio() {
        return this.idMunicipio;
    }
    /**
     * @param idMunicipio the idMunicipio to set
     */
    public void setidMunicipio( Integer idMunicipio ) {
        this.idMunicipio = idMunicipio;
    }
    /**
     * @return the idEstado
     */
    public Integer getidEstado() {
        return this.idEstado;
    }
    /**
     * @param idEstado the idEstado to set
     */
    public void setidEstado( Integer idEstado ) {
        this.idEstado = idEstado;
    }
    /**
     * @return the idPais
     */
    public Integer getidPais() {
        return this.idPais;
    }
    /**
     * @param idPais the idPais to set
     */
    public void setidPais( Integer idPais ) {
        this.idPais = idPais;
    }
    /**
     * @return the municipio
     */
    public String getmunicipio() {
        return this.municipio;
    }
    /**
     * @param municipio the municipio to set
     */
    public void setmunicipio( String municipio ) {
        this.municipio = municipio;
    }
    /**
     * @return the codigo
     */
    public String getCodigo() {
        return this.codigo;
    }
    /**
     * @param codigo the codigo to set
     */
    public void setCodigo( String codigo ) {
        this.codigo = codigo;
    }
    /**
     * @return the activo
     */
    public Boolean getActivo() {
        return this.activo;
    }
    /**
     * @param activo the activo to set
     */
    public void setActivo( Boolean activo ) {
        this.activo = activo;
    }
    /**
     * @return the label
     */
    public String getLabel() {
        return this.label;
    }
    /**
     * @param label the label to set
     */
    public void setLabel( String label ) {
        this.label = label;
    }
    @Override
    public String toString() {
        return "MunicipioTO [idMunicipio=" + idMunicipio + ", idEstado="
                + idEstado + ", idPais=" + idPais + ", municipio=" + municipio
                + ", codigo=" + codigo + ", activo=" + activo + ", label="
                + label + "]";
    }
        
        
        
}
