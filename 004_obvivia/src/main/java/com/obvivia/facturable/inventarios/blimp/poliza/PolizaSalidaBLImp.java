/*
 * Posts an accounting policy for a goods exit. The movements do not come from the exit's own items
 * but from the stock consumptions recorded for it. Each consumption becomes an exit item, and
 * obtenerMovimientos sums these per warehouse. The policy is dated today, with the DIARIO type and
 * the configured folio type.
 */
package com.obvivia.facturable.inventarios.blimp.poliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasConsumoBLImp;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDate;
import java.util.ArrayList;

public class PolizaSalidaBLImp extends AbstractPolizaBLImp {
	public void crearPoliza(SalidaMercanciasTO entityTO, DBSessionTO session) {
		PolizaContableBLImp poliza = new PolizaContableBLImp();
		// Motivo and referencia fall back to a fixed text and to an empty string when they are
		// null or empty.
		String descripcion = entityTO.getMotivo() != null && entityTO.getMotivo().length() > 0 ? entityTO.getMotivo()
				: "Salida de Mercancias";
		String observacion = entityTO.getReferencia() != null && entityTO.getReferencia().length() > 0
				? entityTO.getReferencia()
				: "";
		ArrayList<MovimientoPolizaTO> movimientos = getMovimientos(entityTO, session);
		String configuracion = getParametroTipoFolio(session);
		poliza.generaPolizaContable(descripcion, observacion, movimientos, LocalDate.now(),
				getIdTipoPoliza(TipoPolizaClave.DIARIO, session), configuracion, false, session);

	}

	private ArrayList<MovimientoPolizaTO> getMovimientos(SalidaMercanciasTO salidaTO, DBSessionTO session) {
		ArrayList<SalidaMercanciasPartidaTO> partidas = new ArrayList<SalidaMercanciasPartidaTO>();
		SalidaMercanciasConsumoBLImp consumosBL = new SalidaMercanciasConsumoBLImp();
		// Consumptions recorded against this exit, found by its id. These stand in for the exit's
		// items when the movements are built.
		ArrayList<ExistenciaTO> consumos = consumosBL.getByIdSalida(salidaTO.getIdSalida(), session);

		for (ExistenciaTO consumo : consumos) {
			SalidaMercanciasPartidaTO partida = new SalidaMercanciasPartidaTO();
			// Only the quantity, price, exit warehouse and exit cost are set on each built item.
			partida.setCantidad(consumo.getStock());
			partida.setPrecioSalida(consumo.getCostoCalculado());
			partida.setIdAlmacenSalida(consumo.getIdAlmacen());
			// Exit cost is stock times computed cost. For example, 4 units at 12.50 give 50.00,
			// and that amount is what gets summed per warehouse.
			partida.setCostoSalida(consumo.getStock().multiply(consumo.getCostoCalculado()));
			partidas.add(partida);
		}

		ArrayList<MovimientoPolizaTO> movimientos = obtenerMovimientos(partidas,
				InventariosUtils.toTimeStamp(salidaTO.getFecha()), session);
		return movimientos;
	}

}
