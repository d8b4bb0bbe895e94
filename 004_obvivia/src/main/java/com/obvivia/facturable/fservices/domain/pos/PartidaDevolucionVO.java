/*
 * Pairs a VentaPartidaVO with a BigDecimal held in a JavaFX ObjectProperty, seeded from that
 * line's cantidad, so a bound view can edit the amount while this class never modifies the
 * VentaPartidaVO.
 */
package com.obvivia.facturable.fservices.domain.pos;

import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class PartidaDevolucionVO {

    private final VentaPartidaVO partida;
    private final ObjectProperty<BigDecimal> devolucion = new SimpleObjectProperty<>();

    public PartidaDevolucionVO(VentaPartidaVO partida) {
        this.partida = partida;
        // Calls getCantidad() on the argument, so a null partida fails right here.
        devolucion.set(partida.getCantidad());
    }

    public VentaPartidaVO getPartida() {
        return partida;
    }

    public BigDecimal getDevolucion() {
        return devolucion.get();
    }

    public ObjectProperty<BigDecimal> devolucionProperty() {
        return devolucion;
    }

    public void setDevolucion(BigDecimal devolucion) {
        this.devolucion.set(devolucion);
    }

}
