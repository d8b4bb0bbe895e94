/*
 * Implements EstadoBL for states by creating a fresh EstadoDAOImp in every method and passing each
 * request through unchanged. Only getNombreEstado adds logic of its own.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.EstadoBL;
import com.obvivia.facturable.admin.dao.EstadoDAO;
import com.obvivia.facturable.admin.daoImp.EstadoDAOImp;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class EstadoBLImp implements EstadoBL{

	@Override
	public ArrayList<EstadoAdminTO> getEstadosById(EstadoAdminTO estado) {
		
		EstadoDAO estadoDAO = new EstadoDAOImp();
		return estadoDAO.getEstadosById(estado);
	}

	@Override
	public ArrayList<EstadoAdminTO> getEstadosBySearch(EstadoAdminTO estado) {
		
		EstadoDAO estadoDAO = new EstadoDAOImp();
		return estadoDAO.getEstadosBySearch(estado);
	}

	@Override
	public ResultadoWS insertEstado(EstadoAdminTO estado) {
		
		EstadoDAO estadoDAO = new EstadoDAOImp();
		return estadoDAO.insertEstado(estado);
	}

	@Override
	public ResultadoWS updateEstado(EstadoAdminTO estado) {
	
		EstadoDAO estadoDAO = new EstadoDAOImp();
		return estadoDAO.updateEstado(estado);
	}

	@Override
	public ResultadoWS deleteEstado(EstadoAdminTO estado) {
		
		EstadoDAO estadoDAO = new EstadoDAOImp();
		return estadoDAO.deleteEstado(estado);
	}
	
    @Override
    public String getNombreEstado(Integer idEstado) {
        String resultado = "";
        if (idEstado > 0) {
            EstadoDAO estadoDAO = new EstadoDAOImp();
            EstadoAdminTO estado = new EstadoAdminTO();
            estado.setidPais(0);
            estado.setidEstado(idEstado);
            ArrayList<EstadoAdminTO> estados = estadoDAO.getEstadosByIdEstado(estado);
            EstadoAdminTO itemEstado = estados.get(0);
            resultado = itemEstado.getestado();
        }
        return resultado;
    }

}
