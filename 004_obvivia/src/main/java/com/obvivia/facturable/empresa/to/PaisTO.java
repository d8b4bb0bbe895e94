package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * Transfer object for a country, including a regular expression used for RIT values.
 */
public class PaisTO implements Serializable{
        
	private static final long serialVersionUID = 1L;
	private Integer idPais;
	private String pais;
	private String codigo;
	private Boolean activo;
	private String label;
	/**
	 * regexRIT is stored as a plain string and is not compiled or checked here.
	 */
	private String regexRIT;

	/**
	 * Only idPais gets a default value, 0; the other fields stay null.
	 */
	public PaisTO(){
		this.idPais = 0;
	}

	/**
	 * Stores the id as given, so idPais can be null.
	 */
	public PaisTO(Integer idPais){
		this.idPais = idPais;
	}         

    /**
     * @return the idPais
     */
    public Integer getidPais() {
        return this.idPais;
    }

    /**
     * @param idPais
     *            the idPais to set
     */
    public void setidPais( Integer idPais ) {
        this.idPais = idPais;
    }

    /**
     * @return the pais
     */
    public String getpais() {
        return this.pais;
    }

    /**
     * @param pais
     *            the pais to set
     */
    public void setpais( String pais ) {
        this.pais = pais;
    }

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return this.codigo;
    }

    /**
     * @param codigo
     *            the codigo to set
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
     * @param activo
     *            the activo to set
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
     * @param label
     *            the label to set
     */
    public void setLabel( String label ) {
        this.label = label;
    }

    /**
     * @return the regex RIT
     */
    public String getRegexRIT() {
        return this.regexRIT;
    }

    /**
     * @param regexRIT
     *            the regexRIT to set
     */
    public void setRegexRIT( String regexRIT ) {
        this.regexRIT = regexRIT;
    }

    @Override
    public String toString() {
        return "PaisTO [idPais=" + idPais + ", pais=" + pais + ", codigo="
                + codigo + ", activo=" + activo + ", label=" + label
                + ", regexRIT=" + regexRIT + "]";
    }

 
}
