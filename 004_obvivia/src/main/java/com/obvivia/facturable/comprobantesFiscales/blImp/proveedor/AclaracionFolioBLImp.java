/*
 * Persists the folios of an aclaración through AclaracionFolioDAO. The list insert stamps each
 * folio with the aclaración id and then inserts it through the single-entity insert.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionFolioDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.AclaracionFolioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionFolioTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//FOLIOS
public class AclaracionFolioBLImp{
	
	//VARIABLES
	private GeneralUtils generalUtils = new GeneralUtils();
	private AclaracionFolioDAO dao = new AclaracionFolioDAOImp();
	
	private static final Logger logger = LoggerFactory.getLogger(AclaracionFolioBLImp.class);
	
	//METODOS
	public ResultadoWS insert(Integer idAclaracion, List<AclaracionFolioTO> folios, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		try {
			
			// Returns 1 with nothing inserted when the id is not positive or the list is empty.
			// The first failed insert ends the loop with result 0, and folios inserted before it
			// stay inserted.
			if(idAclaracion.intValue() > 0 && !generalUtils.listIsEmpty(folios)) {
				
				for(AclaracionFolioTO folio : folios) {
					folio.setIdAclaracion(idAclaracion);
					resultado = insert(folio, session);
					
					if(resultado.getResultado() == 0)
						throw new Exception("Los folios no pudieron ser insertados.");
				}
			}
			
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}

	public AclaracionFolioTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	/**
	 * Declares NotSupportedOperation, so the caller decides how to handle an unsupported query;
	 * AclaracionBLImp.getAclaracion logs it and keeps going.
	 */
	public List<AclaracionFolioTO> getByEntity(AclaracionFolioTO entity, DBSessionTO session) throws NotSupportedOperation {
		return dao.getByEntity(entity, session);
	}


	public ResultadoWS insert(AclaracionFolioTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}
	
	public ResultadoWS update(AclaracionFolioTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}
}
