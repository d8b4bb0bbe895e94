package com.obvivia.facturable.proveedor.to;

import java.io.Serializable;

/**
 * Pairs a provider id with an idBancaElectronica, plus whether the pair is active; both ints are 0
 * until set.
 */
public class BancaeProveedorTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean activo;
    private int idBancaElectronica;
    private int idProveedor;

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public int getIdBancaElectronica() {
        return idBancaElectronica;
    }

    public void setIdBancaElectronica(int idBancaElectronica) {
        this.idBancaElectronica = idBancaElectronica;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }
}
