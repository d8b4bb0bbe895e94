/*
 * Stores and reads audit-process records through a ProcesoAuditoriaDaoImp built in the
 * constructor. getByDocumento links the two kinds of query: it fetches the UUID identifiers tied
 * to a document, loads the records for each identifier and merges them into one list without
 * duplicates.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.ProcesoAuditoriaDaoImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProcesoAuditoriaBlImp {
	
	private ProcesoAuditoriaDaoImp dao;
	
	public ProcesoAuditoriaBlImp() {
		dao = new ProcesoAuditoriaDaoImp();
	}

	public ResultadoWS insert(ProcesoAuditoria entity, DBSessionTO session) {
		return this.dao.insert(entity, session);
	}
	
	public List<ProcesoAuditoria> getByIdentificador(String identifiador, DBSessionTO session) {
		return this.dao.getByIdentificador(identifiador, session);
	}

	public List<ProcesoAuditoria> getByDocumentoIdentificador(String identifiador, TiposComprobante tipoDocumento, DBSessionTO session){
		return this.dao.getByDocumentoIdentificador(identifiador, tipoDocumento, session);
	}
	
	public List<ProcesoAuditoria> getByDocumento(TiposComprobante tipoDocumento,int idDocumento, DBSessionTO session){
		// UUIDs related to the document; a null or empty list leads to an empty result, not null.
		var ids=this.dao.getByIdsByDocumento(tipoDocumento, idDocumento, session);
		var lista=new ArrayList<ProcesoAuditoria>();
		if(ids!=null && ids.size()>0) {
			
			for(var id:ids) {
				// Each UUID is passed in its string form to the identifier lookup.
				List<ProcesoAuditoria> registros = this.getByIdentificador(id.toString(), session);
				for (ProcesoAuditoria t : registros) {
					// contains relies on ProcesoAuditoria.equals, so a record found under two
					// identifiers is kept once, in first-seen order; the linear scan costs
					// quadratic time in the number of records.
					if(!lista.contains(t)) {
						lista.add(t);
					}
				}
			}
		}
		return lista;
	}
	
	/**
	 * The same DAO query as the first step of getByDocumento, returning only the identifiers
	 * without loading the records.
	 */
	public List<UUID> getIdentificadoresRelacionados(TiposComprobante tipoDocumento,int idDocumento, 
			DBSessionTO session){
		return this.dao.getByIdsByDocumento(tipoDocumento, idDocumento, session);
	}


}
