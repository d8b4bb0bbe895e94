/*
 * Manages proveedor aclaraciones together with their folios, messages and attachments. Reads go
 * through AclaracionDAO and the sibling BL classes and are wrapped into AclaracionVO objects.
 * insert writes the aclaración first, then uses the generated id to write its folios and
 * attachments, and builds the aclaración folio from a running count. NotSupportedOperation
 * failures on queries are logged and leave null data instead of propagating.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.AclaracionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionAttachmentTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionFolioTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionMensajeTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AclaracionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.FiltroAclaracionVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AclaracionBLImp {
	
	//VARIABLES
	private AclaracionDAO dao = new AclaracionDAOImp();
	
	private static final Logger logger = LoggerFactory.getLogger(AclaracionBLImp.class);
	//MÉTODOS	
	public ResultadoWS updateEstatusAclaracion(Integer idEstatus, Integer idAclaracion, DBSessionTO session) {
		return dao.updateEstatusAclaracion(idEstatus, idAclaracion, session);
	}
	
//FORMATO VO
	public ArrayList<AclaracionVO> getAclaracionesByFiltro(FiltroAclaracionVO filtro,
			DBSessionTO session) {
		
		// Wraps each row with the one-argument AclaracionVO constructor; unlike getAclaracion,
		// this makes no folio, message or attachment lookups.
		ArrayList<AclaracionTO> aclaraciones = dao.getByFiltro(filtro, session);
		ArrayList<AclaracionVO> resultado = new ArrayList<>();
		
		for(AclaracionTO aclaracion : aclaraciones) {
			resultado.add(new AclaracionVO(aclaracion));
		}
		
		return resultado;
	}

	/**
	 * Loads the aclaración by id, then its messages, folios and attachments, using example
	 * entities that carry only idAclaracion. If one lookup throws NotSupportedOperation, that list
	 * and the ones after it stay null, and the VO is still built.
	 */
	public AclaracionVO getAclaracion(Integer idAclaracion, DBSessionTO session) {
		
		AclaracionVO resultado = null;
		AclaracionMensajeBLImp mensajesBL = new AclaracionMensajeBLImp(); 
		AclaracionFolioBLImp folioBL = new AclaracionFolioBLImp();
		AclaracionAttachmentBLImp attachmentsBL = new AclaracionAttachmentBLImp();
		
		AclaracionMensajeTO mensaje = new AclaracionMensajeTO();
		mensaje.setIdAclaracion(idAclaracion);
		AclaracionFolioTO folio = new AclaracionFolioTO();
		folio.setIdAclaracion(idAclaracion);
		AclaracionAttachmentTO attachment = new AclaracionAttachmentTO();
		attachment.setIdAclaracion(idAclaracion);
		AclaracionTO to = new AclaracionTO();
		
		to = getById(idAclaracion, session);
		
		List<AclaracionMensajeTO> mensajes = null;
		List<AclaracionFolioTO> folios = null;
		List<AclaracionAttachmentTO> attachments = null;
		
		try {
			mensajes = mensajesBL.getByEntity(mensaje, session);
			folios = folioBL.getByEntity(folio, session);
			attachments = attachmentsBL.getByEntity(attachment, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
		}
		
		resultado = new AclaracionVO(to, folios, mensajes, attachments);
		
		return resultado;
	}
	
	/**
	 * Filters by idProveedor only, through getByEntity below.
	 */
	public ArrayList<AclaracionVO> getAclaraciones(Integer idProveedor, DBSessionTO session) {
		AclaracionTO filtro = new AclaracionTO();
		filtro.setIdProveedor(idProveedor);
		// May be null when the query is not supported; the result is then an empty
		// list.
		List<AclaracionTO> aclaraciones = getByEntity(filtro, session);
		ArrayList<AclaracionVO> resultado = new ArrayList<>();
		
		for(AclaracionTO aclaracion : aclaraciones == null ? new ArrayList<AclaracionTO>() : aclaraciones) {
			resultado.add(new AclaracionVO(aclaracion));
		}
		
		return resultado;
	 }
	
	public AclaracionTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	/**
	 * Returns null instead of throwing when the DAO does not support the query.
	 */
	public List<AclaracionTO> getByEntity(AclaracionTO entity, DBSessionTO session) {
		List<AclaracionTO> aclaraciones = null;
		
		try {
			aclaraciones = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
		}
		
		return aclaraciones;
	}

	/**
	 * The aclaración row is inserted first because its generated id (getValor) is needed to link
	 * the folios and attachments. A failed step throws and the result becomes 0 with its message,
	 * and earlier inserts are not undone here. On full success the message is replaced by the
	 * confirmation text.
	 */
	public ResultadoWS insert(AclaracionVO aclaracion, DBSessionTO session) {
		ResultadoWS resultado = null;
		AclaracionFolioBLImp folioBL = new AclaracionFolioBLImp();
		AclaracionAttachmentBLImp attachmentsBL = new AclaracionAttachmentBLImp();
		
		AclaracionTO to = aclaracion.toAclaracionTO();
		to.setFecha(DateUtils.getFechaActual());

		// The folio is built before the row is inserted, from the current aclaración count.
		String folio = folioCreator("ACL", aclaracion.getIdProveedor(), session);
		to.setFolio(folio);
		Integer idAclaracion = 0;
		
		try {
			resultado = insert(to, session);
			
			if(resultado.getResultado() == 0)
				throw new Exception("La aclaración no pudo ser insertada.");	
			else
				idAclaracion = resultado.getValor();
			
			resultado = folioBL.insert(idAclaracion, aclaracion.getFolios(), session);

			if(resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			resultado = attachmentsBL.insert(idAclaracion, aclaracion.getAttachments(), session);

			if(resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			resultado.setResultado(1);
			resultado.setMensaje("La aclaración ha sido solicitada.");

		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * Builds PREFIX-id-NNN-year-NN from the aclaración count plus one, padding by adding 1000 or
	 * 100 and dropping the first digit. For a count of 6, n is 7: "1007" becomes "007" and "107"
	 * becomes "07", giving ACL-15-007-<year>-07 for id 15. From n = 100 the last part repeats: 120
	 * gives "220" cut to "20".
	 */
	private String folioCreator(String prefix, Integer id, DBSessionTO session) {
		
		String year = DateUtils.getAnioActual();
		Integer numAclaraciones = getNumeroAclaraciones(session) + 1;
		String num1 = Integer.toString((1000 + numAclaraciones));
		String num2 = Integer.toString((100 + numAclaraciones));
		num1 = num1.substring(1);
		num2 = num2.substring(1);
		StringBuilder builder = new StringBuilder()
				.append(prefix)
				.append("-")
				.append(id)
				.append("-")
				.append(num1)
				.append("-")
				.append(year)
				.append("-")
				.append(num2);
		
		return builder.toString();
	}

	public ResultadoWS insert(AclaracionTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	public ResultadoWS update(AclaracionTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	public Integer getNumeroAclaraciones(DBSessionTO session) {
		return dao.getNumeroAclaraciones(session);
	}
}
