package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.dao.UnidadDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.UnidadDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoUnidadCFDI;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Business layer for units; apart from the two methods below, each method hands straight to the
 * DAO.
 */
public class UnidadBLImp extends AbstractBL implements UnidadBL {

	private final UnidadDAO dao = new UnidadDAOImp();

	public UnidadTO getUnidadById(Integer id, DBSessionTO session) {
		return dao.getUnidadById(id, session);
	}

	public ArrayList<UnidadTO> getUnidadesById(UnidadTO unidad, DBSessionTO session) {
		return dao.getUnidadesById(unidad, session);
	}

	public ArrayList<UnidadTO> getUnidadesBySearch(UnidadTO unidad, DBSessionTO session) {
		return dao.getUnidadesBySearch(unidad, session);
	}

	public ResultadoWS insertUnidad(UnidadTO unidad, DBSessionTO session) {
		return dao.insertUnidad(unidad, session);
	}

	/**
	 * Looks a unit up by code within one unit type, such as the value of
	 * TipoUnidadCFDI.CFDI.getTipo().
	 */
	public UnidadTO getByClave(String clave, Integer tipo, DBSessionTO session) {
		return dao.getByClave(clave, tipo, session);
	}

	/** The plain CFDI unit with this code. */
	public UnidadTO getByClave(String clave, DBSessionTO session) {
		return getByClave(clave, TipoUnidadCFDI.CFDI.getTipo(), session);
	}

	/**
	 * Replaces the company units with the given list (the company's units are deleted first).
	 */
	public ResultadoWS insertUnidades(List<UnidadTO> unidades, DBSessionTO session) {
		// The result's first value is 1 when the batch saved and 0 otherwise. The message is empty
		// only on success.
		boolean ok = new UnidadDAOImp().insertBatch(unidades, session);
		return new ResultadoWS(ok ? 1 : 0, 0, ok ? "" : "Error al guardar las unidades");
	}
}
