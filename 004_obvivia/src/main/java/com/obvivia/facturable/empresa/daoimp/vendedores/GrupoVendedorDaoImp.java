/*
 * Catalog DAO for seller groups: the inherited CatalogoDaoImp works on table tblgrupovendedor, and
 * getBinder maps each row's id, nombre and activo into a GrupoVendedor.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.toolkit.dao.CatalogoDaoImp;
import com.obvivia.facturable.toolkit.dao.QueryBinder;

public class GrupoVendedorDaoImp extends CatalogoDaoImp<GrupoVendedor>
{
	public GrupoVendedorDaoImp()
	{
		super("tblgrupovendedor");
	}

	protected QueryBinder<GrupoVendedor> getBinder()
	{
		return rs->
		{
			GrupoVendedor consulta=new GrupoVendedor();
			
			consulta.setId(rs.getInt("id"));
			consulta.setNombre(rs.getString("nombre"));
			consulta.setActivo(rs.getBoolean("activo"));
			
			return consulta;
		};
	}
	
}
