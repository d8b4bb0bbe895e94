/*
 * Implements ConsumoBL over one ConsumoDAOImp, created in the constructor; most methods pass
 * straight through to it. sincronizaRenta writes the company's last login time, reads its rentas
 * and keeps those still within their allowed days.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.bl.ConsumoBL;
import com.obvivia.autenticacion.dao.ConsumoDAO;
import com.obvivia.autenticacion.daoimp.ConsumoDAOImp;
import com.obvivia.autenticacion.to.ConsumoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class ConsumoBLImp implements ConsumoBL {

	private final ConsumoDAO dao;

	public ConsumoBLImp() {
		dao = new ConsumoDAOImp();
	}
	
	/**
	 * Returns null when the DAO raises NotSupportedOperation; the stack trace is only printed.
	 */
	@Override
	public ConsumoTO getById(Integer id) {
		ConsumoTO consumo = null;
		try {
			consumo = dao.getById(id);
		} catch (NotSupportedOperation e) {
			e.printStackTrace();
		}
		return consumo;
	}

	@Override
	public ArrayList<ConsumoTO> getByEntity(ConsumoTO entity) {
		return this.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(ConsumoTO entity) {
		return dao.insert(entity);
	}

	/**
	 * Like getById, this returns null when NotSupportedOperation is raised instead of passing it
	 * on.
	 */
	@Override
	public ResultadoWS update(ConsumoTO entity) {
		ResultadoWS resultado = null;
		try {
			resultado = dao.update(entity);
		} catch (NotSupportedOperation e) {
			e.printStackTrace();
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(ConsumoTO entity) throws NotSupportedOperation {
		return dao.delete(entity);
	}
	
	public ArrayList<ConsumoTO> getByIdCliente(Integer idCliente){
		ArrayList<ConsumoTO> consumo = dao.getByIdCliente(idCliente);
		return consumo;
	}
	
	public ArrayList<ConsumoTO> getRentasByIdEmpresa(Integer idEmpresa){
		return dao.getRentasByIdEmpresa(idEmpresa);
	}
	
	/**
	 * Returns an empty list when no renta qualifies and null when any step throws, so callers must
	 * tell the two apart.
	 */
	public ArrayList<ConsumoTO> sincronizaRenta(Integer idEmpresa){
		ArrayList<ConsumoTO> resultado = new ArrayList< ConsumoTO >();
		try {
			//Actualizamos el último inicio de sesión 
			ConsumoTO ultimoLogin = new ConsumoTO();
			// The update object carries only idEmpresa and the current time, and the update runs
			// before the rentas are read below.
			ultimoLogin.setIdEmpresa(idEmpresa);
			ultimoLogin.setUltimoLogin(LocalDateTime.now());
			this.update(ultimoLogin);
			
			//Obtenemos los consumos de dicha empresa
			ArrayList<ConsumoTO> rentas = this.getRentasByIdEmpresa(idEmpresa);
			//Validamos si la renta se puede seguir usando
			for(ConsumoTO renta : rentas) {
				// A renta stays usable while its last login is before fecha plus
				// unidadesDisponibles days. With 30 units, a login 29 days after fecha keeps it
				// and one 31 days after drops it.
				if(renta.getUltimoLogin().isBefore(renta.getFecha().plusDays(renta.getUnidadesDisponibles()))) {
					resultado.add(renta);
				}
			}
			
		}catch (Exception e) {
			resultado = null;
			e.printStackTrace();
		}
		return resultado;
	}
}
