/*
 * Holds, for one warehouse and product, two quantities side by side: what is in the warehouse
 * (enAlmacen) and what is in transit (enTransito). The constructor zeroes both amounts.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Objeto para obtener el lote transito/existencias de un producto proveniente 
 * de un traspaso
 */
public class ExistenciaConTransitoTO implements Serializable{
    
	/**
	 * Fixed serialization version; changing it breaks reading instances written before.
	 */
	private static final long serialVersionUID = 1L;
	private int idAlmacen;
    private int idProducto;
    private BigDecimal enAlmacen;
    private BigDecimal enTransito;

    /**
     * The Integer arguments are unboxed into int fields, so passing null throws
     * NullPointerException.
     */
    public ExistenciaConTransitoTO(Integer idAlmacen, Integer idProducto){
    	this.idAlmacen = idAlmacen;
    	this.idProducto = idProducto;
    	// Both quantities start at zero rather than null, so callers can add to them right away.
    	this.enAlmacen = BigDecimal.ZERO;
    	this.enTransito = BigDecimal.ZERO;
    }
    
    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public BigDecimal getEnAlmacen() {
        return enAlmacen;
    }

    /**
     * Accepts null, which replaces the initial zero.
     */
    public void setEnAlmacen(BigDecimal enAlmacen) {
        this.enAlmacen = enAlmacen;
    }

    public BigDecimal getEnTransito() {
        return enTransito;
    }

    public void setEnTransito(BigDecimal enTransito) {
        this.enTransito = enTransito;
    }

    @Override
    public String toString() {
        // Prints both ids and both quantities.
        return "ExistenciaConTransitoTO{" + "idAlmacen=" + idAlmacen + ", idProducto=" + idProducto + ", enAlmacen=" + enAlmacen + ", enTransito=" + enTransito + '}';
    }
    
    
}
