package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.TipoFolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface TipoFolioDAO {

	/**
	 * Only the lookup by entity and the insert are declared at this level.
	 */
	ArrayList<TipoFolioTO> getTipoFolioById(TipoFolioTO tipoFolio, DBSessionTO session);

	ResultadoWS insertTipoFolio(TipoFolioTO tipoFolio, DBSessionTO session);
}
