package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.TipoImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Same operations as TipoImpuestoBL, except that getNombreTipoImpuesto is not declared here.
 */
public interface TipoImpuestoDAO {

	ArrayList<TipoImpuestoTO> getTipoImpuestosById(TipoImpuestoTO tipoImpuesto, DBSessionTO session);

	ArrayList<TipoImpuestoTO> getTipoImpuestosBySearch(TipoImpuestoTO tipoImpuesto, DBSessionTO session);

	ResultadoWS insertTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session);

	ResultadoWS updateTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session);

	ResultadoWS deleteTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session);
}
