/*
 * Declares the payment-account service. It covers lookups by id or by filter, saves and deletion,
 * the generic, pending-identification and default accounts for a currency or account type,
 * ledger-account naming and generation, and account lists for electronic banking. Every operation
 * takes the caller's DBSessionTO. It does not extend GenericBL, so its CRUD signatures are its
 * own: insert takes a list of CuentaPagoVO, update takes a single CuentaPagoTO, and delete takes
 * only the id.
 */
package com.obvivia.facturable.cuentasPago.bl;

import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface CuentaPagoBL {

	public CuentaPagoTO getById(Integer idCuentaPago, DBSessionTO session);

	public CuentaPagoVO getCuentaPagoVOById(Integer idCuentaPago, DBSessionTO session);
	
	/**
	 * The reconciliation service calls this with a filter whose id holds the session's company id
	 * and whose tipo selects the account group, such as EMPRESA.
	 */
	public List<CuentaPagoVO> getCuentasVO(CuentaPagoTO cuentaPago, DBSessionTO session);

	public ResultadoWS update(CuentaPagoTO cuentaPago, DBSessionTO session);

	public ResultadoWS updateCuentaPagoVO(CuentaPagoVO cuentaPagoVO, DBSessionTO session);

	public ResultadoWS insertCuentaPagoVO(CuentaPagoVO cuentaPagoVO, DBSessionTO session);

	public ResultadoWS insert(List<CuentaPagoVO> cuentaPago, DBSessionTO session);

	public ResultadoWS delete(Integer idCuentaPago, DBSessionTO session);

	public CuentaPagoTO getCuentaGenericaClienteProveedor(DBSessionTO session);

	public CuentaPagoTO getCuentaGenericaEmpresa(Moneda moneda, DBSessionTO session);

	public CuentaPagoTO getCuentaSaldoPendientePorIdentificar(Moneda moneda, DBSessionTO session);

	public CuentaPagoTO getCuentaPredeterminada(Integer idEmpresa, TipoCuentaPago tipoCuentaPago, Integer idSucursal, Integer idProveedor, DBSessionTO session);

	public ResultadoBusquedaCuentaContableVO generarCuentaContable(CuentaPagoVO cuentaPago, Boolean actualizarTodos, DBSessionTO session);
	
	public String getNombreCuentaContableEmpresa(String bancoDesc, String cuentaPago, String tipoSaldo, Integer moneda, DBSessionTO session);
	
	public List<CuentaPagoBancaElectronicaVO> getCuentasPagoParaBancaElectronica(DBSessionTO session);

	public List<CuentaPagoBancaElectronicaVO> getCuentasPagoParaBancaElectronicaProveedor(Integer idProv, DBSessionTO session);
}
