/*
 * Gives CatalogoDaoImp the table name fuentecomercial and a binder that maps the id, nombre and
 * activo columns of each row to a FuenteComercial.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.toolkit.dao.CatalogoDaoImp;
import com.obvivia.facturable.toolkit.dao.QueryBinder;

public class FuenteComercialDaoImp extends CatalogoDaoImp<FuenteComercial> {

	public FuenteComercialDaoImp() {
		super("fuentecomercial");
	}

	@Override
	protected QueryBinder<FuenteComercial> getBinder() {
		// Builds a new object for every row it binds.
		return rs -> {
			FuenteComercial consulta = new FuenteComercial();

			consulta.setId(rs.getInt("id"));
			consulta.setNombre(rs.getString("nombre"));
			consulta.setActivo(rs.getBoolean("activo"));

			return consulta;
		};
	}
}
