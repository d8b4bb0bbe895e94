/*
 * Returns a client's current balance from the most recent row of tblHistoricoReportesCFD for the
 * session's company, taking the newest fecha first and the highest id to break ties. If the lookup
 * yields null, it returns zero instead.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;

public class SaldoDaoImp extends AbstractDAO {

	public BigDecimal getSladoActualCliente(Integer idCliente, DBSessionTO session) {
		String strSQL = "SELECT saldoActual FROM tblHistoricoReportesCFD WHERE idCliente=?  AND idEmpresa = ? ORDER BY fecha DESC , id DESC limit 1";
		BigDecimal saldo =   get(strSQL, getConnection(session), pstmt->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idCliente);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		}, rs->{
			return rs.getBigDecimal("saldoActual");
		});
		// Callers therefore never receive null from this method.
		if (saldo != null)
			return saldo;
		
		return BigDecimal.ZERO;
	}

}
