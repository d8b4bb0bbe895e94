/*
 * Carries the inputs for one cut request: a caja id, the ids of an operating user and an approving
 * user, a TipoVentaPos and a date range. It can be built whole through the five-argument
 * constructor, or built empty and filled through the setters. The class itself validates nothing.
 */
package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

public class CorteRequest {
    private int cajaId;
    private int usuarioOperadorId;
    private int usuarioAprobadorId;
    private TipoVentaPos tipo;
    private RangoFechasVO rango;

    public CorteRequest(int cajaId, int usuarioOperadorId, int usuarioAprobadorId, TipoVentaPos tipo, RangoFechasVO rango) {
        this.cajaId = cajaId;
        this.usuarioOperadorId = usuarioOperadorId;
        this.usuarioAprobadorId = usuarioAprobadorId;
        this.tipo = tipo;
        this.rango = rango;
    }

    /**
     * Leaves the three ids at 0 and tipo and rango null until the setters run, so a caller must
     * fill every field it needs.
     */
    public CorteRequest() {
    }

    public int getCajaId() {
        return cajaId;
    }

    public int getUsuarioOperadorId() {
        return usuarioOperadorId;
    }

    public int getUsuarioAprobadorId() {
        return usuarioAprobadorId;
    }

    public TipoVentaPos getTipo() {
        return tipo;
    }

    public RangoFechasVO getRango() {
        return rango;
    }

    public void setCajaId(int cajaId) {
        this.cajaId = cajaId;
    }

    public void setUsuarioOperadorId(int usuarioOperadorId) {
        this.usuarioOperadorId = usuarioOperadorId;
    }

    public void setUsuarioAprobadorId(int usuarioAprobadorId) {
        this.usuarioAprobadorId = usuarioAprobadorId;
    }

    public void setTipo(TipoVentaPos tipo) {
        this.tipo = tipo;
    }

    public void setRango(RangoFechasVO rango) {
        this.rango = rango;
    }
}
