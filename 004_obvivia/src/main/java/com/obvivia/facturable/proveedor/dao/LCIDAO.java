package com.obvivia.facturable.proveedor.dao;

import com.obvivia.facturable.proveedor.to.LCITO;
import com.obvivia.facturable.proveedor.vo.EmpresaProveedorLCIVO;
import com.obvivia.facturable.proveedor.vo.ProveedorBaseVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Data access for the SAT list of taxpayers with certificates (LCI).
 */
public interface LCIDAO {

	List<LCITO> getLCIByRFC(String rfc);

	/**
	 * A concrete ArrayList of the providers found in the list for the session given.
	 */
	ArrayList<ProveedorBaseVO> getProveedoresEnLciByEmpresa(DBSessionTO session);

	/**
	 * The TreeMap returns its entries in ascending key order.
	 */
	TreeMap<Integer, EmpresaProveedorLCIVO> getProveedoresEnLCIByCliente(DBSessionTO session);
}
