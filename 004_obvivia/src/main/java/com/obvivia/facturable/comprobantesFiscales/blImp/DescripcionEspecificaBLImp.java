/*
 * Business logic for product-specific descriptions. Each method wraps a DAO call, logs any
 * exception and returns null or a ResultadoWS instead of throwing. The batch insert replaces all
 * of a product's descriptions with the given list.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.DescripcionEspecificaBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DescripcionEspecificaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescripcionEspecificaBLImp implements DescripcionEspecificaBL {

	private static final Logger logger = LoggerFactory.getLogger(DescripcionEspecificaBLImp.class);
	
	/**
	 * A package-private DAO, created once for each instance of this class.
	 */
	DescripcionEspecificaDAOImp dao = new DescripcionEspecificaDAOImp();
	
	@Override
	public DescripcionEspecificaTO getById(Integer id, DBSessionTO session) {
		DescripcionEspecificaTO resultado = null;
		try {
			resultado = dao.getById(id, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ArrayList<DescripcionEspecificaTO> getByEntity(DescripcionEspecificaTO entity, DBSessionTO session) {
		ArrayList<DescripcionEspecificaTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(Integer idProducto, List<DescripcionEspecificaTO> descripciones, DBSessionTO session) {
		GeneralUtils utils = new GeneralUtils();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		try {
			DescripcionEspecificaTO borrar = new DescripcionEspecificaTO();
			borrar.setIdProducto(idProducto);
			// The delete result is not checked; an exception it throws is caught and logged inside
			// delete.
			delete(borrar, session);
			
			if (!utils.listIsEmpty(descripciones)) {
				for (DescripcionEspecificaTO item : descripciones) {
					item.setIdProducto(idProducto);
					resultado = dao.insert(item, session);
					if (resultado.getResultado() == 0) {
						throw new Exception(resultado.getMensaje());
					}
				}
			} else {
				resultado.setResultado(1);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// On failure the returned object is the failing DAO result, or the initial one, with
			// resultado forced to 0.
			resultado.setResultado(0);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(DescripcionEspecificaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			resultado = dao.insert(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS update(DescripcionEspecificaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			resultado = dao.update(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(DescripcionEspecificaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			resultado = dao.delete(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

}
