/*
 * Stores and reads links between a parent record, identified by a relation type and a parent id,
 * and accounting accounts, per subtype, currency and complementary flag, within the session
 * company. Each query hands the SQL, a connection from the session, a lambda that binds parameters
 * and, for reads, a row-mapping lambda to the AbstractDAO helpers getList, insertSinId and update.
 * The mapping lambdas wrap JDBC calls that throw checked exceptions and pass them on through
 * rethrow.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CuentaContableRelacionDAOImp extends AbstractDAO{

	/**
	 * This one column list serves both the SELECT and the INSERT, so the insert's setter order
	 * must follow it: idTipo, idPadre, idEmpresa, idSubTipo, complementaria, idCuenta, idMoneda.
	 */
	private String SELECT_QUERY = "idTipo, idPadre, idEmpresa, idSubTipo, complementaria, idCuenta, idMoneda ";

	/**
	 * Rows come back sorted by subtype, then currency, then the complementary flag.
	 */
	public List<CuentaContableRelacionTO> getByIdPadre(int idTipo, int idPadre, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM tblcuentacontablerelacionada  ");
		strSQL.append("WHERE idEmpresa = ? and idTipo = ? AND idPadre = ?  ");
		strSQL.append("ORDER BY idSubTipo, idMoneda, complementaria  ");
		
		return getList(strSQL.toString(), getConnection(session), pstmt->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, idTipo);
			pstmt.setInt(parameterIndex++, idPadre);
		}, getBinder());
	}
	
	public ResultadoWS insertCuentaContableRelacion(CuentaContableRelacionTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblcuentacontablerelacionada ");
		strSQL.append("(");
		strSQL.append(SELECT_QUERY);
		strSQL.append(") ");
		// Seven placeholders, one for each column in SELECT_QUERY.
		strSQL.append("VALUES (?,?,?,?,?, ?,?) ");
		return insertSinId(strSQL.toString(), getConnection(session), pstmt->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entidad.getTipoRelacion().getId());
			pstmt.setInt(parameterIndex++, entidad.getIdPadre());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entidad.getSubTipo().getId());
			pstmt.setBoolean(parameterIndex++, entidad.isComplementaria());
			pstmt.setInt(parameterIndex++, entidad.getCuentaContable().getIdCuenta());
			pstmt.setInt(parameterIndex++, entidad.getMoneda().getidMoneda());
		});
	}

	/**
	 * Deletes every relation of one parent, across all subtypes and currencies.
	 */
	public ResultadoWS deleteCuentaContableRelacion(int idTipo, int idPadre, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM tblcuentacontablerelacionada ");
		strSQL.append("WHERE idEmpresa = ? and idTipo = ? and idPadre =? ");
		return update(strSQL.toString(), getConnection(session), pstmt->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, idTipo);
			pstmt.setInt(parameterIndex++, idPadre);
		});
	}

	/**
	 * Returns the distinct combinations of currency, subtype and complementary flag used by the
	 * active suppliers of the company. For example, two suppliers that both have a
	 * non-complementary link in the same currency and subtype produce a single entry.
	 */
	public List<CuentaContableRelacionTO> getArregloColumnasReporteProveedoresXls(DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT ccr.idMoneda, m.moneda, ccr.idSubTipo, ccr.complementaria ");
		strSQL.append("FROM tblProveedor p ");
		// The supplier relation type id is concatenated into the SQL text rather than bound, so
		// only the company is a placeholder.
		strSQL.append("JOIN tblcuentacontablerelacionada ccr on p.idProveedor = ccr.idPadre and ccr.idTipo = " + TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR.getId() + " ");
		// With the left join, a link whose currency has no tblMoneda row still appears, with a
		// null currency name.
		strSQL.append("LEFT JOIN tblMoneda m on ccr.idMoneda = m.idMoneda ");
		strSQL.append("WHERE p.idEmpresa = ? and p.activo = 1 ");
		strSQL.append("GROUP BY ccr.idMoneda, ccr.idSubTipo, ccr.complementaria ");
		return getList(strSQL.toString(), getConnection(session), pstmt->{
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		},rs->{
			try {
				CuentaContableRelacionTO to = new CuentaContableRelacionTO();
				to.setSubTipo(SubTipoCuentaContableRelacionada.fromInt(rs.getInt("idSubTipo")));
				to.setMoneda(new MonedaTO(rs.getInt("idMoneda"), rs.getString("moneda")));
				to.setComplementaria(rs.getBoolean("complementaria"));
				return to;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		});
	}

	/**
	 * Maps a full relation row; the currency and the account carry only their ids, not their other
	 * fields.
	 */
	private QueryBinder<CuentaContableRelacionTO> getBinder() {
		return rs->{
			try {
				CuentaContableRelacionTO to = new CuentaContableRelacionTO();
				to.setTipoRelacion(TipoCuentaContableRelacionada.fromInt(rs.getInt("idTipo")));
				to.setIdPadre(rs.getInt("idPadre"));
				to.setSubTipo(SubTipoCuentaContableRelacionada.fromInt(rs.getInt("idSubTipo")));
				to.setComplementaria(rs.getBoolean("complementaria"));
				to.setMoneda(new MonedaTO(rs.getInt("idMoneda")));
				to.setCuentaContable(new CuentaContableTO());
				to.getCuentaContable().setIdCuenta(rs.getInt("idCuenta"));
				return to;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}

	// Rethrows checked exceptions from the binders without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The caller's T is inferred as RuntimeException, so the compiler asks for no throws
		// clause. The cast is unchecked and erased, so the original checked exception is what
		// actually propagates. Callers write "throw rethrow(e)" so the compiler sees the lambda
		// end there.
		throw (T) thrown;
	}
}
