/*
 * A filter holding vendedorId, trasporteId, aprobadosId and a RangoFechasVO date range. The ints
 * read 0 until set, and fechas reads null.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class FiltroCorteCampoVO {
    private int vendedorId;
    private int trasporteId;
    private RangoFechasVO fechas;
    /**
     * A single int, unlike the status lists that the inheriting filters use.
     */
    private int aprobadosId;

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }

    public RangoFechasVO getFechas() {
        return fechas;
    }

    public void setFechas(RangoFechasVO fechas) {
        this.fechas = fechas;
    }

    public int getAprobadosId() {
        return aprobadosId;
    }

    public void setAprobadosId(int aprobadosId) {
        this.aprobadosId = aprobadosId;
    }

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }
}
