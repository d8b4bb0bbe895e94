package com.obvivia.facturable.empresa.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Transfer object for a currency: its name, symbol, suffix, decimal places, exchange rate and
 * search text.
 */
public class MonedaTO implements Serializable{

	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -7321849840056455660L;
	
	/**
	 * Identificador de Moneda en el Sistema
	 */
	private int idMoneda;
	/**
	 * Nombre de la Moneda
	 */
	private String moneda;
	/**
	 * Descripcio&#769;n de la Moneda del Pai&#769;s
	 */
	private String descripcion;
	/**
	 * Sufijo de la moneda
	 */
	private String sufijo;
	
	
	/**
	 * Si&#769;mbolo de la Moneda
	 */
	private String simbolo;
	/**
	 * Estado de la Moneda
	 */
	private Integer activo;
	
	/**
	 * null means no decimal count was given; the explicit null only repeats the default.
	 */
	private Integer decimales = null;
	
	/**
	 * Null when it is not known whether the currency is used in foreign trade.
	 */
	private Boolean comercioExterior;
	
	/**
	 * Búsqueda de moneda por id, nombre, sufijo o descripción
	 */
	private String busquedaMoneda;
	
	
	/**
	 * Cotización de la moneda
	 */
	private BigDecimal variacion;
	
	/**
     * @return the variacion
     */
    public BigDecimal getVariacion() {
        // The getter for variacion sits apart from its setter, which appears further down.
        return variacion;
    }

	public MonedaTO(){

	}
	/**
	 * A constructor for lookups by id only; every other field stays null.
	 */
	public MonedaTO(int idMoneda){
		this.idMoneda = idMoneda;
	}
	
	public MonedaTO(int idMoneda, String moneda){
		this.idMoneda = idMoneda;
		this.moneda = moneda;
	}   

    /**
     * @return the idMoneda
     */
    public int getidMoneda() {
        return this.idMoneda;
    }

    /**
     * @param idMoneda
     *            the idMoneda to set
     */
    public void setidMoneda( int idMoneda ) {
        this.idMoneda = idMoneda;
    }

    /**
     * @return the moneda
     */
    public String getmoneda() {
        return this.moneda;
    }

    /**
     * @param moneda
     *            the moneda to set
     */
    public void setmoneda( String moneda ) {
        this.moneda = moneda;
    }

    /**
     * @return the descripcion
     */
    public String getdescripcion() {
        return this.descripcion;
    }

    /**
     * @param descripcion
     *            the descripcion to set
     */
    public void setdescripcion( String descripcion ) {
        this.descripcion = descripcion;
    }

    /**
     * @return the simbolo
     */
    public String getsimbolo() {
        return this.simbolo;
    }

    /**
     * @param simbolo
     *            the simbolo to set
     */
    public void setsimbolo( String simbolo ) {
        this.simbolo = simbolo;
    }

    /**
     * @return the activo
     */
    public Integer getactivo() {
        return this.activo;
    }

    /**
     * @param activo
     *            the activo to set
     */
    public void setactivo( Integer activo ) {
        this.activo = activo;
    }

    public String getSufijo() {
        return this.sufijo;
    }

    public void setSufijo( String sufijo ) {
        this.sufijo = sufijo;
    }

    public String getBusquedaMoneda() {
        return this.busquedaMoneda;
    }

    public void setBusquedaMoneda( String busquedaMoneda ) {
        this.busquedaMoneda = busquedaMoneda;
    }

    public Integer getDecimales() {
        return this.decimales;
    }

    public void setDecimales( Integer decimales ) {
        this.decimales = decimales;
    }

    public Boolean getComercioExterior() {
        return this.comercioExterior;
    }

    public void setComercioExterior( Boolean comercioExterior ) {
        this.comercioExterior = comercioExterior;
    }

    public void setVariacion( BigDecimal variacion ) {
        this.variacion = variacion;
    }

    @Override
    public String toString() {
        return "MonedaTO [idMoneda=" + idMoneda + ", moneda=" + moneda
                + ", descripcion=" + descripcion + ", sufijo=" + sufijo
                + ", simbolo=" + simbolo + ", activo=" + activo
                + ", decimales=" + decimales + ", comercioExterior="
                + comercioExterior + ", busquedaMoneda=" + busquedaMoneda
                + ", variacion=" + variacion + "]";
    }


	
}
