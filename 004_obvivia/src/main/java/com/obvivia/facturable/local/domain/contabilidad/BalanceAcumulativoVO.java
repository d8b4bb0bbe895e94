package com.obvivia.facturable.local.domain.contabilidad;

import java.util.List;

/**
 * One account row of the comparative balance sheet, with one detail per month.
 */
public class BalanceAcumulativoVO {
    private String noCuenta;
    private String nombreCuenta;
    /**
     * One detail per month, in list order; the list is stored as given and is null until set.
     */
    private List<BalanceAcumulativoDetalleVO> detalle;

    public String getNoCuenta() {
        return noCuenta;
    }

    public void setNoCuenta(String noCuenta) {
        this.noCuenta = noCuenta;
    }

    public String getNombreCuenta() {
        return nombreCuenta;
    }

    public void setNombreCuenta(String nombreCuenta) {
        this.nombreCuenta = nombreCuenta;
    }

    public List<BalanceAcumulativoDetalleVO> getDetalle() {
        return detalle;
    }

    public void setDetalle(List<BalanceAcumulativoDetalleVO> detalle) {
        this.detalle = detalle;
    }
}
