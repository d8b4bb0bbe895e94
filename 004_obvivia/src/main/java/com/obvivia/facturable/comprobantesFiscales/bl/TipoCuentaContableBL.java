package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.TipoCuentaContableTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Business operations on account types. Lookups return TOs, writes return a ResultadoWS, and every
 * call runs against the given session.
 */
public interface TipoCuentaContableBL {

	TipoCuentaContableTO getById(Integer id, DBSessionTO session);

	ArrayList<TipoCuentaContableTO> getByEntity(TipoCuentaContableTO entity, DBSessionTO session);

	ResultadoWS insert(TipoCuentaContableTO entity, DBSessionTO session);

	ResultadoWS update(TipoCuentaContableTO entity, DBSessionTO session);

	ResultadoWS delete(TipoCuentaContableTO entity, DBSessionTO session);
}
