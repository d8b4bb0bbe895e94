/*
 * Data access for transferring documents: one method lists a client's reference documents between
 * two dates, and the other returns the consolidated concepts of selected document ids. Both
 * forward to a new TrasladoDAOImp.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.TrasladoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TrasladoBLImp
{
	@SuppressWarnings("rawtypes")
	public ArrayList<ReferenciaDocumentoVO> getComprobantesATrasladar(Integer idCliente, 
																	  String fechaInicial, 
																	  String fechaFinal, 
																	  DBSessionTO session)
	{
		TrasladoDAOImp dao = new TrasladoDAOImp();
		return dao.getComprobantesATrasladar(idCliente, fechaInicial, fechaFinal, session);
	}
	@SuppressWarnings("rawtypes")
	public ArrayList<ConceptoDTO> getConceptosConsolidados(ArrayList<Integer> idDocumentos, DBSessionTO session)
	{
		TrasladoDAOImp dao = new TrasladoDAOImp();
		return dao.getConceptosATrasladar(idDocumentos, session);
	}
}
