/*
 * Manages the links between a provider and its cost centers, passing reads, single inserts and
 * deletes by provider straight to a DAO created in the constructor. insertAll replaces a
 * provider's whole set of links: it deletes the existing links first, then inserts the active
 * entries one by one, and returns the first failing ResultadoWS if any step fails.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ProveedorCentroCostoDAOImp;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ProveedorCentroCostoBLImp extends AbstractBL {

	private ProveedorCentroCostoDAOImp dao;

	public ProveedorCentroCostoBLImp() {
		this.dao = new ProveedorCentroCostoDAOImp();
	}

	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(ProveedorCentroCostoTO entidad, DBSessionTO session) {
		return dao.getCentrosCostosProveedor(entidad, session);
	}

	public ResultadoWS insert(ProveedorCentroCostoTO entidad, DBSessionTO session) {
		return dao.insert(entidad, session);
	}

	public ResultadoWS deleteByProveedor(int idProveedor, DBSessionTO session) {
		return dao.deleteByProveedor(idProveedor, session);

	}

	public ResultadoWS insertAll(int idProveedor, List<ProveedorCentroCostoTO> entidades, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0,
				"Centros de Costos agregados exitosamente");
		// The delete runs before any insert so the stored links match the given list; if the
		// delete fails, nothing is inserted and its result is returned.
		ResultadoWS rws = dao.deleteByProveedor(idProveedor, session);
		if (!rws.isSuccess()) {
			return rws;
		}

		if (entidades != null && !entidades.isEmpty()) {
			for (ProveedorCentroCostoTO entidad : entidades) {

				// Inactive entries are skipped, so after the delete they stay unlinked; a null or
				// empty list leaves the provider with no links at all.
				if (entidad.isActivo()) {
					entidad.setIdProveedor(idProveedor);
					rws = dao.insert(entidad, session);
					if (!rws.isSuccess()) {
						return rws;
					}
				}

			}
		}

		return resultado;
	}

}
