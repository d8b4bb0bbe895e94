package com.obvivia.facturable.proveedor.vo;

import java.io.Serializable;

/**
 * Minimal provider data: id (0 until set), business name and RFC.
 */
public class ProveedorBaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int idProveedor;
    private String razonSocial;
    private String rfc;

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }
}
