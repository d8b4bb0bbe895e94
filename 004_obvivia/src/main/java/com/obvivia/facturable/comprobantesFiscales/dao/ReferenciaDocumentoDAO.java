/*
 * Extends GenericDAO for ReferenciaDocumentoTO and overrides getByEntity and update. It adds
 * queries that return ReferenciaDocumentoVO rows, each narrowed by a list of idsMotivoRelacion,
 * plus a folio lookup by the new cfd id.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.documento.ReferenciaDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroReferenciasVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ReferenciaDocumentoDAO extends GenericDAO<ReferenciaDocumentoTO>{
	
	/**
	 * This method and getDocumentosARelacionar both take the idsMotivoRelacion list alongside
	 * their filter object.
	 */
	public ArrayList<ReferenciaDocumentoVO> getComprobantesATrasladar( ReferenciaDocumentoVO referenciaDocumentoVO , ArrayList<Integer> idsMotivoRelacion , DBSessionTO dbSessionTO );
	public ArrayList<ReferenciaDocumentoVO> getDocumentosARelacionar( FiltroReferenciasVO filtroReferenciasVO , ArrayList<Integer> idsMotivoRelacion , DBSessionTO dbSessionTO );
	
	public ReferenciaDocumentoTO getById( Integer idMotivoRelacionDcfd , boolean unacFacturable, DBSessionTO dbSessionTO );
	@Override
	public ArrayList<ReferenciaDocumentoTO> getByEntity( ReferenciaDocumentoTO referenciaDocumentoTO , DBSessionTO dbSessionTO );
	@Override
	public ResultadoWS update( ReferenciaDocumentoTO referenciaDocumentoTO , DBSessionTO dbSessionTO );
	
	public ArrayList<ReferenciaDocumentoVO> getFoliosOriginales( Integer idcfdNuevo , DBSessionTO dbSessionTO);
}
