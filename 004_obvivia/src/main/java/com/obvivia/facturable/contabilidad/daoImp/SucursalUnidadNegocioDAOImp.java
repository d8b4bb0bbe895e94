/*
 * Maintains tblSucursalUnidadNegocio, the porcentaje assigned to each unidad within a sucursal. It
 * follows the same pattern as the cost-centre table: filtered reads are mapped into
 * SucursalUnidadNegocioTO by the binder, rows are inserted singly, and all rows of a sucursal are
 * removed together.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class SucursalUnidadNegocioDAOImp extends AbstractDAO {


	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(final SucursalUnidadNegocioTO entidad, final DBSessionTO session) {

		// A parameter of 0 disables the corresponding filter
		final StringBuilder strSQL = new StringBuilder()
				.append("SELECT idUnidad, idSucursal, porcentaje FROM tblSucursalUnidadNegocio WHERE (?) IN (idSucursal,0) " +
						"AND (?) IN (idUnidad,0) ");

		final QueryParametrizer parametrizer = pstmt -> {
			// Either id set to 0 disables its filter; for example (3, 0) returns every unidad of
			// sucursal 3.
			pstmt.setInt(1, entidad.getIdSucursal());
			pstmt.setInt(2, entidad.getIdUnidad());
		};


		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());

	}


	private QueryBinder<SucursalUnidadNegocioTO> getBinder() {
		return rs -> {
			try {
				final SucursalUnidadNegocioTO consulta = new SucursalUnidadNegocioTO();
				consulta.setIdUnidad(rs.getInt("idUnidad"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
				return consulta;
			} catch (final Throwable e) {
				throw rethrow(e);
			}
		};
	}


	public ResultadoWS insert(final SucursalUnidadNegocioTO entidad, final DBSessionTO session) {

		// This insert goes through insert rather than insertSinId. The column order idUnidad,
		// idSucursal, porcentaje fixes the placeholder indices below.
		final String strSQL = "INSERT INTO tblSucursalUnidadNegocio (idUnidad, idSucursal, porcentaje) VALUES (?,?,?) ";

		final QueryParametrizer parametrizer = pstmt -> {
			pstmt.setInt(1, entidad.getIdUnidad());
			pstmt.setInt(2,entidad.getIdSucursal());
			pstmt.setBigDecimal(3, entidad.getPorcentaje());
		};


		return insert(strSQL, getConnection(session), parametrizer);
	}


	public ResultadoWS deleteBySucursal(final int idSucursal, final DBSessionTO session) {

		// Rows are deleted outright, not marked inactive; an idSucursal with no rows affects
		// nothing.
		final String strSQL = "DELETE FROM tblSucursalUnidadNegocio WHERE idSucursal=?";
		final QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1,idSucursal);

		return update(strSQL, getConnection(session), parametrizer);
	}


	// Rethrows any throwable without declaring it, for use inside the binder lambda
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
