package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.UbicacionProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class UbicacionProductoBlImp extends AbstractBL {

	private final UbicacionProductoDAOImp dao = new UbicacionProductoDAOImp();

	/** Locations of the product in every warehouse. */
	public List<UbicacionProductoTO> getAllByIdProducto(int idProducto, DBSessionTO session) {
		return dao.getAllByIdProducto(idProducto, 0, session);
	}

	public ResultadoWS insertUbicacionProducto(UbicacionProductoTO entidad, DBSessionTO session) {
		return dao.insertUbicacionProducto(entidad, session);
	}

	public ResultadoWS deleteByIdUbicacionProducto(int idUbicacionProducto, DBSessionTO session) {
		return dao.deleteUbicacionProducto(idUbicacionProducto, session);
	}

	/** Replaces all the locations of the product with the given ones. */
	public ResultadoWS insetAllByIdProducto(int idProducto, List<UbicacionProductoTO> ubicaciones, DBSessionTO session) {
		// All old locations are deleted before any insert. If an insert fails part-way, the
		// product keeps only those inserted so far.
		ResultadoWS resultado = dao.deleteAllUbicacionProducto(idProducto, session);
		for (UbicacionProductoTO ubicacion : ubicaciones) {
			// Overwrites each location's product id, changing the caller's objects.
			ubicacion.setIdProducto(idProducto);
			// Only the last insert's result is returned. With an empty list, the delete's result
			// is returned.
			resultado = dao.insertUbicacionProducto(ubicacion, session);
		}
		return resultado;
	}
}
