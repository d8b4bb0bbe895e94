/*
 * Represents one cash movement on a register, tied to a caja, a user, a corte and a
 * RazonMovimientoCaja. Its central rule is sign normalization. When the reason's type is
 * SALIDA_EFECTIVO or SALIDA_CORTE, a positive amount is stored negated, whichever of setRazon and
 * setMovimiento runs first. JSON input is read through MovimientoCajaDeserializer rather than
 * default bean mapping.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.extra.pos.utils.MovimientoCajaDeserializer;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@JsonDeserialize(using = MovimientoCajaDeserializer.class)
public class MovimientoCaja {

    private int id;
    private int cajaId;
    /**
     * Defaults to zero so setRazon can compare the amount even before setMovimiento is called.
     */
    private BigDecimal movimiento = BigDecimal.ZERO;
    private String comentario;
    private RazonMovimientoCaja razon;
    private int corteId = 0;
    private int userId;
    /**
     * Defaults to the creation time; setFecha overwrites it.
     */
    private LocalDateTime fecha = LocalDateTime.now();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getMovimiento() {
        return movimiento;
    }

    /**
     * Asigna el monto del movimiento; las salidas se guardan con monto negativo.
     *
     * @param movimiento el monto del movimiento.
     */
    public void setMovimiento(BigDecimal movimiento) {
        this.movimiento = movimiento;
        // razon may still be null when the amount is set first, hence the guard. Only positive
        // values are negated, so a value already negative is not flipped back. For example, with
        // razon PRESTAMO, setMovimiento(50) stores -50, and setMovimiento(-50) also stores -50.
        if (razon != null && razon.getTipoMovimiento() != null
                && (razon.getTipoMovimiento() == TipoMovimientoCaja.SALIDA_EFECTIVO || razon.getTipoMovimiento() == TipoMovimientoCaja.SALIDA_CORTE)
                && movimiento.compareTo(BigDecimal.ZERO) > 0) {
            this.movimiento = movimiento.negate();
        }
    }

    public RazonMovimientoCaja getRazon() {
        return razon;
    }

    public void setRazon(RazonMovimientoCaja razon) {
        this.razon = razon;
        // Covers the reverse order of calls. setMovimiento(50) with no razon, followed by
        // setRazon(CORTE), leaves -50. Entry reasons leave the sign as it is.
        if ((razon.getTipoMovimiento() == TipoMovimientoCaja.SALIDA_EFECTIVO || razon.getTipoMovimiento() == TipoMovimientoCaja.SALIDA_CORTE)
                && movimiento.compareTo(BigDecimal.ZERO) > 0) {
            movimiento = movimiento.negate();
        }
    }

    public int getCorteId() {
        return corteId;
    }

    public void setCorteId(int corteId) {
        this.corteId = corteId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getCajaId() {
        return cajaId;
    }

    public void setCajaId(int cajaId) {
        this.cajaId = cajaId;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    @Override
    public String toString() {
        return "MovimientoCaja{" + "id=" + id + ", cajaId=" + cajaId + ", movimiento=" + movimiento + ", comentario='" + comentario + '\'' + ", razon=" + razon + ", corteId=" + corteId + ", userId=" + userId + ", fecha=" + fecha + '}';
    }
}
