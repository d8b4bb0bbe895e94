/*
 * Business rules for links between a destination document and the original documents it
 * references. Search methods build a list of comprobante type ids that may be related and pass it
 * to the DAO with the filter. The list-based insert replaces every reference of a destination: it
 * deletes the old ones, optionally sets a status on remision originals through DocumentoBLImp,
 * then inserts each new reference. Other methods forward straight to the DAO, and results travel
 * in ResultadoWS, where 1 means success and 0 failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ReferenciaDocumentoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ReferenciaDocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusRemision;
import com.obvivia.facturable.comprobantesFiscales.to.documento.ReferenciaDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroReferenciasVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferenciaDocumentoBLImp 
{
	private GeneralUtils generalUtils=new GeneralUtils();
	/**
	 * Created with each instance; every query and write in this class goes through it.
	 */
	private ReferenciaDocumentoDAO dao=new ReferenciaDocumentoDAOImp();
	private static final Logger logger = LoggerFactory.getLogger(ReferenciaDocumentoBLImp.class);
	
	
	/**
	 * Asks getComprobantesATrasladar for documents of two types, the filter's own type and
	 * ANTICIPO_33, in that order.
	 */
	public ArrayList<ReferenciaDocumentoVO> getDocumentosARelacionarAnticipo(ReferenciaDocumentoVO filtro,DBSessionTO session)
	{
		ArrayList<Integer> tipos=new ArrayList<>();
		tipos.add(filtro.getIdTipoComprobante());
		tipos.add(TiposComprobante.ANTICIPO_33.getTipo());
		return dao.getComprobantesATrasladar(filtro,tipos, session);
	}
	
	
	/**
	 * Builds the allowed types with the filter's own type first, then older versions a newer type
	 * may relate to; a type matched by no branch gives a one-element list. Example:
	 * FACTURA_CFDI_40 gives [FACTURA_CFDI_40, CFDI, CFDI_33].
	 */
	public ArrayList<ReferenciaDocumentoVO> getDocumentosARelacionar(FiltroReferenciasVO filtro,DBSessionTO session)
	{
		ArrayList<Integer> tipos=new ArrayList<>();
		tipos.add(filtro.getIdTipoComprobante());
		
		//AGREGANDO LA RELACION DE  CFDI
		if(TiposComprobante.CFDI_33.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.FACTURA_CFDI_40.getTipo()==filtro.getIdTipoComprobante())
		{
			// CFDI_33 only adds plain CFDI, giving [CFDI_33, CFDI].
			if(TiposComprobante.CFDI_33.getTipo()==filtro.getIdTipoComprobante())
				tipos.add(TiposComprobante.CFDI.getTipo());
			if(TiposComprobante.FACTURA_CFDI_40.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.CFDI.getTipo());
				tipos.add(TiposComprobante.CFDI_33.getTipo());
			}
		}
		
		//AGREGANDO LA RELACION DE CARTA_PORTE_CFDI_33 Y CARTA_PORTE_CFDI_40
		if(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40.getTipo()==filtro.getIdTipoComprobante())
		{
			// Same pattern for carta porte: the 33 version adds CARTA_PORTE_CFDI, and the 40
			// version adds that and CARTA_PORTE_CFDI_33.
			if(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo()==filtro.getIdTipoComprobante())
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI.getTipo());
			if(TiposComprobante.CARTA_PORTE_CFDI_40.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33.getTipo());
			}
		}
		
		//AGREGANDO LA RELACION DE CARTA_PORTE_CFDI_33 C10,C20 Y CARTA_PORTE_CFDI_40 C20,C30,C31
		if(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo()==filtro.getIdTipoComprobante())
		{
			// Each complement variant adds every earlier variant and ends with itself, so the own
			// type shows up twice. Example: CARTA_PORTE_CFDI_40_C30 gives [C30, 33_C10, 33_C20,
			// 40_C20, C30].
			if(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo()==filtro.getIdTipoComprobante())
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
			
			if(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
			}
			
			if(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo());
			}
			
			if(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo());
			}
			
			if(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C10.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_33_C20.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C20.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C30.getTipo());
				tipos.add(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo());
			}
		}
		
		
		
		//AGREGANDO LA RELACION DE ANTICIPO
		if(TiposComprobante.ANTICIPO_33.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.ANTICIPO_40.getTipo()==filtro.getIdTipoComprobante())
		{
			// ANTICIPO_33 gets no extra type; ANTICIPO_40 adds ANTICIPO_33.
			if(TiposComprobante.ANTICIPO_40.getTipo()==filtro.getIdTipoComprobante())
				tipos.add(TiposComprobante.ANTICIPO_33.getTipo());
		}
		
		//AGREGANDO LA RELACION DE DONATARIA
		if(TiposComprobante.DONATARIA_33.getTipo()==filtro.getIdTipoComprobante() || TiposComprobante.DONATARIA_40.getTipo()==filtro.getIdTipoComprobante())
		{
			// Both donataria versions add RECIBO_DONATARIA, and version 40 also adds DONATARIA_33.
			if(TiposComprobante.DONATARIA_33.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.RECIBO_DONATARIA.getTipo());
			}
			if(TiposComprobante.DONATARIA_40.getTipo()==filtro.getIdTipoComprobante())
			{
				tipos.add(TiposComprobante.RECIBO_DONATARIA.getTipo());
				tipos.add(TiposComprobante.DONATARIA_33.getTipo());
			}
		}
		
		
		// The DAO receives the filter together with the built type list.
		return dao.getDocumentosARelacionar(filtro,tipos, session);
	}
	
	/**
	 * The origen flag is passed to the DAO unchanged.
	 */
	public ReferenciaDocumentoTO getById(Integer id,boolean origen,DBSessionTO session) 
	{
		return dao.getById(id, origen,session);
	}

	public ArrayList<ReferenciaDocumentoTO> getByEntity(ReferenciaDocumentoTO entity,DBSessionTO session) 
	{
		return dao.getByEntity(entity,session);
	}
	
	/**
	 * Lists the originals referenced by one destination document.
	 */
	public ArrayList<ReferenciaDocumentoVO> getFoliosOriginales(Integer idDocumentoDestino,DBSessionTO session)
	{
		return dao.getFoliosOriginales(idDocumentoDestino, session);
	}

	public ResultadoWS insert(Integer idDocumentoDestino,List<ReferenciaDocumentoVO> documentos,EstatusRemision estatus,DBSessionTO session) 
	{
		ResultadoWS resultado=new ResultadoWS();
		// Starts as success, so a call with no references returns 1 once the deletion has run.
		resultado.setResultado(1);
		DocumentoBLImp bl=new DocumentoBLImp();
		try
		{
			// Existing references of the destination are removed first, so this call replaces them
			// rather than adding to them.
			delete(idDocumentoDestino, session);
			
			// When the list is empty, only the deletion runs.
			if(!generalUtils.listIsEmpty(documentos))
				for (ReferenciaDocumentoVO referencia :documentos) 
				{
					// The destination id on each reference is overwritten with the argument,
					// whatever it held.
					referencia.setIdDocumentoDestino(idDocumentoDestino);
					// A null status skips all status changes and only inserts references.
					if(estatus!=null)
					{
						DocumentoSimpleVO doc=bl.getDocumentoSimpleVO(referencia.getIdDocumentoOriginal(), session);
						// Only originals of type REMISION or REMISION_33 get the status; other
						// types are just linked.
						if(doc.getIdTipoComprobante()==TiposComprobante.REMISION.getTipo() || doc.getIdTipoComprobante()==TiposComprobante.REMISION_33.getTipo())
						{
							resultado=bl.setEstatus(referencia.getIdDocumentoOriginal(), estatus, session);
							// A failed status update becomes an exception, ending the loop before
							// this reference is inserted; this method does nothing to undo inserts
							// made earlier in the same call.
							if(resultado.getResultado()==0)
								throw new Exception(resultado.getMensaje());
						}
					}
					
					// The VO is converted to a TO before it reaches the DAO.
					resultado=insert(referencia.toReferenciaDocumentoTO(),session);
					if(resultado.getResultado()==0)
						throw new Exception(resultado.getMensaje());
				}
		}
		catch (Exception e) 
		{
			// Any exception, including those from the delete and the status update, is turned into
			// result 0 with its message and logged, not rethrown.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(),e);
		}
		return resultado;
	}

	public ResultadoWS insert(ReferenciaDocumentoTO entity,DBSessionTO session) 
	{
		return dao.insert(entity,session);
	}

	public ResultadoWS update(ReferenciaDocumentoTO entity,DBSessionTO session) 
	{
		return dao.update(entity,session);
	}

	public ResultadoWS delete(ReferenciaDocumentoTO entity,DBSessionTO session) throws NotSupportedOperation 
	{
		return dao.delete(entity,session);
	}

	public ResultadoWS delete(Integer idDocumentoDestino,DBSessionTO session) throws NotSupportedOperation 
	{
		// The TO has only idDocumentoDestino set before it goes to the DAO delete.
		ReferenciaDocumentoTO delete=new ReferenciaDocumentoTO();
		delete.setIdDocumentoDestino(idDocumentoDestino);
		return dao.delete(delete,session);
	}
}
