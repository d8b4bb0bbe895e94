/*
 * Sets up the shared cash-movement controller for withdrawals, passing SALIDA_EFECTIVO and
 * "salida.efectivo".
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;

public class SalidaEfectivoController extends MovimientoEfectivoController {

    public SalidaEfectivoController() {
        super(TipoMovimientoCaja.SALIDA_EFECTIVO, "salida.efectivo");
    }

}
