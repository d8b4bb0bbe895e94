package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface UnidadBL {

	UnidadTO getUnidadById(Integer id, DBSessionTO session);

	ArrayList<UnidadTO> getUnidadesById(UnidadTO unidad, DBSessionTO session);

	ArrayList<UnidadTO> getUnidadesBySearch(UnidadTO unidad, DBSessionTO session);

	ResultadoWS insertUnidad(UnidadTO unidad, DBSessionTO session);

	/**
	 * Looks up a unit by code within a unit type. UnidadBLImp adds an overload that fixes the type
	 * to CFDI.
	 */
	UnidadTO getByClave(String clave, Integer tipo, DBSessionTO session);
}
