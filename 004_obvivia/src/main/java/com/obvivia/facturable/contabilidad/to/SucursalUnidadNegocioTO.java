/*
 * Serializable link between a branch and a business unit, carrying a percentage as a BigDecimal.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class SucursalUnidadNegocioTO implements Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * Both ids are primitive ints and read as 0 until they are set.
     */
    private int idSucursal;
    private int idUnidad;
    /**
     * Defaults to BigDecimal.ZERO, so it is never null unless setPorcentaje is given null.
     */
    private BigDecimal porcentaje = BigDecimal.ZERO;

    public int getIdUnidad() {
        return idUnidad;
    }

    public void setIdUnidad(int idUnidad) {
        this.idUnidad = idUnidad;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    @Override
    public String toString() {
        return "SucursalUnidadNegocioTO{" + "idUnidad=" + idUnidad + ", idSucursal=" + idSucursal + ", porcentaje=" + porcentaje + '}';
    }
    
    
    
}
