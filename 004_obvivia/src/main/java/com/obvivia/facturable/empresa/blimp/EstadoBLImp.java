/*
 * Business layer for the estado catalog. Each method builds a new EstadoDAOImp for that call and
 * delegates to it, so calls share no state. Insert first checks for an existing estado with the
 * same codigo and reaches the DAO only when none is found. Name and entity lookups return the
 * first row found and throw EntityNotFound when there is none.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.dao.EstadoDAO;
import com.obvivia.facturable.empresa.daoimp.EstadoDAOImp;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EstadoBLImp implements EstadoBL {

    @Override
    public EstadoTO getEstadoById(EstadoTO estado, DBSessionTO session) {
		// Unwraps idEstado with intValue(), so idEstado must be set, and then reuses the int
		// overload. Both overloads follow the same DAO path.
		return getEstadoById(estado.getidEstado().intValue(), session);
    }

    @Override
    public EstadoTO getEstadoById(int estado, DBSessionTO session) {
	//utilizamos el dao indicado
	EstadoDAO estadoDAO = new EstadoDAOImp();
	//regresamos el resultado del dao, recibiendo estado como parametro
	return estadoDAO.getEstadoById(estado, session);
    }

    public boolean existeEstadoByCodigo(String codigo, DBSessionTO session) {
		boolean existe = false;
		// A null or empty codigo returns false without calling the DAO.
		if (codigo != null && codigo.length() > 0) {
			EstadoDAO estadoDAO = new EstadoDAOImp();
			existe = estadoDAO.getEstadosByCodigo(codigo, session);
		}
		return existe;
    }

    //consultamos estado via esqueleto estado, contra base de datos
    @Override
    public List<EstadoTO> getEstadosBySearch(EstadoTO estado, DBSessionTO session) {
		//utilizamos el dao indicado
		EstadoDAO estadoDAO = new EstadoDAOImp();
		return estadoDAO.getEstadosBySearch(estado, session);
    }

    @Override
    public ResultadoWS insertEstado(EstadoTO estado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		//Utilizamos el DAO indicado
		EstadoDAO estadoDAO = new EstadoDAOImp();

		// The duplicate check runs before the insert. When a row with this codigo already exists,
		// the DAO insert is never called and a fresh ResultadoWS with resultado 0 and the catalog
		// message is returned instead.
		boolean existe = existeEstadoByCodigo(estado.getCodigo(), session);
		if (existe) {
			resultado.setResultado(0);
			resultado.setMensaje("Este estado ya existe en el catálogo");
		} else {
			resultado = estadoDAO.insertEstado(estado, session);
		}

		return resultado;
    }

    @Override
    public ResultadoWS updateEstado(EstadoTO estado, DBSessionTO session) {
	//Utilizamos el DAO indicado
	EstadoDAO estadoDAO = new EstadoDAOImp();
	//Regresamos el resultado del dao, recibiendo como parámetro este estado
	return estadoDAO.updateEstado(estado, session);
    }

    @Override
    public ResultadoWS deleteEstado(EstadoTO estado, DBSessionTO session) {
		//Utilizamos el DAO indicado
		EstadoDAO estadoDAO = new EstadoDAOImp();
		//Regresamos el resultado del dao, recibiendo como parámetro este estado
		return estadoDAO.deleteEstado(estado, session);
    }

    @Override
    public String getNombreEstado(int idEstado, DBSessionTO session) {
		String resultado = "";
		// Ids of zero or less skip the lookup and return the empty string. For example,
		// getNombreEstado(0, s) gives "" and getNombreEstado(5, s) gives the estado name of id 5.
		if (idEstado > 0) {
			EstadoTO itemEstado = getEstadoById(idEstado, session);
			resultado = itemEstado.getestado();
		}
		return resultado;
    }

	@Override
	public EstadoTO getEstadoByNombre(String nombre, DBSessionTO session) throws EntityNotFound {
		// Builds a search template that carries only the name, with idEstado and idPais both set
		// to 0.
		EstadoTO estado = new EstadoTO();
		estado.setestado(nombre);
		estado.setidEstado(0);
		estado.setidPais(0);
		List<EstadoTO> result = getEstadosBySearch(estado, session);
		if (result.size() < 1) {
			throw new EntityNotFound("No se pudo localizar el estado");
		}
		// When several estados match, only the first one in the list order from getEstadosBySearch
		// is returned.
		return result.get(0);
	}
	
    /**
     * Same first-or-throw contract as getEstadoByNombre, but the match comes from the DAO's
     * getEstadosByEntity using the caller's whole object rather than a name-only template.
     */
    public EstadoTO getEstadoByEntity(EstadoTO estado, DBSessionTO session) throws EntityNotFound{
        EstadoDAO estadoDAO = new EstadoDAOImp();
        List<EstadoTO> result = estadoDAO.getEstadosByEntity(estado, session);
        if(result.size() < 1){
            throw new EntityNotFound("No se pudo localizar el estado");
	}
        return result.get(0);
    }

}
