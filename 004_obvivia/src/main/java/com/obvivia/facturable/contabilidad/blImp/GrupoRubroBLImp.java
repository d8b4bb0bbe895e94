/*
 * Passes grupo-rubro reads and writes to its DAO, and builds an id-keyed lookup map from the DAO's
 * backup list. Only delete catches exceptions: it turns a failure into a ResultadoWS that carries
 * the error message instead of throwing.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.GrupoRubroDAOImp;
import com.obvivia.facturable.contabilidad.to.GrupoRubroTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrupoRubroBLImp {
	private static final Logger log = LoggerFactory.getLogger(GrupoRubroBLImp.class);
	private GrupoRubroDAOImp dao;

	public GrupoRubroBLImp() {
		dao = new GrupoRubroDAOImp();
	}

	public List<GrupoRubroTO> getGrupoContableRespaldo(DBSessionTO session) throws IOException {
		return dao.getGrupoContableRespaldo(session);
	}

	public GrupoRubroTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	public List<GrupoRubroTO> getByEntity(GrupoRubroTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	/**
	 * Keys each group by getIdGrupoRubro. If two groups share an id, the later one in the list
	 * replaces the earlier one. An empty list gives an empty map.
	 */
	public HashMap<Integer, GrupoRubroTO> getGruposMap(DBSessionTO session) {
		HashMap<Integer, GrupoRubroTO> resultado = new HashMap<Integer, GrupoRubroTO>();
		List<GrupoRubroTO> grupos = dao.getGrupoContableRespaldo(session);

		for (GrupoRubroTO grupo : grupos) {
			resultado.put(grupo.getIdGrupoRubro(), grupo);
		}

		return resultado;
	}

	public ResultadoWS insert(GrupoRubroTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	public ResultadoWS update(GrupoRubroTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	public ResultadoWS delete(GrupoRubroTO entity, DBSessionTO session) {
		// Only returned when dao.delete throws. It then carries valor 0 and the exception message.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);

		try {
			return dao.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}
}
