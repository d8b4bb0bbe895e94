package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.ReferenciaCompras;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Finds the UUIDs that tie a document to earlier audited processes, looking through its references
 * when the document has none of its own.
 */
public class ProcesoAuditoriaUtil {

	public Set<UUID> getIndentificadoresRelacionadosVentas(TiposComprobante tipoDocumento,int idDocumento,ReferenciaFacturacion referencias,DBSessionTO session){
		ProcesoAuditoriaBlImp bl = new ProcesoAuditoriaBlImp();
		// UUIDs already recorded for the document take priority; references are consulted only
		// when this set is empty.
		Set<UUID> ids = new HashSet<UUID>(bl.getIdentificadoresRelacionados(tipoDocumento,idDocumento,session));
		
		//si no existe uuid de una generada por auditoria 
		if(ids.isEmpty()) {
			
			//si no tiene referencias o tiene referencias pero es de tipo ticket continuar
			if(referencias == null || referencias.getDocumentos().size() == 0 || referencias.getTipo().equals(TipoReferenciaFacturacion.TICKET)) {
				ids.add(UUID.randomUUID());
			}
			
			//si busca uuid por referencias
			else {
				// The union of the UUIDs of every referenced document is returned; it can still be
				// empty if none of them has any.
				for(Integer idoc: referencias.getDocumentos()) {
					ids.addAll(bl.getIdentificadoresRelacionados(referencias.getTipo().getTipo(),idoc, session));
				}
				
			}
			
		}
		
		return ids;
	}
	
	/**
	 * Same rule as for sales, except that every reference type is searched.
	 */
	public Set<UUID> getIndentificadoresRelacionadosCompras(TiposComprobante tipoDocumento,int idDocumento,ReferenciaCompras referencias,DBSessionTO session){
		ProcesoAuditoriaBlImp bl = new ProcesoAuditoriaBlImp();
		Set<UUID> ids = new HashSet<UUID>(bl.getIdentificadoresRelacionados(tipoDocumento,idDocumento,session));
		
		//si no existe uuid de una generada por auditoria 
		if(ids.isEmpty()) {
			
			//si no tiene referencias continuar
			if(referencias == null || referencias.getDocumentos().size() == 0) {
				ids.add(UUID.randomUUID());
			}
			
			//si busca uuid por referencias
			else {
				for(Integer idoc: referencias.getDocumentos()) {
					ids.addAll(bl.getIdentificadoresRelacionados(referencias.getTipo().getTipo(),idoc, session));
				}
				
			}
			
		}
		
		return ids;
	}
	
}
