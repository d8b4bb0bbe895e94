package com.obvivia.facturable.comprobantesFiscales.bl.complemento;

import com.obvivia.facturable.empresa.to.RegimenFiscalComplementoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.TreeMap;

public interface RegimenFiscalComplementoBl {

	ArrayList<RegimenFiscalComplementoTO> getByEntity(RegimenFiscalComplementoTO entity, DBSessionTO session);

	ResultadoWS insert(RegimenFiscalComplementoTO entity, DBSessionTO session);

	ResultadoWS update(RegimenFiscalComplementoTO entity, DBSessionTO session);

	ResultadoWS delete(RegimenFiscalComplementoTO entity, DBSessionTO session);

	/**
	 * Complements and addendas are fetched by separate calls. Both come back as TreeMaps, so keys
	 * iterate in ascending order.
	 */
	TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> getComplementosByEmpresa(DBSessionTO session);

	TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> getAddendasByEmpresa(DBSessionTO session);

	/**
	 * Checks by complement id only. The result is a boxed Boolean.
	 */
	Boolean existe(Integer idComplemento, DBSessionTO session);
}
