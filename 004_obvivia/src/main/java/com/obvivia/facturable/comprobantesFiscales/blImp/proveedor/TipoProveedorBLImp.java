/*
 * Business layer for supplier types. Its GenericBL operations forward unchanged to
 * TipoProveedorDAOImp, and getFiltroTipoProveedorConDependencias turns a type and its dependencies
 * into a comma-separated list of ids.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.TipoProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class TipoProveedorBLImp implements GenericBL<TipoProveedorTO>{
	
	private final TipoProveedorDAOImp dao = new TipoProveedorDAOImp();

	@Override
	public TipoProveedorTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<TipoProveedorTO> getByEntity(TipoProveedorTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(TipoProveedorTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(TipoProveedorTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(TipoProveedorTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

	/**
	 * Uses its own DAO instance, which fills the passed list; the ids are joined in the order the
	 * DAO added them. For example, [4, 9, 12] gives "4,9,12", and an empty list gives "". The
	 * separator is empty before the first id and a comma afterwards, so no leading or trailing
	 * comma appears.
	 */
	public String getFiltroTipoProveedorConDependencias(int idTipoProveedor, DBSessionTO session){		
		StringBuilder resultado = new StringBuilder();
		TipoProveedorDAOImp dao = new TipoProveedorDAOImp();
		List<Integer> dependencias = new ArrayList<>();
		String comma = "";
		
		dao.getTipoProveedorConDependencias(idTipoProveedor, dependencias, session);
		
		for (Integer dependencia : dependencias) {
			resultado.append(comma).append(dependencia.toString());
			if(comma.equals(""))
				comma = ",";
		}
		
		return resultado.toString();
	}

}
