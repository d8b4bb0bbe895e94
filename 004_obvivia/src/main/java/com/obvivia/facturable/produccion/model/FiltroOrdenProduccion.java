/*
 * Search criteria read by OrdenProduccionDao.searchOrdenProduccion. A null date range or status,
 * or a productoId of 0 or less, leaves that condition out of the query.
 */
package com.obvivia.facturable.produccion.model;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class FiltroOrdenProduccion {
    /**
     * When a range is set, its start and end are bound as the two ends of a between condition, so
     * both should be filled in.
     */
    private RangoFechasVO fechaProduccion;
    private RangoFechasVO fechaCreacion;
    private RangoFechasVO fechaTermino;
    /**
     * Being a primitive int, an unset value is 0, which the search treats as no product filter.
     */
    private int productoId;
    private EstatusOrdenProduccion estatus;

    public RangoFechasVO getFechaProduccion() {
        return fechaProduccion;
    }

    public void setFechaProduccion(RangoFechasVO fechaProduccion) {
        this.fechaProduccion = fechaProduccion;
    }

    public RangoFechasVO getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(RangoFechasVO fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public RangoFechasVO getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(RangoFechasVO fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public EstatusOrdenProduccion getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusOrdenProduccion estatus) {
        this.estatus = estatus;
    }
}
