package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import java.io.Serializable;

/**
 * A branch of the company (tblSucursal) with its address and warehouse.
 */
public class SucursalTO implements Serializable {

    private Integer idSucursal;
    private Integer idEmpresa;
    private String sucursal;
    /**
     * Starts as false, but setMatriz accepts null, and unboxing a null Boolean throws
     * NullPointerException.
     */
    private Boolean matriz = false;
    private Integer idAlmacen;
    /**
     * Starts as an empty address, so the no-argument constructor never leaves it null. The other
     * constructor and the setter store whatever they get, null included.
     */
    private DireccionDTO direccion = new DireccionDTO();

    public SucursalTO() {
    }

    /** A branch at the given address. */
    public SucursalTO(DireccionDTO direccion) {
        this.direccion = direccion;
    }

    public Integer getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public Boolean getMatriz() {
        return matriz;
    }

    public void setMatriz(Boolean matriz) {
        this.matriz = matriz;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public DireccionDTO getDireccion() {
        return direccion;
    }

    public void setDireccion(DireccionDTO direccion) {
        this.direccion = direccion;
    }
}
