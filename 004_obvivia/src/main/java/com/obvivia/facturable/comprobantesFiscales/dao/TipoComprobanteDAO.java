package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.TipoComprobanteTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface TipoComprobanteDAO {

	TipoComprobanteTO getById(Integer id, DBSessionTO session);

	ArrayList<TipoComprobanteTO> getByEntity(TipoComprobanteTO entity, DBSessionTO session);

	ResultadoWS insert(TipoComprobanteTO entity, DBSessionTO session);

	ResultadoWS update(TipoComprobanteTO entity, DBSessionTO session);

	/**
	 * Only delete declares NotSupportedOperation, so an implementation may refuse deletion through
	 * it.
	 */
	ResultadoWS delete(TipoComprobanteTO entity, DBSessionTO session) throws NotSupportedOperation;
}
