/*
 * Serializable link between a branch, a cost centre and a project, carrying a percentage as a
 * BigDecimal.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class SucursalCentroCostoTO implements Serializable {
    
    private static final long serialVersionUID = 1L;
    /**
     * The three ids are primitive ints, so an unset id reads as 0 rather than null.
     */
    private int idSucursal;
    private int idCentro;
    private int idProyecto;
    /**
     * Starts at BigDecimal.ZERO so that a new instance reports zero, but the setter stores
     * whatever it receives, null included.
     */
    private BigDecimal porcentaje = BigDecimal.ZERO;

    public int getIdCentro() {
        return idCentro;
    }

    public void setIdCentro(int idCentro) {
        this.idCentro = idCentro;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public int getIdProyecto() {
        return idProyecto;
    }

    public void setIdProyecto(int idProyecto) {
        this.idProyecto = idProyecto;
    }    

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    @Override
    public String toString() {
        // Lists idCentro before idSucursal, the reverse of the field order.
        return "SucursalCentroCostoTO{" + "idCentro=" + idCentro + ", idSucursal=" + idSucursal + ", idProyecto=" + idProyecto + ", porcentaje=" + porcentaje + '}';
    }
    
    
    
}
