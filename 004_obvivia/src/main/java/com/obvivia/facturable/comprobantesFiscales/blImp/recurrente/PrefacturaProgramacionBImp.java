/*
 * Reads, inserts and changes the status of prefacturas through a DAO, and moves them from approval
 * to generated invoices. marcarPrefacturasAprobadas sets each given prefactura to APROBADA.
 * generaFacturasAprobadas later loads every APROBADA one, submits its CFDI through Cfdi33BLImp and
 * marks it GENERADA. Each step reports a ResultadoWS whose isSuccess decides whether processing
 * goes on.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.recurrente;

import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente.PrefacturaProgramacionDaoImp;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.util.List;

public class PrefacturaProgramacionBImp {
	
	private final PrefacturaProgramacionDaoImp dao = new PrefacturaProgramacionDaoImp();

	public List<PrefacturaProgramacion> getBorradoresByCliente(int clienteId, DBSessionTO session) {
		return dao.getBorradoresByCliente(clienteId, session);
	}

	public List<PrefacturaProgramacion> getByFiltro(FiltroPrefactura filtro, DBSessionTO session) {
		return dao.getByFiltro(filtro, session);
	}

	public ResultadoWS insert(PrefacturaProgramacion to, DBSessionTO session) {
		return dao.insert(to, session);
	}

	public ResultadoWS updatePrefactura(int id, EstatusPrefactura estatus, ComprobanteCapturaVO cfd,
			DBSessionTO session) {
			return dao.updatePrefactura(id, estatus, cfd, session);
	}

	public ResultadoWS marcarPrefacturasAprobadas(List<PrefacturaProgramacion> prefacturas, DBSessionTO session) {
		// On an empty list the loop never runs, so this initial result is returned unchanged.
		ResultadoWS rw = new ResultadoWS(0, 0, "No vienen prefacturas");
		for (PrefacturaProgramacion p: prefacturas) {
			rw = updatePrefactura(p.getId(), EstatusPrefactura.APROBADA, p.getCfd(), session);
			// Stops at the first failed update: earlier prefacturas stay APROBADA and later ones
			// are left untouched.
			if (!rw.isSuccess()) return rw;
		}
		return rw;
	}

	public ResultadoWS generaFacturasAprobadas(DBSessionTO session) {
		List<PrefacturaProgramacion> prefacturas = dao.getByEstatus(EstatusPrefactura.APROBADA, session);
		Cfdi33BLImp bl = new Cfdi33BLImp();
		ResultadoWS rw;
		boolean huboError = false;
		// Each failure overwrites this, so only the most recent message reaches the final result.
		String error = "";
		for (PrefacturaProgramacion prefactura: prefacturas) {
			// A failed generation leaves the prefactura APROBADA, so a later call reloads it; the
			// loop still processes the rest.
			rw = bl.generaComprobanteAsincrono(prefactura.getCfd(), session);
			if (rw.isSuccess()) {
				// If the status update fails, the prefactura whose CFDI was generated stays
				// APROBADA and the failure is reported in the general result.
				rw = updatePrefactura(prefactura.getId(), EstatusPrefactura.GENERADA, null, session);
				if (!rw.isSuccess()) {
					huboError = true;
					error = rw.getMensaje();
				}
			} else {
				huboError = true;
				error = rw.getMensaje();
			}
		}
		// One failure makes the whole result a failure, even though the prefacturas that succeeded
		// remain GENERADA.
		if (huboError) {
			return new ResultadoWS(0, 0, "Algunas facturas no se generaron de manera correcta.\n" + error);
		} else {
			return new ResultadoWS(1, 0, "Facturas Generadas exitosamente");
		}
	}	
}
