/*
 * A filter holding transport id, warehouse id, a RangoFechasVO date range, a TipoCarga and a user
 * id. The int fields read 0 until set, and fechas and tipo read null.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;

public class FiltroCargaTrasporteVO {
    /**
     * Being primitive, an id that was never set cannot be told apart from an explicit 0.
     */
    private int trasporteId;
    private int almacenId;
    private RangoFechasVO fechas;
    private TipoCarga tipo;
    private int usuarioId;

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }

    public RangoFechasVO getFechas() {
        return fechas;
    }

    public void setFechas(RangoFechasVO fechas) {
        this.fechas = fechas;
    }

    public TipoCarga getTipo() {
        return tipo;
    }

    public void setTipo(TipoCarga tipo) {
        this.tipo = tipo;
    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }
}
