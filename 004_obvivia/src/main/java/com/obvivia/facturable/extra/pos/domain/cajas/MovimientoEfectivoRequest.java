/*
 * Carries filter values for querying cash movements: a date range from inicio to fin, a
 * TipoMovimientoCaja and a corte id. It is a plain mutable bean with no validation. Unset dates
 * and type stay null, and corteId stays 0.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import java.time.LocalDate;

public class MovimientoEfectivoRequest {

    /**
     * A LocalDate is day-granular, unlike the LocalDateTime fecha on MovimientoCaja.
     */
    private LocalDate inicio;
    private LocalDate fin;
    private TipoMovimientoCaja tipo;
    private int corteId;

    public LocalDate getInicio() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio = inicio;
    }

    public LocalDate getFin() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin = fin;
    }

    public TipoMovimientoCaja getTipo() {
        return tipo;
    }

    public void setTipo(TipoMovimientoCaja tipo) {
        this.tipo = tipo;
    }

    public int getCorteId() {
        return corteId;
    }

    public void setCorteId(int corteId) {
        this.corteId = corteId;
    }

    @Override
    public String toString() {
        return "MovimientoEfectivoRequest{" + "inicio=" + inicio + ", fin=" + fin + ", tipo=" + tipo + ", corteId=" + corteId + '}';
    }

}
