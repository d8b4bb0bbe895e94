/*
 * Maintains tblSucursalcentrocosto, which links a sucursal to cost centres and a proyecto with a
 * porcentaje. Rows are read with optional filters, added one at a time and removed for a whole
 * sucursal at once. Each method sends its SQL through the AbstractDAO helpers on the caller's
 * DBSessionTO connection, and reads map rows to SucursalCentroCostoTO through the binder.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class SucursalCentroCostoDAOImp extends AbstractDAO {


	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(final SucursalCentroCostoTO entidad, final DBSessionTO session) {

		// A parameter of 0 disables the corresponding filter
		final StringBuilder strSQL = new StringBuilder()
				.append("SELECT idCentro, idProyecto, idSucursal, porcentaje FROM tblSucursalcentrocosto WHERE (?) IN (idSucursal,0) " +
						"AND (?) IN (idCentro, 0) ");

		final QueryParametrizer parametrizer = pstmt -> {
			// Example: idSucursal 4 and idCentro 0 return every row of sucursal 4 across all
			// centres; both set to 0 return the whole table.
			pstmt.setInt(1, entidad.getIdSucursal());
			pstmt.setInt(2, entidad.getIdCentro());
		};


		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());

	}


	private QueryBinder<SucursalCentroCostoTO> getBinder() {
		return rs -> {
			try {
				final SucursalCentroCostoTO consulta = new SucursalCentroCostoTO();
				consulta.setIdCentro(rs.getInt("idCentro"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdProyecto(rs.getInt("idProyecto"));
				// getBigDecimal keeps the exact decimal value and returns null when the column is
				// NULL.
				consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
				return consulta;
			} catch (final Throwable e) {
				throw rethrow(e);
			}
		};
	}


	public ResultadoWS insert(final SucursalCentroCostoTO entidad, final DBSessionTO session) {

		final String strSQL = "INSERT INTO tblSucursalcentrocosto (idCentro, idSucursal, idProyecto, porcentaje) VALUES (?,?,?,?) ";

		final QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, entidad.getIdCentro());
			pstmt.setInt(2,entidad.getIdSucursal());
			pstmt.setInt(3,entidad.getIdProyecto());
			pstmt.setBigDecimal(4, entidad.getPorcentaje());

		};


		return insertSinId(strSQL, getConnection(session), parametrizer);
	}


	public ResultadoWS deleteBySucursal(final int idSucursal, final DBSessionTO session) {

		// Rows are removed outright rather than flagged inactive, and the statement is sent
		// through the update helper.
		final String strSQL = "DELETE FROM tblSucursalcentrocosto WHERE idSucursal=?";
		final QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1,idSucursal);

		return update(strSQL, getConnection(session), parametrizer);
	}


	// Rethrows any throwable without declaring it, for use inside the binder lambda
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
