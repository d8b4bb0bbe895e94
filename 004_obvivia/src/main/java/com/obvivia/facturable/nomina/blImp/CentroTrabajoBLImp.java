/*
 * Manages the work centers of an idPatron record on top of CentroTrabajoDAOImp. The batch insert
 * first removes the centers tied to idPatron. It then walks the supplied list, updating items that
 * carry a positive id and inserting the rest, and stops at the first failure. Lookup by example
 * and single delete catch NotSupportedOperation from the DAO and log it instead of passing it on.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.CentroTrabajoDAOImp;
import com.obvivia.facturable.nomina.to.CentroTrabajoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CentroTrabajoBLImp implements GenericBL<CentroTrabajoTO> {

	private static final Logger logger = LoggerFactory.getLogger(CentroTrabajoBLImp.class);
	
	private CentroTrabajoDAOImp dao = new CentroTrabajoDAOImp(); 
	
	@Override
	public CentroTrabajoTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CentroTrabajoTO> getByEntity(CentroTrabajoTO entity, DBSessionTO session) {
		
		ArrayList<CentroTrabajoTO> resultado = null;
		
		try { resultado = dao.getByEntity(entity, session); }
		catch (NotSupportedOperation e) { logger.error(e.getMessage(), e); }
		
		return resultado;
	}
	
	/**
	 * On success it returns the last item's result. On any exception, the returned object has
	 * resultado 0 and the exception's message. A null or empty list leaves resultado at 1 after
	 * the delete.
	 */
	public ResultadoWS insert(Integer idPatron, ArrayList<CentroTrabajoTO> centros, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			// The ResultadoWS of this delete is not inspected; only an exception thrown from it
			// reaches the catch below.
			delete(idPatron, session);//borro los centros anteriores
			resultado.setResultado(1);
			//recorro los centros de trabajo y decido si se insertan o se actualizan
			if (centros != null){
				for(CentroTrabajoTO item:centros){
					// Every item is bound to the given idPatron before it is saved, overwriting
					// any value it carried.
					item.setIdPatron(idPatron);
					
					if (item.getIdCentroTrabajo()!=null && item.getIdCentroTrabajo() > 0){
						//actualizo
						resultado = update(item, session);
					} else {
						resultado = insert(item, session);
					}
					
					if (resultado.getResultado() == 0){
						// A resultado of 0 from either branch ends the loop, so items after the
						// failing one are neither inserted nor updated.
						throw new Exception(resultado.getMensaje());//si no se logro insertar o actualizar tiro error
					}
				}
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(CentroTrabajoTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CentroTrabajoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}
	
	public ResultadoWS delete(Integer idPatron, DBSessionTO session){
		return dao.deleteByIdPatron(idPatron, session);
	}

	@Override
	public ResultadoWS delete(CentroTrabajoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		try { resultado = dao.delete(entity, session); }
		catch (NotSupportedOperation e) { logger.error(e.getMessage(), e); }
		
		return resultado;
	}
}
