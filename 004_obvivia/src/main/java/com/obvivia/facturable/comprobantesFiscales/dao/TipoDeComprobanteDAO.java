package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.TipoDeComprobanteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Mirrors TipoDeComprobanteBL one for one.
 */
public interface TipoDeComprobanteDAO {

	/**
	 * Maps a comprobante type given as text to its id. The boxed Integer allows a null result.
	 */
	Integer getIdTipoComprobante(String tipoComprobante, DBSessionTO session);

	ArrayList<TipoDeComprobanteTO> getTipoDeComprobantesById(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session);

	ArrayList<TipoDeComprobanteTO> getTipoDeComprobantesBySearch(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session);

	ResultadoWS insertTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session);

	ResultadoWS updateTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session);

	ResultadoWS deleteTipoDeComprobante(TipoDeComprobanteTO tipoDeComprobante, DBSessionTO session);
}
