package com.obvivia.facturable.proveedor.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A company (id, RFC, business name and email) together with the providers found in the list for
 * it.
 */
public class EmpresaProveedorLCIVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String emailEmpresa;
    private int idEmpresa;
    /**
     * Starts empty, so getProveedores gives null only after setProveedores(null). The getter
     * returns this list itself, so adding to the returned list changes this object.
     */
    private List<ProveedorBaseVO> proveedores = new ArrayList<>();
    private String razonSocialEmpresa;
    private String rfcEmpresa;

    public String getEmailEmpresa() {
        return emailEmpresa;
    }

    public void setEmailEmpresa(String emailEmpresa) {
        this.emailEmpresa = emailEmpresa;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public List<ProveedorBaseVO> getProveedores() {
        return proveedores;
    }

    public void setProveedores(List<ProveedorBaseVO> proveedores) {
        this.proveedores = proveedores;
    }

    public String getRazonSocialEmpresa() {
        return razonSocialEmpresa;
    }

    public void setRazonSocialEmpresa(String razonSocialEmpresa) {
        this.razonSocialEmpresa = razonSocialEmpresa;
    }

    public String getRfcEmpresa() {
        return rfcEmpresa;
    }

    public void setRfcEmpresa(String rfcEmpresa) {
        this.rfcEmpresa = rfcEmpresa;
    }
}
