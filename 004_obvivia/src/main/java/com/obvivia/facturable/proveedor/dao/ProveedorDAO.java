/*
 * Declares the provider data-access contract. On top of the generic operations for ProveedorTO, it
 * adds lookups by provider id, fiscal document id and RFC, updates of the email and the basic
 * information, and a company-scoped listing tied to electronic banking.
 */
package com.obvivia.facturable.proveedor.dao;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProveedorDAO extends GenericDAO<ProveedorTO> {    
	
	public ResultadoWS updateEmailById(Integer idProveedor,String email, DBSessionTO session);
	
	public ProveedorTO getProveedorByIdCfd(Integer idCfd, DBSessionTO session);
	
	public String getDirectorioProveedorByIdCfd(Integer idCfd, DBSessionTO session);
	
	public ResultadoWS updateInfoBasica(ProveedorTO Proveedor,DBSessionTO session);
	
	public ProveedorTO getProveedorByRfc(String rfc,DBSessionTO session);
	
	/**
	 * Returns the concrete ArrayList of ProveedorVO, the same view type the banking relation DAO
	 * fills, including its selected flag.
	 */
	public ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa(Integer idEmpresa, DBSessionTO session);
}
