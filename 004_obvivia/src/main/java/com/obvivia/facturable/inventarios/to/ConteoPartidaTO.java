/*
 * Holds one partida of a conteo: the conteo and partida ids, the product and warehouse with their
 * codes and names, a price, cantidadTeorica beside cantidadConteo, and the unit of measure. It
 * only stores values; nothing is computed from them. It is Serializable so it can be written and
 * read back through Java serialization.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ConteoPartidaTO implements Serializable{
    
    
	/**
	 * Java serialization compares this value when reading; changing it makes instances written
	 * earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All ids are Integer wrappers, so each one is null until set, not 0.
	 */
	private Integer idConteo;
    private Integer idPartida;
    private Integer idProducto;
    private String  codigo;
    private String  producto;
    private Integer idAlmacen;
    private String  almacen;
    private String  codigoAlmacen;
    
    /**
     * Null until set; no method here compares cantidadTeorica with cantidadConteo or multiplies by
     * precio.
     */
    private BigDecimal precio;
    private BigDecimal cantidadTeorica;
    private BigDecimal cantidadConteo;
    
    private Integer idUnidadMedida;
    /**
     * Field and accessors keep the spelling unidadadMedida, so property-based mapping exposes that
     * exact name.
     */
    private String unidadadMedida;
    
    /**
	 * @return the codigoAlmacen
	 */
	public String getCodigoAlmacen() {
		return codigoAlmacen;
	}

	/**
	 * @param codigoAlmacen the codigoAlmacen to set
	 */
	public void setCodigoAlmacen(String codigoAlmacen) {
		this.codigoAlmacen = codigoAlmacen;
	}

	public Integer getIdPartida() {
        return idPartida;
    }

    public void setIdPartida(Integer idPartida) {
        this.idPartida = idPartida;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public String getAlmacen() {
        return almacen;
    }

    public void setAlmacen(String almacen) {
        this.almacen = almacen;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public BigDecimal getCantidadTeorica() {
        return cantidadTeorica;
    }

    public void setCantidadTeorica(BigDecimal cantidadTeorica) {
        this.cantidadTeorica = cantidadTeorica;
    }

    public BigDecimal getCantidadConteo() {
        return cantidadConteo;
    }

    public void setCantidadConteo(BigDecimal cantidadConteo) {
        this.cantidadConteo = cantidadConteo;
    }

    public Integer getIdUnidadMedida() {
        return idUnidadMedida;
    }

    public void setIdUnidadMedida(Integer idUnidadMedida) {
        this.idUnidadMedida = idUnidadMedida;
    }

    /**
     * Accessor names must stay in step with the field spelling above.
     */
    public String getUnidadadMedida() {
        return unidadadMedida;
    }

    public void setUnidadadMedida(String unidadadMedida) {
        this.unidadadMedida = unidadadMedida;
    }

    /**
     * idConteo is declared first but its accessors come last; it defaults to null.
     */
    public Integer getIdConteo() {
        return idConteo;
    }

    public void setIdConteo(Integer idConteo) {
        this.idConteo = idConteo;
    }
    
    
}
