package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.dao.PaisDAO;
import com.obvivia.facturable.empresa.daoimp.PaisDAOImp;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for paises; insert refuses duplicate codigos.
 */
public class PaisBLImp implements PaisBL {

	private static final Logger log = LoggerFactory.getLogger(PaisBLImp.class);
	
	/**
	 * Ids of zero or less return null without a query; callers must handle null.
	 */
	@Override
	public PaisTO getPaisById(int pais, DBSessionTO session) {
		PaisTO resultado = null;
		if (pais > 0) {
			//utilizamos el dao indicado
			PaisDAO paisDAO = new PaisDAOImp();
			//regresamos el resultado del dao, recibiendo pais como parametro
			resultado = paisDAO.getPaisById(pais, session);
		}

		return resultado;
	}

	/**
	 * Null or empty codigo yields false with no database call.
	 */
	public boolean existePaisByCodigo(String codigo, DBSessionTO session) {
		boolean existe = false;
		if (codigo != null && codigo.length() > 0) {
			PaisDAO paisDAO = new PaisDAOImp();
			existe = paisDAO.getPaisesByCodigo(codigo, session);
		}
		return existe;
	}

	//consultamos pais via esqueleto pais, contra base de datos
	@Override
	public List<PaisTO> getPaisesBySearch(PaisTO pais, DBSessionTO session) {
		//utilizamos el dao indicado
		PaisDAO paisDAO = new PaisDAOImp();
		//regresamos el resultado del dao, recibiendo pais como parametro
		return paisDAO.getPaisesBySearch(pais, session);

	}

	@Override
	public ResultadoWS insertPais(PaisTO pais, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		//Utilizamos el DAO indicado
		PaisDAO dao = new PaisDAOImp();

		// A pais without codigo always reaches the DAO insert, since it never counts as existing.
		boolean existe = existePaisByCodigo(pais.getCodigo(), session);
		if (existe) {
			resultado.setResultado(0);
			resultado.setMensaje("El país " + pais.getpais() + " ya existe en el catálogo");
		} else {
			resultado = dao.insertPais(pais, session);
		}

		return resultado;
	}

	@Override
	public ResultadoWS updatePais(PaisTO pais, DBSessionTO session) {
		//Utilizamos el DAO indicado
		PaisDAO paisDAO = new PaisDAOImp();
		//Regresamos el resultado del dao, recibiendo como parámetro este pais
		return paisDAO.updatePais(pais, session);
	}

	@Override
	public ResultadoWS deletePais(PaisTO pais, DBSessionTO session) {
		//Utilizamos el DAO indicado
		PaisDAO paisDAO = new PaisDAOImp();
		//Regresamos el resultado del dao, recibiendo como parámetro este pais
		return paisDAO.deletePais(pais, session);
	}

	/**
	 * A positive id with no matching pais makes getPaisById return the DAO result, which is
	 * dereferenced directly.
	 */
	@Override
	public String getNombrePais(int idPais, DBSessionTO session) {
		String resultado = "";
		if (idPais > 0) {
			PaisTO paises = getPaisById(idPais, session);
			
			resultado = paises.getpais();
		}
		return resultado;
	}

	/**
	 * Only the name filters here; the first match is returned when several exist.
	 */
	@Override
	public PaisTO getPaisByNombre(String nombre, DBSessionTO session) throws EntityNotFound {
		PaisTO pais = new PaisTO();
		pais.setidPais(0);
		pais.setpais(nombre);
		List<PaisTO> result = getPaisesBySearch(pais, session);
		if (result.size() < 1) {
			throw new EntityNotFound("No se pudo localizar el pais");
		}
		return result.get(0);
	}
	
	/**
	 * An idPais of 0 with no other filters set is passed as the search template meant to list all
	 * paises.
	 */
	public List<PaisTO> getPaises(DBSessionTO session){
		PaisTO to = new PaisTO();
		to.setidPais(0);
		return getPaisesBySearch(to, session);
	}

}
