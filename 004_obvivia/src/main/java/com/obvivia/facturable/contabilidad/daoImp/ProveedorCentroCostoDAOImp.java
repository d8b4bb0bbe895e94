/*
 * Reads, adds and removes rows of tblproveedorcentrocosto that tie a provider to a cost centre
 * with a percentage and a project id, using the AbstractDAO helpers. Each public method pairs an
 * SQL string with a QueryParametrizer lambda that binds values in placeholder order. It passes
 * both, with a connection taken from the session, to getList, insertSinId or update. Rows read are
 * turned into transfer objects by the binder from getBinder.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.util.List;

public class ProveedorCentroCostoDAOImp extends AbstractDAO {

	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(ProveedorCentroCostoTO entidad, DBSessionTO session) {

		// A bound value of 0 matches any row for that column, because (?) IN (col, 0) is also true
		// when the parameter is 0; idProveedor 3 with idCentro 0 yields all centres of provider 3.
		StringBuilder strSQL = new StringBuilder().append("SELECT idCentro, idProveedor, porcentaje, idProyecto ")
				.append("FROM tblproveedorcentrocosto ").append("WHERE (?) IN (idProveedor,0) AND (?) IN (idCentro, 0) ");

		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, entidad.getIdProveedor());
			pstmt.setInt(2, entidad.getIdCentro());
			};

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());

	}

	private QueryBinder<ProveedorCentroCostoTO> getBinder() {
		return (ResultSet rs) -> {
			try {
				ProveedorCentroCostoTO consulta = new ProveedorCentroCostoTO();
				consulta.setIdCentro(rs.getInt("idCentro"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				consulta.setIdProyecto(rs.getInt("idProyecto"));
				consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
				// Marked active unconditionally, as no activo column is read or filtered.
				consulta.setActivo(true);
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	public ResultadoWS insert(ProveedorCentroCostoTO entidad, DBSessionTO session) {

		String strSQL = "INSERT INTO tblproveedorcentrocosto (idCentro, idProveedor, idProyecto, porcentaje) VALUES (?,?,?,?) ";

		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, entidad.getIdCentro());
			pstmt.setInt(2, entidad.getIdProveedor());
			// idProyecto is bound third to match the INSERT column list, which differs from the
			// SELECT column order.
			pstmt.setInt(3, entidad.getIdProyecto());
			pstmt.setBigDecimal(4, entidad.getPorcentaje());
		};

		return insertSinId(strSQL, getConnection(session), parametrizer);

	}

	public ResultadoWS deleteByProveedor(int idProveedor, DBSessionTO session) {

		String strSQL = "DELETE FROM tblproveedorcentrocosto WHERE idProveedor=?";

		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, idProveedor);
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	// Rethrows a checked exception without declaring it, since QueryBinder does not allow checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
