/*
 * Wraps a goods-receipt line for a JavaFX table, exposing its update-base-cost flag as an editable
 * observable property while quantity and entry price are read straight from the wrapped line.
 */
package com.obvivia.facturable.local.domain.inventarios;

import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class ReciboPartidaMO {

    private final ReciboMercanciasPartidaTO partida;
    private final BooleanProperty actualizarCostoBase;

    public ReciboPartidaMO(ReciboMercanciasPartidaTO partida) {
        this.partida = partida;
        // The property copies the line's flag once here; later changes to the property are not
        // written back to the wrapped partida.
        this.actualizarCostoBase = new SimpleBooleanProperty(partida.isActualizaCostoBase());
    }

    public ReciboMercanciasPartidaTO getPartida() {
        return partida;
    }

    public boolean isActualizarCostoBase() {
        return this.actualizarCostoBase.get();
    }

    public BooleanProperty actualizarCostoBaseProperty() {
        return this.actualizarCostoBase;
    }

    public void setActualizarCostoBase(boolean actualizarCostoBase) {
        this.actualizarCostoBase.set(actualizarCostoBase);
    }

    public BigDecimal getCantidad() {
        return partida.getCantidad();
    }

    public BigDecimal getPrecioEntrada() {
        return partida.getPrecioEntrada();
    }

}
