/*
 * Bundles the parameters for a sales statistic query: which TipoEstadisticaVenta to compute, a
 * date range, a PeriodoConsolidacion, product and category ids and a TipoVentaPos. It only stores
 * these values through getters and setters, and the code that consumes it decides how each one is
 * applied.
 */
package com.obvivia.facturable.extra.pos.domain.analisis;

import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

public class AnalisisRequest {
    private TipoEstadisticaVenta tipo;
    private RangoFechasVO rango;
    private PeriodoConsolidacion periodo;
    /**
     * producto and categoria are ints and read as 0 when never set, while the object fields read
     * as null.
     */
    private int producto;
    private int categoria;
    private TipoVentaPos tipoVenta;

    public TipoEstadisticaVenta getTipo() {
        return tipo;
    }

    public void setTipo(TipoEstadisticaVenta tipo) {
        this.tipo = tipo;
    }

    public RangoFechasVO getRango() {
        return rango;
    }

    public void setRango(RangoFechasVO rango) {
        this.rango = rango;
    }

    public PeriodoConsolidacion getPeriodo() {
        return periodo;
    }

    public void setPeriodo(PeriodoConsolidacion periodo) {
        this.periodo = periodo;
    }

    public int getProducto() {
        return producto;
    }

    public void setProducto(int producto) {
        this.producto = producto;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }

    public TipoVentaPos getTipoVenta() {
        return tipoVenta;
    }

    public void setTipoVenta(TipoVentaPos tipoVenta) {
        this.tipoVenta = tipoVenta;
    }
}
