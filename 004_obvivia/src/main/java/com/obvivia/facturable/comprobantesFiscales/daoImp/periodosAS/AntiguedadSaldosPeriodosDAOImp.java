/*
 * Loads period rows from tblperiodoantiguedadsaldos for the company held in the session, either
 * one row by idPeriodo or a filtered list. Each row is mapped to a transfer object by the shared
 * binder. Both queries scope by session.getIdEmpresa() and sort by rango1 ascending, so list
 * callers get the ranges in increasing order.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.periodosAS;

import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class AntiguedadSaldosPeriodosDAOImp extends AbstractDAO {
	public AntiguedadSaldosPeriodosTO getById(int idPeriodo,DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append("idPeriodo, tipoPeriodo, labelPeriodo, rango1, rango2  ");
		strSQL.append("FROM tblperiodoantiguedadsaldos WHERE idPeriodo = ? ");
		strSQL.append("AND idEmpresa = ? ");
		strSQL.append("ORDER BY rango1 ASC ");
		// The placeholders are bound in SQL order, idPeriodo first and then the session's company
		// id, so a period stored under another company is not matched.
		return this.get(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, idPeriodo);
			pstmt.setInt(2, session.getIdEmpresa());
		}, getBinder());
	}

	private QueryBinder<AntiguedadSaldosPeriodosTO> getBinder() {
		// Columns are read by name, so both select lists must keep these column names; a SQL NULL
		// in rango1 or rango2 comes back as 0 because getInt returns 0 for NULL.
		return rs -> {
			AntiguedadSaldosPeriodosTO to = new AntiguedadSaldosPeriodosTO();
			to.setIdPeriodo(rs.getInt("idPeriodo"));
			to.setTipoPeriodo(rs.getInt("tipoPeriodo"));
			to.setLabelPeriodo(rs.getString("labelPeriodo"));
			to.setRango1(rs.getInt("rango1"));
			to.setRango2(rs.getInt("rango2"));

			return to;
		};
	}
	
	public List<AntiguedadSaldosPeriodosTO> getByEntity(AntiguedadSaldosPeriodosTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append("idPeriodo, tipoPeriodo, labelPeriodo, rango1, rango2  ");
		strSQL.append("FROM tblperiodoantiguedadsaldos ");
		// A value of 0 matches any idPeriodo / tipoPeriodo
		strSQL.append("WHERE (?) in (idPeriodo,0) ");
		strSQL.append("AND (?) in (tipoPeriodo,0)  ");
		strSQL.append("AND idEmpresa = ? ");
		strSQL.append("ORDER BY rango1 ASC ");
		// For example, idPeriodo 0 and tipoPeriodo 2 return every type-2 period of the company,
		// sorted by rango1.
		return this.getList(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entidad.getIdPeriodo());
			pstmt.setInt(parameterIndex++, entidad.getTipoPeriodo());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		}, getBinder());
	}
}
