/*
 * Answers LCI queries by RFC or by the session alone, each call creating its own LCIDAOImpl and
 * returning the DAO's result unchanged, so no state is kept between calls.
 */
package com.obvivia.facturable.proveedor.blImp;

import com.obvivia.facturable.proveedor.bl.LCIBl;
import com.obvivia.facturable.proveedor.dao.LCIDAO;
import com.obvivia.facturable.proveedor.daoImp.LCIDAOImpl;
import com.obvivia.facturable.proveedor.to.LCITO;
import com.obvivia.facturable.proveedor.vo.EmpresaProveedorLCIVO;
import com.obvivia.facturable.proveedor.vo.ProveedorBaseVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;

public class LCIBlImpl implements LCIBl
{
	@Override
	public List<LCITO> getLCIByRFC(String rfc )
	{
		LCIDAO dao = new LCIDAOImpl();
		return dao.getLCIByRFC(rfc);
	}

	
	/**
	 * Marked deprecated; takes no explicit company id, only the session is handed to the DAO.
	 */
	@Override
	@Deprecated
	public List<ProveedorBaseVO> getProveedoresEnLciByEmpresa( DBSessionTO session )
	{
		LCIDAO dao = new LCIDAOImpl();
		return dao.getProveedoresEnLciByEmpresa( session );
	}


	@Override
	@Deprecated
	public Map<Integer, EmpresaProveedorLCIVO> getProveedoresEnLCIByCliente(DBSessionTO session)
	{
		LCIDAO dao = new LCIDAOImpl();
		return dao.getProveedoresEnLCIByCliente( session );
	}

}
