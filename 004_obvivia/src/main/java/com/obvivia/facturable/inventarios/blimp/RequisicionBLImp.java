/*
 * Business logic for requisitions: it loads a requisition with its lines and each line's product
 * taxes, saves or updates it with its lines in one transaction, renders its PDF, and records audit
 * entries. insert and update share a sequence. They assign a folio (a real one from FolioHelper
 * only for status AFECTADO, otherwise "0"), write the header and write the lines through
 * RequisicionPartidaBLImp. They then build the PDF and, for AFECTADO, write the audit. Finally
 * they commit. Any failure rolls back and returns a result of 0 with the exception message. The
 * transaction is started with the session through AbstractBL, then committed or rolled back.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.daoimp.RequisicionDAOImp;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.FiltroRequisicionVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.ventas.ReferenciaCompras;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequisicionBLImp extends AbstractBL{

	/**
	 * Two decimals with grouping, negatives in parentheses: -1234.5 formats as "(1,234.50)".
	 */
	protected DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");
	protected GeneralUtils generalUtils = new GeneralUtils();

	
	
	private static final Logger log = LoggerFactory.getLogger(RequisicionBLImp.class);
	private final RequisicionDAOImp dao;
	
	public RequisicionBLImp() {
		dao = new RequisicionDAOImp();
	}

	/**
	 * Catches no exceptions, so DAO failures reach the caller, and a null requisition fails at the
	 * id lookup. Taxes are loaded with one call per line and attached to that line's product. The
	 * line list is set even when it is empty or null.
	 */
	public RequisicionTO getById_2(Integer id,DBSessionTO session) {
		RequisicionPartidaBLImp partidaBL = new RequisicionPartidaBLImp();
		RequisicionTO entidad = null;
		
			entidad = dao.getById_2(id,session);
			RequisicionPartidaTO filtro = new RequisicionPartidaTO();
			filtro.setIdRequisicion(entidad.getIdRequisicion());
			List<RequisicionPartidaTO> partidas=partidaBL.getByEntity(filtro,session);
			ProductoImpuestoBLImp piBl = new ProductoImpuestoBLImp();
			if(partidas!=null && partidas.size()>0) {
				for(RequisicionPartidaTO partida: partidas) {
					partida.getProductoVO().setImpuestos(piBl.getProductoImpuestosById(partida.getProductoVO().getIdProducto(), session));
				}
			}
			entidad.setPartidas(partidas);
		
		return entidad;
	}

	public List<RequisicionTO> getByEntity(RequisicionTO entity,DBSessionTO session){
		List<RequisicionTO> resultado = null;
		
		try {
			resultado=dao.getByEntity(entity,session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
	}
	
	public ResultadoWS insert(RequisicionTO entity, DBSessionTO session) {
		    ResultadoWS resultado = new ResultadoWS();
		    RequisicionPartidaBLImp partidaBL = new RequisicionPartidaBLImp();
		    
			iniciarTransaccion(session);
			
		    try {
		    	
		    	//Genera el folio 
		    	if(entity.getIdEstatus()==EstatusDocumentoAdmin.AFECTADO.getId()) {
		    		FolioHelper helper = new FolioHelper();
					entity.setFolio(helper.obtenFolio(TipoFolio.REQUISICION, session));
		    	}else {
		    		entity.setFolio("0");
		    	}
			
				//Guarda los datos generales de la requisicion
				resultado = dao.insert(entity, session);
				if(resultado.getResultado()==0) {
					throw new Exception(resultado.getMensaje());
				}else {
					// The generated id is needed before the line insert, the PDF and the audit,
					// which all use it.
					entity.setIdRequisicion(resultado.getValor());
				}
				
				
				// Guarda las partidas de la requisicion
				ResultadoWS resultadoPartida = partidaBL.insert(entity, session);
				if(resultadoPartida.getResultado()==0) {
					throw new Exception(resultadoPartida.getMensaje());
				}
				
				
				ResultadoWS rwp = generaPdf(entity,session);
				if(!rwp.isSuccess()) {
					// A PDF generation failure is thrown so the catch rolls back the pending inserts.
					throw new Exception(rwp.getMensaje());
				}
				if(entity.getIdEstatus()==EstatusDocumentoAdmin.AFECTADO.getId()) {
					rwp = guardaAuditoriaProceso(entity.getIdRequisicion(), entity.getFolio(),
							EstatusDocumentoAdmin.fromInt(entity.getIdEstatus()).getNombre(),null, session);
					if(!rwp.isSuccess()) {
						throw new Exception(rwp.getMensaje());
					}
				}
				
				// A failed commit goes to the catch below, so the insert is reported as an error.
				commit();
			
		    }catch(Exception e) {
		        rollback("Rollback al generar una requisicion");
			    log.error(e.getMessage(),e);
			    return new ResultadoWS(0, 0, e.getMessage());
		    }
			
		    // On success this is the header insert's result, not the line insert's.
		    return resultado;
	}
	
	public ResultadoWS update(RequisicionTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
	    RequisicionPartidaBLImp partidaBL = new RequisicionPartidaBLImp();
	    
		iniciarTransaccion(session);
		
	    try {
	    	
	    	// A stored requisition that is already AFECTADO is locked. A missing one (null) is
	    	// treated as editable.
	    	RequisicionTO checkStatus = dao.getById_2(entity.getIdRequisicion(), session);
	    	boolean continuar = (checkStatus == null ? true : (!(checkStatus.getIdEstatus() == EstatusDocumentoAdmin.AFECTADO.getId()) ? true : false));
	    	
	    	if(continuar) {
	    	
		    	//Actualiza el folio de la requisicion
		    	if(entity.getIdEstatus()==EstatusDocumentoAdmin.AFECTADO.getId()) {
		    		FolioHelper helper = new FolioHelper();
					entity.setFolio(helper.obtenFolio(TipoFolio.REQUISICION, session));
		    	}else {
		    		entity.setFolio("0");
		    	}
		    	
		    	
		    	// Actualiza la requisicion
		    	resultado = dao.update(entity, session);
		    		
		    	if(resultado.getResultado()==0) {
					throw new Exception(resultado.getMensaje());
				}
		    	
				
				// Se guardan partidas de la requisicion
				resultado=partidaBL.insert(entity, session);
				
				if(resultado.getResultado()==0) {
					throw new Exception(resultado.getMensaje());
				}
				
				ResultadoWS rwp = generaPdf(entity,session);
				if(!rwp.isSuccess()) {
					throw new Exception(rwp.getMensaje());
				}
				
				if(entity.getIdEstatus()==EstatusDocumentoAdmin.AFECTADO.getId()) {
					rwp = guardaAuditoriaProceso(entity.getIdRequisicion(), entity.getFolio(),
							EstatusDocumentoAdmin.fromInt(entity.getIdEstatus()).getNombre(),null, session);
					if(!rwp.isSuccess()) {
						throw new Exception(rwp.getMensaje());
					}
				}
			
	    	}else {
	    		// The locked case throws nothing. Nothing has been written, the commit below still
	    		// runs, and the default ResultadoWS carries only this message.
	    		resultado.setMensaje("Esta requisición ya está afectada y no se puede actualizar.");
	    	}
		
				commit();
	    }catch(Exception e) {
	        rollback("Rollback al actualizar una requisicion");
		    log.error(e.getMessage(),e);
		    return new ResultadoWS(0, 0, e.getMessage());
	    }
	    return resultado;
	}
	
	
	
	/**
	 * Returns null when the DAO throws.
	 */
	public ResultadoWS delete(RequisicionTO entity, DBSessionTO session) {
		 ResultadoWS resultado = null;
			try {
				resultado= dao.delete(entity, session);
			}catch(Exception e) {
				log.error(e.getMessage(),e);
			}
		return resultado;
	}
	
	
	
	/**
	 * Runs with no transaction. The audit entry is written even when the status update threw.
	 * Without a folio, the requisition is reloaded, which replaces the caller's entity, so the
	 * audit uses the stored status and folio. A failed audit result takes precedence over the
	 * status result.
	 */
	public ResultadoWS updateEstatus(RequisicionTO entity, DBSessionTO session) {
		ResultadoWS resultado=new ResultadoWS();
		try {
			resultado= dao.updateEstatus(entity, session);
		}catch(Exception e) {
			log.error(e.getMessage(),e);
		}
		
		if(entity.getFolio() == null) {
			entity = dao.getById_2(entity.getIdRequisicion(), session);
		}
		
		ResultadoWS rwp = guardaAuditoriaProceso(entity.getIdRequisicion(), entity.getFolio(),
				EstatusDocumentoAdmin.fromInt(entity.getIdEstatus()).getNombre(),null, session);
		if(!rwp.isSuccess()) {
			return rwp;
		}
		
		return resultado;
	}
	
	public ArrayList<RequisicionTO> getByFiltro(FiltroRequisicionVO filtro,DBSessionTO session){
		ArrayList<RequisicionTO> resultado = null;
		try {
			resultado=dao.getByFiltro(filtro, session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return resultado;
	}



	
	public ResultadoWS generaPdf(RequisicionTO orden, DBSessionTO session) {
		// The storage location and file name are derived from the requisition itself.
		StorageRequest sr = FilenameComprobanteUtils.getGenericFileName(orden,Extension.PDF,session);
		return generaPdf(orden, sr, session);
	}

	/**
	 * Uses template format 0 for REQUISICION, fills the header parameters and company data, and
	 * feeds the lines as the detail data source. Any exception from building the report or writing
	 * the PDF becomes a result of 0 with its message.
	 */
	public ResultadoWS generaPdf(RequisicionTO orden, StorageRequest sr, DBSessionTO session) {
		
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		try{
			
			jrBuilder.setFormato(TiposComprobante.REQUISICION, 0, session)
			.addParametro("folio", orden.getFolio())
			.addParametro("fecha", DateUtils.FECHA_PDFTER.format(orden.getFecha()))
			.addParametro("observaciones", orden.getComentarios())
			.addParametro("comprobante", "Requisicion")
			
			.addParametrosEmpresa(session);
			
			jrBuilder.addDataSourceDocPartidas(orden.getPartidas());
			return new PdfBuilder (jrBuilder.build(), sr).build();
		}catch(Exception e) {
			return new ResultadoWS(0,0,e.getMessage());
		}
	}

	public ResultadoWS generaPdf(int pedidoId, StorageRequest sr, DBSessionTO session) {
		// Goes through getById_2 so the PDF gets the lines with their product taxes.
		return generaPdf(getById_2(pedidoId, session), sr, session);
	}
	
	

	public int requisicionesActivasByProducto(int productoId,DBSessionTO session) {
		return dao.requisicionesActivasByProducto(productoId, session);
	}
	
	public List<ProductoInventarioVO> getProductosRequisicion(FiltroBusquedaProductoVO filtro,DBSessionTO session){
		return dao.getProductos(filtro, session);
	}

	
	
	/**
	 * Writes one audit row for each related identifier, reusing the same object with only the
	 * identifier changed. Only the last insert's result is returned, so an earlier failure
	 * followed by a success reports success. With no identifiers the initial success is returned.
	 */
	private ResultadoWS guardaAuditoriaProceso(int idRequisicion, String folio, String estatus,
			ReferenciaCompras referencias, DBSessionTO session) {
		ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();
		ProcesoAuditoria pa = new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.REQUISICION);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.REQUISICION));
		pa.setDocumentoId(idRequisicion);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);

		
		ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
		Set<UUID> relacionados = pu.getIndentificadoresRelacionadosCompras(TiposComprobante.REQUISICION, idRequisicion, referencias, session);

		ResultadoWS rw = new ResultadoWS(1, 0, "exito");
		for (UUID id : relacionados) {
			pa.setIdentificador(id);
			rw = pabl.insert(pa, session);
		}

		return rw;
	}
}
