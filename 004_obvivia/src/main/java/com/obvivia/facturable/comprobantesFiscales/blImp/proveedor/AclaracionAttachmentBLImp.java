/*
 * Stores and removes file attachments of an aclaración. Attachment rows go through
 * AclaracionAttachmentDAO, while the files themselves are removed through the Storage singleton.
 * The list insert assigns the aclaración id to each attachment and passes it to the single-entity
 * insert, which stamps the current date.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionAttachmentDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.AclaracionAttachmentDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionAttachmentTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ATTACHMENTS
@Deprecated
public class AclaracionAttachmentBLImp{
	
	//VARIABLES
	private GeneralUtils generalUtils = new GeneralUtils();
	private AclaracionAttachmentDAO dao = new AclaracionAttachmentDAOImp();
	
	private static final Logger logger = LoggerFactory.getLogger(AclaracionAttachmentBLImp.class);
	
	//METODOS
	public ResultadoWS insert(Integer idAclaracion,
			List<AclaracionAttachmentTO> attachments,
			DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		try {
			
			// Nothing is inserted and the result stays 1 when the id is not positive or the list
			// is empty. The loop stops at the first failed insert, and rows inserted before it are
			// not removed here.
			if(idAclaracion.intValue() > 0 && !generalUtils.listIsEmpty(attachments)) {
				
				for(AclaracionAttachmentTO attachment : attachments) {
					attachment.setIdAclaracion(idAclaracion);
					resultado = insert(attachment, session);
					
					if(resultado.getResultado() == 0)
						throw new Exception("Los attachments no pudieron ser insertados.");
				}
			}
			
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * The result is 1 when Storage reports the file deleted and 0 otherwise.
	 */
	public ResultadoWS deleteAttachment(StorageRequest ruta) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(Storage.getInstance().deleteFile(ruta) ? 1 : 0);
		
		return resultado;
	}

	/**
	 * Only the stored file is removed, and only when the row and its ruta exist; the result is 1
	 * in every case, including when no attachment is found.
	 */
	public ResultadoWS deleteAttachment(Integer idAttachment, DBSessionTO session) {
		
		AclaracionAttachmentTO attachment = getById(idAttachment, session);
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		if(attachment != null && attachment.getRuta() != null) {
			Storage.getInstance().deleteFile(attachment.getRuta());
		}
		
		return resultado;
	}

	public AclaracionAttachmentTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	public List<AclaracionAttachmentTO> getByEntity(AclaracionAttachmentTO entity, DBSessionTO session) throws NotSupportedOperation {
		return dao.getByEntity(entity, session);
	}
	
	/**
	 * Overwrites any fecha set by the caller with the current date.
	 */
	public ResultadoWS insert(AclaracionAttachmentTO entity, DBSessionTO session) {
		entity.setFecha(DateUtils.getFechaActual());
		return dao.insert(entity, session);
	}
	
	public ResultadoWS update(AclaracionAttachmentTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}
}
