/*
 * Declares the reconciliation service. Besides the generic operations GenericBL gives for
 * ConciliacionBancariaTO, it adds lookup of one period by account, year and month, a search over
 * accounts and periods, a combined save of header and details, and the latest balances per company
 * account.
 */
package com.obvivia.facturable.cuentasPago.bl;

import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaSaldosVO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * 
 *         Description: Interface BL para manejo entity: ConciliacionBancaria
 *                   Table: conciliacion_bancaria
 */
public interface ConciliacionBancariaBl extends GenericBL<ConciliacionBancariaTO> {

	/**
	 * Returns an empty VO, not null, when the account has no reconciliation for that year and
	 * month.
	 */
	public ConciliacionBancariaVO getConciliacionBancaria(Integer idCuentaPagoConciliada, Integer anioConciliado,
			Integer mesConciliado, DBSessionTO session);

	/**
	 * Null or non-positive filters widen the search; no account means every company account,
	 * optionally narrowed by idSucursal.
	 */
	public List<ResultadoBusquedaConciliacionBancariaVO> getConciliacionesBancarias(Integer idCuentaPagoConciliada,
			Integer anioConciliado, Integer mesConciliado, Integer idSucursal, DBSessionTO session);

	public ResultadoWS insertConciliacion(ResultadoBusquedaConciliacionBancariaVO conciliacionVO, DBSessionTO session);

	public List<ConciliacionBancariaSaldosVO> getSaldosUltimaConciliacionBancaria(DBSessionTO session);

}
