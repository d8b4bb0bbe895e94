package com.obvivia.autenticacion.dao;

import com.obvivia.autenticacion.to.ConsumoTO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;

import java.util.ArrayList;

/**
 * Data access for tblConsumo rows; lookups here return lists built from the consumption table
 * joined with company, product and sale data.
 */
public interface ConsumoDAO extends GenericAdminDAO<ConsumoTO> {
	/**
	 * Retorna los consumos de las empresas del cliente
	 * @param idCliente
	 * @return Regresa un arreglo de TO
	 */
	public ArrayList<ConsumoTO> getByIdCliente(Integer idCliente);
	
	/**
	 * Retorna las rentas de la empresa
	 * @param idEmpresa
	 * @return Regresa un arreglo de TO
	 */
	public ArrayList<ConsumoTO> getRentasByIdEmpresa(Integer idEmpresa);
}
