/*
 * Posts an accounting policy for a goods receipt. Movements are built from the receipt's items by
 * obtenerMovimientos and sent to PolizaContableBLImp dated today.
 */
package com.obvivia.facturable.inventarios.blimp.poliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDate;
import java.util.ArrayList;

public class PolizaReciboBLImp extends AbstractPolizaBLImp {

	public void crearPoliza(ReciboMercanciasTO entityTO, DBSessionTO session) {
		PolizaContableBLImp poliza = new PolizaContableBLImp();
		String descripcion = "Recibo de Mercancias";
		String observacion = "";
		ArrayList<MovimientoPolizaTO> movimientos = getMovimientos(entityTO, session);
		// Unlike the entry and exit builders, the policy type id and the folio setting are fixed
		// literals here instead of being looked up by clave and read from configuration.
		Integer idTipoPoliza = 3;
		String configuracionFolio = "1";
		poliza.generaPolizaContable(descripcion, observacion, movimientos, LocalDate.now(), idTipoPoliza,
				configuracionFolio, false, session);
	}

	private ArrayList<MovimientoPolizaTO> getMovimientos(ReciboMercanciasTO reciboTO, DBSessionTO session) {
		ArrayList<MovimientoPolizaTO> movimientos = obtenerMovimientos(reciboTO.getPartidas(),
				InventariosUtils.toTimeStamp(reciboTO.getFecha()), session);
		return movimientos;
	}
}
