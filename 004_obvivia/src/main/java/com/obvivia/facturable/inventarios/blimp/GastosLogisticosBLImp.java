/*
 * Business layer for a logistics-expense header and its expense lines. Header reads and writes go
 * through GastosLogisticosDAOImp, and the child lines go through a new GastosLogisticosGastoBLImp
 * built inside each method that needs one. Reads load the header and attach its line list. Insert
 * and update write the header first and, only when the DAO reports resultado 1, replace the
 * header's lines through the batch insert of the lines layer. Most methods catch and log failures,
 * so callers get null or the last ResultadoWS instead of an exception.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.GastosLogisticosBL;
import com.obvivia.facturable.inventarios.bl.GastosLogisticosGastoBL;
import com.obvivia.facturable.inventarios.daoimp.GastosLogisticosDAOImp;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GastosLogisticosBLImp implements GastosLogisticosBL{
	
	private static final Logger log = LoggerFactory.getLogger(ReciboMercanciasBLImp.class);
	
	/**
	 * One DAO per BL object, created in the constructor and shared by every method of this
	 * instance.
	 */
	private GastosLogisticosDAOImp dao = null;
	
	public GastosLogisticosBLImp() {
		dao = new GastosLogisticosDAOImp();
	}
	
	@Override
	public GastosLogisticosTO getById(Integer id, DBSessionTO session) {
		GastosLogisticosTO gastosTO = null;
		GastosLogisticosGastoBL gastoBL = new GastosLogisticosGastoBLImp();
		
		try {
			// Se obtiene el gastos logístico
			GastosLogisticosGastoTO filtro = new GastosLogisticosGastoTO();
			filtro.setIdGastosLogisticos(id);
			// The filter carries only the header id, so every line stored under that header comes
			// back.
			List<GastosLogisticosGastoTO> gastos = gastoBL.getByEntity(filtro, session);
			
			gastosTO = dao.getById(id, session);
			gastosTO.setGastos(gastos);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		
		return gastosTO;
	}
	
	public GastosLogisticosTO getByIdReciboMercancias(Integer idRecibo, DBSessionTO session) {
		GastosLogisticosTO gastosTO = null;
		GastosLogisticosGastoBL gastoBL = new GastosLogisticosGastoBLImp();
		
		try {
			gastosTO = dao.getByIdReciboMercancias(idRecibo, session);
			
			// A null header, a null id or an id of zero or less means this receipt has no
			// logistics expense, and the header is returned as the DAO gave it, with no lines
			// attached.
			if (gastosTO != null && gastosTO.getIdGastosLogisticos() != null && gastosTO.getIdGastosLogisticos() > 0) {
				// Se obtiene el gastos logístico
				GastosLogisticosGastoTO filtro = new GastosLogisticosGastoTO();
				filtro.setIdGastosLogisticos(gastosTO.getIdGastosLogisticos());
				List<GastosLogisticosGastoTO> gastos = gastoBL.getByEntity(filtro, session);
				
				gastosTO.setGastos(gastos);
			}
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		
		return gastosTO;
	}

	@Override
	public List<GastosLogisticosTO> getByEntity(GastosLogisticosTO entity, DBSessionTO session) {
		List<GastosLogisticosTO> resultado = null;
		
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(GastosLogisticosTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GastosLogisticosGastoBL gastoBL = new GastosLogisticosGastoBLImp();
		
		try {
			resultado = dao.insert(entity, session);
			
			// Resultado 1 marks a stored header, and getValor carries its new id. For example, a
			// DAO result of (1, 42) makes the lines go in under header 42.
			if(resultado.getResultado()==1) {
				Integer idGastosLogisticos = resultado.getValor();
				
				// This replaces resultado, so the caller sees the outcome of the line insert
				// rather than the header insert.
				resultado = gastoBL.insert(idGastosLogisticos, entity.getGastos(), session);
				// The throw only jumps to the catch for logging; resultado still holds the failed
				// ResultadoWS and is what the method returns.
				if(resultado.getResultado()==0) { // Ocurrio un error al ingresar el registro
					throw new Exception(resultado.getMensaje());
				}
			}
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(GastosLogisticosTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GastosLogisticosGastoBL gastoBL = new GastosLogisticosGastoBLImp();
		
		ReciboMercanciasBLImp recibo = new ReciboMercanciasBLImp();
		recibo.getById(entity.getIdReciboMercancias(), session);
		
		try {
			resultado = dao.update(entity, session);
			
			if(resultado.getResultado()==1) {
				// Update takes the id from the entity itself, not from the DAO result, since the
				// header already exists.
				Integer idGastosLogisticos = entity.getIdGastosLogisticos();
				
				// The batch insert first deletes every line under this header, so the stored lines
				// end up matching entity.getGastos().
				resultado = gastoBL.insert(idGastosLogisticos, entity.getGastos(), session);
				if(resultado.getResultado()==0) { // Ocurrio un error al ingresar el registro
					throw new Exception(resultado.getMensaje());
				}
			}
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS delete(GastosLogisticosTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			resultado = dao.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
	}
	
	@Override
	public ArrayList<GastosLogisticosTO> getByFiltro(FiltroGastosLogisticosVO filtro, DBSessionTO session) {
		// Unlike most methods here, this one has no try/catch, so any exception from the DAO
		// reaches the caller.
		return dao.getByFiltro(filtro, session);
	}

	@Override
	public ResultadoWS updateEstatus(GastosLogisticosTO entity, DBSessionTO session) {
		return dao.updateEstatus(entity, session);
	}

}
