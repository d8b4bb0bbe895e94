/*
 * Groups a poliza header with its movement lines. Both start as fresh empty objects, so the
 * getters of a new instance never return null until a setter stores null.
 */
package com.obvivia.facturable.fservices.domain.inventarios;

import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;

import java.util.ArrayList;
import java.util.List;

public class PolizaCompleta {
    private PolizaTO encabezado = new PolizaTO();
    private List<MovimientoPolizaTO> movimientos = new ArrayList<>();

    public PolizaTO getEncabezado() {
        return encabezado;
    }

    public void setEncabezado(PolizaTO encabezado) {
        this.encabezado = encabezado;
    }

    public List<MovimientoPolizaTO> getMovimientos() {
        return movimientos;
    }

    public void setMovimientos(List<MovimientoPolizaTO> movimientos) {
        this.movimientos = movimientos;
    }

    /**
     * Builds the text from the header's and the list's own toString output.
     */
    @Override
    public String toString() {
        return "PolizaCompleta{" +
                "encabezado=" + encabezado +
                ", movimientos=" + movimientos +
                '}';
    }
}
