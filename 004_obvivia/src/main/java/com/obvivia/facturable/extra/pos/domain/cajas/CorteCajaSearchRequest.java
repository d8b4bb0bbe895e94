/*
 * Holds the filters for a search of cash cuts: a date range, caja, operator and approver ids, and
 * cuadrado and borrador flags. It only stores the values and enforces no rule about how they
 * combine.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class CorteCajaSearchRequest {
    private RangoFechasVO rangoFecha;
    private int cajaId;
    private int operadorId;
    private int aprobadorId;

    /**
     * The Boolean wrappers can stay null, giving three states, while the int ids default to 0 and
     * the range defaults to null.
     */
    private Boolean cuadrado;
    private Boolean borrador;

    public RangoFechasVO getRangoFecha() {
        return rangoFecha;
    }

    public void setRangoFecha(RangoFechasVO rangoFecha) {
        this.rangoFecha = rangoFecha;
    }

    public int getCajaId() {
        return cajaId;
    }

    public void setCajaId(int cajaId) {
        this.cajaId = cajaId;
    }

    public Boolean getBorrador() {
        return borrador;
    }

    public void setBorrador(Boolean borrador) {
        this.borrador = borrador;
    }

    public int getOperadorId() {
        return operadorId;
    }

    public void setOperadorId(int operadorId) {
        this.operadorId = operadorId;
    }

    public int getAprobadorId() {
        return aprobadorId;
    }

    public void setAprobadorId(int aprobadorId) {
        this.aprobadorId = aprobadorId;
    }

    public Boolean getCuadrado() {
        return cuadrado;
    }

    public void setCuadrado(Boolean cuadrado) {
        this.cuadrado = cuadrado;
    }
}
