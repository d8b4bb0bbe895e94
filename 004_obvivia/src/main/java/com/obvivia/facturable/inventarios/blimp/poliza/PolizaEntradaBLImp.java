/*
 * Posts an accounting policy for a goods entry. The entry's items go through obtenerMovimientos,
 * and the resulting movements are sent to PolizaContableBLImp dated today, with the DIARIO policy
 * type and the configured folio type.
 */
package com.obvivia.facturable.inventarios.blimp.poliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDate;
import java.util.ArrayList;

public class PolizaEntradaBLImp extends AbstractPolizaBLImp {

	public void crearPoliza(EntradaMercanciasTO entradaTO, DBSessionTO session) {
		PolizaContableBLImp poliza = new PolizaContableBLImp();
		// Falls back to a fixed description when motivo is null or empty.
		String descripcion = entradaTO.getMotivo() != null && entradaTO.getMotivo().length() > 0
				? entradaTO.getMotivo()
				: "Salida de Mercancias";
		// Referencia becomes the observation, or an empty string when it is null or empty.
		String observacion = entradaTO.getReferencia() != null && entradaTO.getReferencia().length() > 0
				? entradaTO.getReferencia()
				: "";
		ArrayList<MovimientoPolizaTO> movimientos = getMovimientos(entradaTO, session);
		String configuracion = getParametroTipoFolio(session);
		poliza.generaPolizaContable(descripcion, observacion, movimientos, LocalDate.now(),
				getIdTipoPoliza(TipoPolizaClave.DIARIO, session), configuracion, false, session);

	}

	private ArrayList<MovimientoPolizaTO> getMovimientos(EntradaMercanciasTO entradaTO, DBSessionTO session) {
		// The entry's date is converted and passed along, but the policy itself is dated with
		// LocalDate.now().
		ArrayList<MovimientoPolizaTO> movimientos = obtenerMovimientos(entradaTO.getPartidas(),
				InventariosUtils.toTimeStamp(entradaTO.getFecha()), session);
		return movimientos;
	}

}
