package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * Transfer object for a company's report parameters: business name, logo, font size and payment
 * type.
 */
public class EmpresaParametrosTO implements Serializable{

	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identificador de la Empresa en el Sistema
	 */
	private Integer idEmpresaParametros;

	/**
	 * Razo&#769;n Social
	 */
	private String razonSocial;
	
    /**
     * logotipo
     */
    private String logotipo;
    /**
     * tamano de letra
     */
    private String tamanoLetra;
    /**
     * tipo de pago
     */
    private String tipoPago;
	
	/**
	 * Constructor vacio
	 */
	public EmpresaParametrosTO(){

	}

	/**
	 * Constructor con datos de Reportes
	 */
	public EmpresaParametrosTO(String logotipo, String tamanoLetra){
		// The report constructor fills only logotipo and tamanoLetra, so the id, business name and
		// payment type start null.
		super();
		this.setlogotipo(logotipo);
		this.settamanoLetra(tamanoLetra);
		
	}

    /**
     * @return the idEmpresaParametros
     */
    public Integer getidEmpresaParametros() {
        return this.idEmpresaParametros;
    }

    /**
     * @param idEmpresaParametros
     *            the idEmpresaParametros to set
     */
    public void setidEmpresaParametros( Integer idEmpresaParametros ) {
        this.idEmpresaParametros = idEmpresaParametros;
    }

    /**
     * @return the razonSocial
     */
    public String getrazonSocial() {
        return this.razonSocial;
    }

    /**
     * @param razonSocial
     *            the razonSocial to set
     */
    public void setrazonSocial( String razonSocial ) {
        this.razonSocial = razonSocial;
    }

    /**
     * The accessors use a lowercase letter after get and set, so bean tools that expect
     * getLogotipo will not find these properties.
     */
    public String getlogotipo() {
        return this.logotipo;
    }

    public void setlogotipo( String logotipo ) {
        this.logotipo = logotipo;
    }

    public String gettamanoLetra() {
        return this.tamanoLetra;
    }

    public void settamanoLetra( String tamanoLetra ) {
        this.tamanoLetra = tamanoLetra;
    }

    public String gettipoPago() {
        return this.tipoPago;
    }

    public void settipoPago( String tipoPago ) {
        this.tipoPago = tipoPago;
    }

    
    @Override
    public String toString() {
        return "EmpresaParametrosTO [idEmpresaParametros=" + idEmpresaParametros
                + ", razonSocial=" + razonSocial + ", logotipo=" + logotipo
                + ", tamanoLetra=" + tamanoLetra + ", tipoPago=" + tipoPago
                + "]";
    }
	
    
    
}
