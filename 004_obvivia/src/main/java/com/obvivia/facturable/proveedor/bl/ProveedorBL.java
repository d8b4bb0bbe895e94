/*
 * Declares provider business operations beyond the generic ones inherited from GenericBL over
 * ProveedorVO: lookups by RFC, by CFD id and by electronic-banking company id, targeted updates of
 * email and basic data, and ledger-account generation, each taking the caller's DBSessionTO.
 */
package com.obvivia.facturable.proveedor.bl;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ProveedorBL extends GenericBL<ProveedorVO> {

	public ResultadoWS updateEmailById( Integer idProveedor, String email, DBSessionTO session );

	public Integer getByRFC( String rfc, DBSessionTO session );

	/**
	 * tipoCuentaRegenerar picks which side's account to create; in ProveedorBLImp the new ids are
	 * written into entity rather than returned.
	 */
	public void generarCuentaContableProveedor( ProveedorVO entity, Integer tipoCuentaRegenerar, DBSessionTO session );

	public ProveedorTO getProveedorByIdCfd( Integer idCfd, DBSessionTO session );

	public String getDirectorioProveedorByIdCfd( Integer idCfd, DBSessionTO session );

	public ResultadoWS updateInfoBasica( ProveedorTO entity, DBSessionTO session );

	public ProveedorTO getProveedorByRfc( String rfc, DBSessionTO session );

	public ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa( Integer idBancaElectronicaEmpresa, DBSessionTO session );

	public ArrayList<ProveedorVO> getProveedoresDadosDeAltaByBancaElectronica( Integer idBancaElectronicaEmpresa, DBSessionTO session );

}
