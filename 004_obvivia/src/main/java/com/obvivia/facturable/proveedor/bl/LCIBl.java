package com.obvivia.facturable.proveedor.bl;

import com.obvivia.facturable.proveedor.to.LCITO;
import com.obvivia.facturable.proveedor.vo.EmpresaProveedorLCIVO;
import com.obvivia.facturable.proveedor.vo.ProveedorBaseVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;

/**
 * Business layer for the SAT list of taxpayers with certificates (LCI) and the providers found in
 * it.
 */
public interface LCIBl {

	/**
	 * The list for one RFC; a List, since an RFC can have several entries with different idTipoLCI
	 * values.
	 */
	List<LCITO> getLCIByRFC(String rfc);

	@Deprecated
	List<ProveedorBaseVO> getProveedoresEnLciByEmpresa(DBSessionTO session);

	/**
	 * One entry per Integer key, each holding a company's data and its providers found in the
	 * list.
	 */
	@Deprecated
	Map<Integer, EmpresaProveedorLCIVO> getProveedoresEnLCIByCliente(DBSessionTO session);
}
