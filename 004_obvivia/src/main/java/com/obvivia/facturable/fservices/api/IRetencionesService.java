/*
 * Declares search, fetch, save and delete of RfcTO receptors, each taking an explicit DBSessionTO,
 * plus four argument-free catalog reads that return lists of Tupla.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface IRetencionesService {

	/**
	 * RfcTO serves as both the search filter and the result element.
	 */
	public List<RfcTO> searchReceptor(RfcTO filtro, DBSessionTO sesion);
	public RfcTO getReceptor(int receptorId, DBSessionTO sesion);
	public ResultadoWS saveReceptor(RfcTO receptorVO, DBSessionTO sesion);
	public ResultadoWS deleteReceptor(RfcTO receptorVO, DBSessionTO sesion);

	
	//catalogos
	public List<Tupla> getCatalogoClavesRetencion();
	public List<Tupla> getCatalogoPeriodosRetencion();
	public List<Tupla> getCatalogoTipoComplementoRetencion();
	public List<Tupla> getCatalogoTipoPagoRetencion();
	
}
