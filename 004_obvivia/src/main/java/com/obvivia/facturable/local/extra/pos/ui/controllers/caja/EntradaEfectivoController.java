/*
 * Cash-entry form: it runs MovimientoEfectivoController with the ENTRADA_EFECTIVO movement type
 * and the "entrada.efectivo" bundle.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;

public class EntradaEfectivoController extends MovimientoEfectivoController {

	public EntradaEfectivoController() {
		super(TipoMovimientoCaja.ENTRADA_EFECTIVO, "entrada.efectivo");
	}

}
