/*
 * Extends the service view object with report-only fields: invoice number, seller name, amounts
 * split into importeRecacciones and importeManoObra, and a service count. Amounts left unset stay
 * null, and the count defaults to 0.
 */
package com.obvivia.facturable.ventas.servicio.taller.vos;

import java.math.BigDecimal;

public class ReporteServicioVehiculoVO extends ServicioVehiculoVO {
    private String tipoServicio;
    private String noFactura;
    private String vendedorNombre;
    private BigDecimal importeRecacciones;
    private BigDecimal importeManoObra;
    private int cantidadServicios;
    /**
     * These overrides keep tipoServicio in this class's own field, so calls made through a
     * ServicioVehiculoVO reference to this object also read and write it here.
     */
    @Override
    public String getTipoServicio() {
        return tipoServicio;
    }

    @Override
    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public String getNoFactura() {
        return noFactura;
    }

    public void setNoFactura(String noFactura) {
        this.noFactura = noFactura;
    }


    public BigDecimal getImporteRecacciones() {
        return importeRecacciones;
    }

    public void setImporteRecacciones(BigDecimal importeRecacciones) {
        this.importeRecacciones = importeRecacciones;
    }

    public BigDecimal getImporteManoObra() {
        return importeManoObra;
    }

    public void setImporteManoObra(BigDecimal importeManoObra) {
        this.importeManoObra = importeManoObra;
    }

    public String getVendedorNombre() {
        return vendedorNombre;
    }

    public void setVendedorNombre(String vendedorNombre) {
        this.vendedorNombre = vendedorNombre;
    }

    public int getCantidadServicios() {
        return cantidadServicios;
    }

    public void setCantidadServicios(int cantidadServicios) {
        this.cantidadServicios = cantidadServicios;
    }
}
