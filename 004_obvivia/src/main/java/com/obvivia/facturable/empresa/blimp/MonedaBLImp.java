/*
 * Business layer for the moneda catalog. Each method creates a new DAO for that call and delegates
 * to it. Most calls use MonedaDAOImp with the caller's DBSessionTO. The admin variants use
 * MonedaAdminDAOImp, which takes no session. The String overload of insertMoneda builds a complete
 * MonedaTO from one code and then follows the normal insert path.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.dao.MonedaDAO;
import com.obvivia.facturable.empresa.daoimp.MonedaAdminDAOImp;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class MonedaBLImp implements MonedaBL {

	/**
	 * @return Objeto con la información de la moneda pesos mexicanos ($)
	 */
	public MonedaTO getMXN(DBSessionTO session) {
		// The id is fixed at 1, so the result is whatever row has id 1 under the given session.
		return getMonedaById(1,session);
	}
	
	@Override
	public Integer getIdMoneda(String moneda, DBSessionTO session) {
		MonedaDAO monedaDAO = new MonedaDAOImp();
		return monedaDAO.getIdMoneda(moneda, session);
	}

	@Override
	public List<MonedaTO> getMonedas(DBSessionTO session) {
		MonedaDAO monedaDAO = new MonedaDAOImp();
		return monedaDAO.getMonedas(session);
	}

	@Override
	public ArrayList<MonedaTO> getMonedasComercioExterior(DBSessionTO session) {
		MonedaDAO monedaDAO = new MonedaDAOImp();
		return monedaDAO.getMonedasComercioExterior(session);
	}

	@Override
	public ArrayList<MonedaTO> getMonedasAdmin() {
		// Admin calls receive no DBSessionTO, so nothing from a caller's session reaches this DAO.
		MonedaAdminDAOImp daoImp = new MonedaAdminDAOImp();
		return daoImp.getMonedasAdmin();
	}

	public MonedaTO getMonedaAdminByCodigo(String codigo) {
		MonedaAdminDAOImp daoImp = new MonedaAdminDAOImp();
		return daoImp.getMonedaByCodigo(codigo);
	}

	@Override
	public ArrayList<MonedaTO> getMonedasBySearch(MonedaTO filtro, DBSessionTO session) {
		MonedaDAO dao = new MonedaDAOImp();
		return dao.getMonedasBySearch(filtro, session);
	}

	@Override
	public MonedaTO getMonedaById(int idMoneda, DBSessionTO session) {
		//utilizamos el dao indicado
		MonedaDAO monedaDAO = new MonedaDAOImp();
		//regresamos el resultado del dao, recibiendo idMoneda como parametro
		return monedaDAO.getMonedaById(idMoneda, session);
	}

	@Override
	public ResultadoWS insertMoneda(MonedaTO moneda, DBSessionTO session) {
		//Utilizamos el DAO indicado
		MonedaDAO monedaDAO = new MonedaDAOImp();
		return monedaDAO.insertMoneda(moneda, session);
	}

    public ResultadoWS insertMoneda(String moneda, DBSessionTO session) {
	// Uses the given string as both moneda and simbolo, with an empty descripcion and activo set
	// to 1. For example, "USD" becomes moneda "USD", simbolo "USD", descripcion "" and activo 1.
	// The result is then inserted through the MonedaTO overload.
	MonedaTO mon = new MonedaTO();
	mon.setmoneda(moneda);
	mon.setdescripcion("");
	mon.setsimbolo(moneda);
	mon.setactivo(1);
	return insertMoneda(mon, session);
    }
	@Override
	public ResultadoWS updateMoneda(MonedaTO moneda, DBSessionTO session) {
		//Utilizamos el DAO indicado
		MonedaDAO monedaDAO = new MonedaDAOImp();
		//Regresamos el resultado del dao, recibiendo como parámetro esta moneda
		return monedaDAO.updateMoneda(moneda, session);
	}

	@Override
	public ResultadoWS deleteMoneda(Integer idMoneda, DBSessionTO session) {
		//Utilizamos el DAO indicado
		MonedaDAO monedaDAO = new MonedaDAOImp();
		//Regresamos el resultado del dao, recibiendo como parámetro el id de la moneda
		return monedaDAO.deleteMoneda(idMoneda, session);
	}
        @Override
        public MonedaTO getMonedaByCodigo(String codigo, DBSessionTO session){
            // Session-based lookup by code, separate from getMonedaAdminByCodigo.
            MonedaDAO dao = new MonedaDAOImp();
            return dao.getMonedaByCodigo(codigo, session);
        }


}
