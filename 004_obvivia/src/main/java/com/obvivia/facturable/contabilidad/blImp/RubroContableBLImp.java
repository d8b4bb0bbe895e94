/*
 * Thin business layer over one RubroContableDAOImp, where most methods pass straight through.
 * getRubrosMap and totalesGrupoRubro load every rubro with a blank filter and reshape the list
 * into maps; totalesGrupoRubro only seeds each key with zero. getByEntity turns a DAO exception
 * into a null list, and delete turns one into a failed ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.RubroContableDAOImp;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RubroContableBLImp {
	private static final Logger log = LoggerFactory.getLogger(RubroContableBLImp.class);
	private RubroContableDAOImp dao = new RubroContableDAOImp();


	public List<RubroContableTO> getRubroContableRespaldo(DBSessionTO session) throws IOException{
		return dao.getRubroContableRespaldo(session);
	}
	
	
	/**
	 * Obtiene un Mapa de rubros contables <RubroContableTO>
	 */
	public HashMap<Integer,RubroContableTO> getRubrosMap(DBSessionTO session){
		HashMap<Integer,RubroContableTO> resultado = new HashMap<Integer, RubroContableTO>();
		RubroContableTO entity = new RubroContableTO();
		List<RubroContableTO> rubros = dao.getByEntity(entity , session );
		
		// Keyed by id; if two rubros share an id, the later one replaces the earlier.
		for(RubroContableTO rubro :rubros ) {
			resultado.put(rubro.getIdRubroContable(), rubro);
		}
		return resultado;
	}
	
	/**
	 * Obtiene el Mapa de totales por grupo (G[Grupo]) y totales por rubro (R[IdRubroContable])
	 */
	public HashMap<String,BigDecimal> totalesGrupoRubro(DBSessionTO session){
		HashMap<String,BigDecimal> resultado = new HashMap<String, BigDecimal>();
		
		RubroContableTO entity = new RubroContableTO();
		
		List<RubroContableTO> rubros = dao.getByEntity(entity , session  );
		
		// Example: a rubro with grupo 3 and id 12 adds keys G3 and R12, both set to zero. Rubros
		// that share a grupo share one G key. A null grupo or id throws NullPointerException.
		for(RubroContableTO rubro :rubros ) {
			
			resultado.put("G"+rubro.getGrupo().toString(), BigDecimal.ZERO);
			resultado.put("R"+rubro.getIdRubroContable().toString(), BigDecimal.ZERO);
		}
		return resultado;
	}
	
	public RubroContableTO getById( Integer id, DBSessionTO session) {
		return dao.getById(id,session);
	}
	public List<RubroContableTO> getByEntity(RubroContableTO entity, DBSessionTO session) {

	
		// Any exception from the DAO is swallowed without logging and null is returned, so callers
		// must check for null.
		List<RubroContableTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
			
		}catch (Exception e) {
			
		}
		
		return resultado;
	}

	public ResultadoWS insert(RubroContableTO entity, DBSessionTO session) {
		return dao.insert(entity,session);
	}

	public ResultadoWS update(RubroContableTO entity, DBSessionTO session) {
		return dao.update(entity,session);
	}

	public ResultadoWS delete(RubroContableTO entity, DBSessionTO session) {
		// This result, with valor 0 and the exception message, is returned only when the DAO
		// throws; otherwise the DAO's own result goes back.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try {
			return dao.delete(entity, session);
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

}
