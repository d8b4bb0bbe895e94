/*
 * Gives CatalogoDaoImp the table name tblgirocomercial and a binder that maps the id, nombre and
 * activo columns of each row to a GiroComercial.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.toolkit.dao.CatalogoDaoImp;
import com.obvivia.facturable.toolkit.dao.QueryBinder;

public class GiroComercialDaoImp extends CatalogoDaoImp<GiroComercial> {

	public GiroComercialDaoImp() {
		super("tblgirocomercial");
	}

	@Override
	protected QueryBinder<GiroComercial> getBinder() {
		// Builds a new object for every row it binds.
		return rs -> {
			GiroComercial consulta = new GiroComercial();

			consulta.setId(rs.getInt("id"));
			consulta.setNombre(rs.getString("nombre"));
			consulta.setActivo(rs.getBoolean("activo"));

			return consulta;
		};
	}
}
