package com.obvivia.facturable.local.domain.contabilidad;

import java.util.List;

/**
 * One account row of the comparative trial balance, with one detail per month.
 */
public class BalanzaAcumulativaVO {
    private String noCuenta;
    private String nombreCuenta;
    /**
     * One detail per month, in list order; the list is stored as given and is null until set.
     */
    private List<BalanzaAcumulativaDetalleVO> detalle;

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

    public List<BalanzaAcumulativaDetalleVO> getDetalle() {
        return detalle;
    }

    public void setDetalle(List<BalanzaAcumulativaDetalleVO> detalle) {
        this.detalle = detalle;
    }
}
