/*
 * Declares the company-level electronic banking operations: look-ups by payment account or by the
 * record's own id, insert, delete, a batch save over several payment accounts and a listing of the
 * active ones. Every operation takes the caller's DBSessionTO, so several calls can share one
 * database session and its transaction.
 */
package com.obvivia.facturable.bancaelectronica.bl;

import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface BancaElectronicaEmpresaBL {
	
	public BancaElectronicaEmpresaTO getBancaElectronicaByIdCuentaPago(Integer idCuenta, DBSessionTO session);

	public ResultadoWS insert (BancaElectronicaEmpresaTO entity, DBSessionTO session);

	public ResultadoWS delete (Integer idCuenta, DBSessionTO session);
	
	public ResultadoWS guardarBancasElectronicas (ArrayList<CuentaPagoBancaElectronicaVO> cuentasPagoBancasElectronicas, DBSessionTO session);
	
	public BancaElectronicaEmpresaVO getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa (Integer idBancaElectronicaEmpresa, DBSessionTO session);

	public ArrayList<CuentaPagoBancaElectronicaVO> getBancasElectronicasActivas(DBSessionTO session);

}
